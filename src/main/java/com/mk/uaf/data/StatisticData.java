package com.mk.uaf.data;

import java.util.List;
import java.util.Map;

/**
 * Statistic of one tournament: match blocks keyed by their localized title, the standings tables
 * and the URL of the full match list.
 */
public class StatisticData {
    private String tournamentId;
    private Map<String, MatchesBlock> matchesBlocks;
    private List<Table> tables;
    private String allMatchesUrl;

    public String getTournamentId() {
        return tournamentId;
    }

    public void setTournamentId(String tournamentId) {
        this.tournamentId = tournamentId;
    }

    public Map<String, MatchesBlock> getMatchesBlocks() {
        return matchesBlocks;
    }

    public void setMatchesBlocks(Map<String, MatchesBlock> matchesBlocks) {
        this.matchesBlocks = matchesBlocks;
    }

    public List<Table> getTables() {
        return tables;
    }

    public void setTables(List<Table> tables) {
        this.tables = tables;
    }

    public String getAllMatchesUrl() {
        return allMatchesUrl;
    }

    public void setAllMatchesUrl(String allMatchesUrl) {
        this.allMatchesUrl = allMatchesUrl;
    }

    /**
     * A titled block of matches. The parser puts the whole list under the key "stub".
     */
    public static class MatchesBlock {
        private String title;
        private Map<String, List<Match>> matchesMap;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Map<String, List<Match>> getMatchesMap() {
            return matchesMap;
        }

        public void setMatchesMap(Map<String, List<Match>> matchesMap) {
            this.matchesMap = matchesMap;
        }
    }

    /**
     * One standings table; title is null when the server gives a blank name.
     */
    public static class Table {
        private String title;
        private List<TableData> tableDatas;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<TableData> getTableDatas() {
            return tableDatas;
        }

        public void setTableDatas(List<TableData> tableDatas) {
            this.tableDatas = tableDatas;
        }
    }
}
