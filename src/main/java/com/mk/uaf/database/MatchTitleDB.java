package com.mk.uaf.database;

/**
 * Entity mapped to table MATCH_TITLE_DB: the cached title of a match, keyed by the match id.
 */
public class MatchTitleDB {

    private String matchId;
    private String title;

    public MatchTitleDB() {
    }

    public MatchTitleDB(String matchId, String title) {
        this.matchId = matchId;
        this.title = title;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
