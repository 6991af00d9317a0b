/*
 * Gathers the data for one match page: the match, a date-time string, two lists of statistic
 * actions (actions and onlineActions) and line-ups grouped by LineUpData.Type. It only stores and
 * returns references; nothing is derived or validated.
 */
package com.mk.uaf.data;

import java.util.List;
import java.util.Map;

public class StatisticMatchData {
    private List<StatisticAction> actions;
    private Match match;
    private String dateTime;
    /**
     * A map of this shape is what MatchHolder.convertLineUp takes; that method reads its MAIN,
     * SUBSTITUTE and COACH entries.
     */
    private Map<LineUpData.Type, List<LineUpData>> lineUp;
    private List<StatisticAction> onlineActions;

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

    public void setLineUp(Map<LineUpData.Type, List<LineUpData>> lineUp) {
        this.lineUp = lineUp;
    }

    public Map<LineUpData.Type, List<LineUpData>> getLineUp() {
        return lineUp;
    }

    public void setOnlineActions(List<StatisticAction> onlineActions) {
        this.onlineActions = onlineActions;
    }

    public List<StatisticAction> getOnlineActions() {
        return onlineActions;
    }
}
