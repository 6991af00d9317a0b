/*
 * Pairs a match id with a display title and exposes the id through MatchData; neither field has a
 * setter.
 */
package com.mk.uaf.gui.adapters;

import com.mk.uaf.gui.fragments.MatchData;

public class MatchTitle implements MatchData {

    public static final String NO_MATCH_ID = "-1";
    private String matchId;
    private final String matchTitle;

    public MatchTitle(String matchId, String matchTitle) {
        this.matchId = matchId;
        this.matchTitle = matchTitle;
    }

    public String getMatchTitle() {
        return matchTitle;
    }

    @Override
    public String getMatchId() {
        return matchId;
    }

}
