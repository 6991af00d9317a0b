/*
 * Holds one match row: the two teams with their picture URLs, the score, the time and three ids.
 * id belongs to the row itself, while liveMatchId and statsMatchId hold the ids for the live and
 * the statistic sources, so code moving between the two lists must pick the matching one. No
 * equals is defined, so two rows for the same match are different objects to any collection.
 */
package com.mk.uaf.data;

import java.io.Serializable;

/**
 * One match of the statistic and live lists. liveMatchId and statsMatchId link the two sources;
 * either may be "" when the server gives none.
 */
public class Match implements Serializable {
    private String id;
    /**
     * An empty string here is a stored value, so a null check alone does not tell whether a link
     * exists.
     */
    private String liveMatchId;
    private String statsMatchId;
    private String firstTeam;
    private String firstTeamImage;
    private String secondTeam;
    private String secondTeamImage;
    /**
     * Kept as the text it was given and never parsed here, so nothing can compute with it.
     */
    private String score;
    /**
     * Also plain text with no parsing, so sorting by it is string order, not time order.
     */
    private String time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLiveMatchId() {
        return liveMatchId;
    }

    public void setLiveMatchId(String liveMatchId) {
        this.liveMatchId = liveMatchId;
    }

    public String getStatsMatchId() {
        return statsMatchId;
    }

    public void setStatsMatchId(String statsMatchId) {
        this.statsMatchId = statsMatchId;
    }

    public String getFirstTeam() {
        return firstTeam;
    }

    public void setFirstTeam(String firstTeam) {
        this.firstTeam = firstTeam;
    }

    public String getFirstTeamImage() {
        return firstTeamImage;
    }

    public void setFirstTeamImage(String firstTeamImage) {
        this.firstTeamImage = firstTeamImage;
    }

    public String getSecondTeam() {
        return secondTeam;
    }

    public void setSecondTeam(String secondTeam) {
        this.secondTeam = secondTeam;
    }

    public String getSecondTeamImage() {
        return secondTeamImage;
    }

    public void setSecondTeamImage(String secondTeamImage) {
        this.secondTeamImage = secondTeamImage;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
