package com.mk.uaf.data;

/**
 * One tournament of the statistic tab: its name, picture and the URL of its statistic.
 */
public class Statistic {
    private String name;
    private String imageUrl;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
