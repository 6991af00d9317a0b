/*
 * Detailed news item built on NewsItem that adds a comment count and a list of further news items.
 * The full-text getter and setter are overridden to read and write a field of this class.
 */
package com.mk.uaf.data.model;

import java.io.Serializable;
import java.util.List;

public class NewsReadItem extends NewsItem implements Serializable {
    /**
     * Stays zero until setCommentsCount is called; nothing here derives it from a list of
     * comments.
     */
    private int commentsCount;

    private String fulltext;
    private List<NewsItem> moreNews;
    private NewsItem newsItem;

    @Override
    public String getFulltext() {
        return fulltext;
    }

    @Override
    public void setFulltext(String fulltext) {
        this.fulltext = fulltext;
    }

    public List<NewsItem> getMoreNews() {
        return moreNews;
    }

    public void setMoreNews(List<NewsItem> moreNews) {
        this.moreNews = moreNews;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public int getCommentsCount() {
        return commentsCount;
    }
}
