package com.mk.uaf.data;

/**
 * A match a photo report can be tagged with.
 */
public class MatchTag {
    private String matchId;
    private String matchName;

    public MatchTag(String matchId, String matchName) {
        this.matchId = matchId;
        this.matchName = matchName;
    }

    public String getMatchId() {
        return matchId;
    }

    public String getMatchName() {
        return matchName;
    }
}
