package com.mk.uaf.data;

import java.util.List;

/**
 * One titled group of the live list, with its matches in blocks by date.
 */
public class OnlineData {
    private String title;
    private List<OnlineBlock> matches;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<OnlineBlock> getMatches() {
        return matches;
    }

    public void setMatches(List<OnlineBlock> matches) {
        this.matches = matches;
    }

    /**
     * The matches of one date. date is the server's text; live marks a block being played.
     */
    public static class OnlineBlock {
        private String date;
        private boolean live;
        private List<Match> matches;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public boolean isLive() {
            return live;
        }

        public void setLive(boolean live) {
            this.live = live;
        }

        public List<Match> getMatches() {
            return matches;
        }

        public void setMatches(List<Match> matches) {
            this.matches = matches;
        }
    }
}
