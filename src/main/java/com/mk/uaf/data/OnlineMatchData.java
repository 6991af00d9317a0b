package com.mk.uaf.data;

import java.util.List;

/**
 * Plain holder for one match with its action list. dateTime is kept as a string and never parsed
 * here.
 */
public class OnlineMatchData {
    private List<StatisticAction> actions;
    private Match match;
    private String dateTime;

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setMatch(Match match) {
        this.match = match;
    }

    public Match getMatch() {
        return match;
    }

    public void setActions(List<StatisticAction> actions) {
        this.actions = actions;
    }

    public List<StatisticAction> getActions() {
        return actions;
    }
}
