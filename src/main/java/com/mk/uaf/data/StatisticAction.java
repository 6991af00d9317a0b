package com.mk.uaf.data;

/**
 * One action of a match (goal, card, substitution...) with its time and the team it belongs to.
 */
public class StatisticAction {
    private String text;
    private String imageUrl;
    private String time;
    private int team;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTeam() {
        return team;
    }

    public void setTeam(int team) {
        this.team = team;
    }
}
