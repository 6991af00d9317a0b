/*
 * Downloads football statistics and live-match JSON over HTTP and turns it into the app's data
 * objects. Each public method creates a new HttpRequest, runs a blocking GET on the calling thread
 * and parses the body with org.json. On any exception it logs the error and returns null. The
 * exceptions are getStatisticItems, getStatisticMatchData and getOnlineMatchData: they create
 * their result before filling it, so a failure there leaves a partly filled result. The private
 * parsers nest: list parsers walk a JSONArray and pass each object to a per-item parser, and all
 * match data goes through parseMatch with a flag that says which key holds which id. Block keys
 * come from localized string resources read through ApplicationController, so those parsers need
 * the application context to exist.
 */
package com.mk.uaf.api;

import com.mk.uaf.ApplicationController;
import com.mk.uaf.R;
import com.mk.uaf.data.LineUpData;
import com.mk.uaf.data.Match;
import com.mk.uaf.data.OnlineData;
import com.mk.uaf.data.Statistic;
import com.mk.uaf.data.StatisticAction;
import com.mk.uaf.data.StatisticData;
import com.mk.uaf.data.StatisticMatchData;
import com.mk.uaf.data.TableData;
import com.mk.uaf.utils.HttpRequest;
import com.mk.uaf.utils.LogFile;
import com.mk.uaf.utils.Tag;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state besides the log tag, so one instance can serve any number of calls.
 */
public class UaFootballStatisticApi {
    private static final String TAG = Tag.getTag(UaFootballNewsApi.class);

    /**
     * Returns null if the URI is malformed, the download fails or any required key is missing; the
     * url is also passed on to derive the all-matches address.
     */
    public StatisticData getStatisticData(String url) {
        StatisticData statisticData = null;
        try {
            HttpRequest httpRequest = new HttpRequest();
            String responseString = httpRequest.executeHttpGet(new URI(url));
            statisticData = parseStatisticData(responseString, url);
        } catch (Exception e) {
            LogFile.e(TAG, "", e);
        }
        return statisticData;
    }

    /**
     * Expects a top-level JSON array of titled sections; a section without a title makes the whole
     * call return null.
     */
    public List<OnlineData> getOnlineData(String url) {
        List<OnlineData> onlineDataList = null;
        try {
            HttpRequest httpRequest = new HttpRequest();
            String responseString = httpRequest.executeHttpGet(new URI(url));
            onlineDataList = parseOnlineData(responseString);
        } catch (Exception e) {
            LogFile.e(TAG, "", e);
        }
        return onlineDataList;
    }

    private List<OnlineData> parseOnlineData(String responseString) throws JSONException {

        List<OnlineData> onlineDataList = new ArrayList<OnlineData>();
        JSONArray onlineItems = new JSONArray(responseString);

        for (int i = 0; i < onlineItems.length(); i++) {
            JSONObject onlineItem = onlineItems.getJSONObject(i);
            OnlineData onlineData = new OnlineData();
            onlineData.setTitle(onlineItem.getString("title"));
            // matches_block may be absent: parseOnlineBlock then gets null and yields an empty
            // list.
            onlineData.setMatches(parseOnlineBlock(onlineItem.optJSONArray("matches_block")));
            onlineDataList.add(onlineData);
        }
        return onlineDataList;
    }

    private List<OnlineData.OnlineBlock> parseOnlineBlock(JSONArray onlineBlocks) throws JSONException {
        List<OnlineData.OnlineBlock> onlineBlockList = new ArrayList<OnlineData.OnlineBlock>();
        if (onlineBlocks != null) {
            for (int i = 0; i < onlineBlocks.length(); i++) {
                OnlineData.OnlineBlock onlineBlock = new OnlineData.OnlineBlock();
                JSONObject onlineItem = onlineBlocks.getJSONObject(i);
                onlineBlock.setDate(onlineItem.optString("date"));
                onlineBlock.setLive(onlineItem.optBoolean("live"));
                // false selects the live-feed id layout, where a match's own id is its live id.
                onlineBlock.setMatches(parseMatches(onlineItem.optJSONArray("matches"),
                        false));
                onlineBlockList.add(onlineBlock);
            }
        }
        return onlineBlockList;
    }


    private List<Match> parseMatches(JSONArray matchesJSONArray, boolean isStatisticMatch) throws JSONException {
        List<Match> matchList = new ArrayList<Match>();
        if (matchesJSONArray != null) {
            for (int i = 0; i < matchesJSONArray.length(); i++) {
                JSONObject matchObject = matchesJSONArray.getJSONObject(i);
                matchList.add(parseMatch(matchObject, isStatisticMatch));
            }
        }
        return matchList;
    }

    /**
     * isStatistic picks which feed's id layout applies. For a statistics match
     * {"id":"15","live_match_id":"9"} this gives statsMatchId 15 and liveMatchId 9; a live match
     * {"id":"9","stats_match_id":"15"} gives the same pair. Missing keys become empty strings
     * through optString, and a null object throws NullPointerException, which the public callers
     * catch.
     */
    private Match parseMatch(JSONObject matchesObject, boolean isStatistic) throws JSONException {

        Match match = new Match();
        // The raw id is stored as well, so it holds whichever id the source feed uses.
        match.setId(matchesObject.optString("id"));
        if (isStatistic) {
            match.setLiveMatchId(matchesObject.optString("live_match_id"));
            match.setStatsMatchId(matchesObject.optString("id"));
        } else {
            match.setStatsMatchId(matchesObject.optString("stats_match_id"));
            match.setLiveMatchId(matchesObject.optString("id"));
        }
        match.setFirstTeam(matchesObject.optString("firstTeam"));
        match.setFirstTeamImage(matchesObject.optString("firstTeamImage"));
        match.setSecondTeamImage(matchesObject.optString("secondTeamImage"));
        match.setSecondTeam(matchesObject.optString("secondTeam"));
        match.setScore(matchesObject.optString("score"));
        match.setTime(matchesObject.optString("time"));

        return match;
    }

    /**
     * tournament_id, matches_block and table_block are required; any one missing throws
     * JSONException and getStatisticData returns null.
     */
    private StatisticData parseStatisticData(String responseString, String url) throws JSONException {

        StatisticData statisticData = new StatisticData();
        JSONObject statisticJSONObject = new JSONObject(responseString);

        //parse tournament_id
        statisticData.setTournamentId(statisticJSONObject.getString("tournament_id"));

        //parse matches block
        JSONObject matchesBlockData = statisticJSONObject.getJSONObject("matches_block");
        parseMatchBlock(matchesBlockData, statisticData);

        //parse table block
        JSONArray tableDataList = statisticJSONObject.getJSONArray("table_block");
        statisticData.setTables(parseTableBlock(tableDataList));

        // String.replace swaps every occurrence of standing.json for match-list.json; a url
        // without it is stored unchanged.
        statisticData.setAllMatchesUrl(url.replace("standing.json", "match-list.json"));

        return statisticData;
    }

    /**
     * Builds two blocks keyed by the localized next-match and previous-match strings; each holds a
     * one-entry map from parseMatchesMap.
     */
    private void parseMatchBlock(JSONObject jsonObject, StatisticData statisticData) throws JSONException {
        Map<String, StatisticData.MatchesBlock> matchesMap = new HashMap<String, StatisticData.MatchesBlock>();

        StatisticData.MatchesBlock nextBlock = new StatisticData.MatchesBlock();
        JSONObject nextJSONObject = jsonObject.getJSONObject("next");
        nextBlock.setTitle(nextJSONObject.getString("title"));
        // In next, a missing matches array is allowed and gives an empty list.
        nextBlock.setMatchesMap(parseMatchesMap(nextJSONObject.optJSONArray("matches"), true));
        matchesMap.put(ApplicationController.getInstance().getContext().getString(R.string
                .next_match), nextBlock);

        StatisticData.MatchesBlock prevBlock = new StatisticData.MatchesBlock();
        JSONObject prevJSONObject = jsonObject.getJSONObject("prev");
        prevBlock.setTitle(prevJSONObject.getString("title"));
        // In prev, matches is required: a missing array throws and aborts the whole statistics
        // parse.
        prevBlock.setMatchesMap(parseMatchesMap(prevJSONObject.getJSONArray("matches"), true));
        matchesMap.put(ApplicationController.getInstance().getContext().getString(R.string
                .prev_match), prevBlock);

        statisticData.setMatchesBlocks(matchesMap);
    }

    private List<StatisticData.Table> parseTableBlock(JSONArray tableJSONArray) throws
            JSONException {
        List<StatisticData.Table> tableList = new ArrayList<StatisticData.Table>();
        for (int i = 0; i < tableJSONArray.length(); i++) {
            JSONObject tableJsonObject = tableJSONArray.getJSONObject(i);
            StatisticData.Table table = new StatisticData.Table();
            String tableName = tableJsonObject.getString("table_name");
            // Blank or whitespace-only names are stored as a null title rather than as an empty
            // string.
            if (tableName == null || tableName.trim().equals(""))
                tableName = null;
            table.setTitle(tableName);
            // rows is read with getJSONArray, which throws when it is missing, so parseTableData
            // never receives null from here.
            table.setTableDatas(parseTableData(tableJsonObject.getJSONArray("rows")));
            tableList.add(table);
        }
        return tableList;
    }

    private List<TableData> parseTableData(JSONArray rows) throws JSONException {
        List<TableData> tableDataList = new ArrayList<TableData>();
        if (rows != null) {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject rowObject = rows.getJSONObject(i);
                TableData data = new TableData();
                // team is required, so a row without it aborts the whole parse, while missing
                // numeric fields fall back to 0.
                data.setTeam(rowObject.getString("team"));
                LogFile.i(TAG, rowObject.getString("team"));
                data.setWins(getIntOrZero(rowObject, "wins"));
                data.setGames(getIntOrZero(rowObject, "games"));
                data.setLoses(getIntOrZero(rowObject, "loses"));
                data.setDiff(getIntOrZero(rowObject, "diff"));
                data.setDraws(getIntOrZero(rowObject, "draws"));
                data.setPoints(getIntOrZero(rowObject, "points"));
                tableDataList.add(data);

            }
        }
        return tableDataList;
    }

    /**
     * A missing or non-numeric value makes getInt throw; the exception is logged and 0 is
     * returned, so a row without draws gets 0 draws and parsing goes on with the next field.
     */
    private int getIntOrZero(JSONObject rowObject, String key) {
        int value = 0;
        try {
            value = rowObject.getInt(key);
        } catch (JSONException e) {
            LogFile.e(TAG, "", e);
        }
        return value;

    }

    /**
     * Wraps the parsed list under the single fixed key stub, so every map built here has exactly
     * one entry.
     */
    private Map<String, List<Match>> parseMatchesMap(JSONArray matchesJSONArray, boolean isStatistic)
            throws JSONException {
        Map<String, List<Match>> resultMatchesMap = new HashMap<String, List<Match>>();
        resultMatchesMap.put("stub", parseMatches(matchesJSONArray, isStatistic));
        return resultMatchesMap;
    }

    /**
     * The list exists before the loop, so a bad item after the first returns the items parsed
     * before it rather than null. A download or top-level parse failure returns null.
     */
    public List<Statistic> getStatisticItems() {
        List<Statistic> statisticList = null;
        try {
            HttpRequest httpRequest = new HttpRequest();
            String responseString = httpRequest.executeHttpGet(new URI(UrlController.getStatisticList()));
            JSONArray tournamentsJSONArray = new JSONArray(responseString);
            statisticList = new ArrayList<Statistic>();
            for (int i = 0; i < tournamentsJSONArray.length(); i++) {
                statisticList.add(parseTournament(tournamentsJSONArray.getJSONObject(i)));
            }
        } catch (Exception e) {
            LogFile.e(TAG, "", e);
        }
        return statisticList;
    }

    /**
     * All three keys are required; a missing one throws and ends the loop in getStatisticItems.
     */
    private Statistic parseTournament(JSONObject jsonObject) throws JSONException {
        Statistic statistic = new Statistic();
        statistic.setImageUrl(jsonObject.getString("image_url"));
        statistic.setName(jsonObject.getString("name"));
        statistic.setUrl(jsonObject.getString("stat_url"));
        return statistic;
    }

    /**
     * The result is created before its fields are filled. If the response has no match object,
     * parseMatch gets null and throws, and the caller receives an object holding only the date.
     */
    public StatisticMatchData getStatisticMatchData(String matchId) {
        StatisticMatchData statisticMatchData = null;
        try {
            HttpRequest httpRequest = new HttpRequest();
            String responseString = httpRequest.executeHttpGet(new URI(UrlController
                    .getStatisticMatchUrl(matchId)));
            JSONObject responseJSONObject = new JSONObject(responseString);

            statisticMatchData = new StatisticMatchData();
            statisticMatchData.setDateTime(responseJSONObject.optString("date"));
            statisticMatchData.setMatch(parseMatch(responseJSONObject.optJSONObject("match"), true));
            statisticMatchData.setActions(parseStatisticActions(responseJSONObject
                    .optJSONArray("actions")));
            statisticMatchData.setLineUp(parseOnlineLineUp(responseJSONObject.optJSONObject("line_up")));
            // Live actions are read only when a live object with an actions key is present;
            // otherwise onlineActions stays unset.
            if (responseJSONObject.has("live") &&
                    responseJSONObject.optJSONObject("live").has("actions"))
                statisticMatchData.setOnlineActions(parseStatisticActions(responseJSONObject
                        .optJSONObject("live").getJSONArray("actions")));

        } catch (Exception e) {
            LogFile.e(TAG, "", e);
        }
        return statisticMatchData;
    }

    /**
     * Null input gives an empty map; otherwise all three types are present, each possibly with an
     * empty list.
     */
    private Map<LineUpData.Type, List<LineUpData>> parseOnlineLineUp(JSONObject lineUpObject) throws
            JSONException {
        Map<LineUpData.Type, List<LineUpData>> result = new HashMap<LineUpData.Type, List<LineUpData>>();
        if (lineUpObject != null){
            result.put(LineUpData.Type.MAIN, parseLineUpData(lineUpObject.optJSONArray("main")));
            result.put(LineUpData.Type.SUBSTITUTE, parseLineUpData(lineUpObject.optJSONArray
                    ("substitute")));
            result.put(LineUpData.Type.COACH, parseLineUpData(lineUpObject.optJSONArray
                    ("coach")));
        }
        return result;
    }

    /**
     * Missing text fields become empty strings and a missing team becomes 0, through the opt
     * getters.
     */
    private List<LineUpData> parseLineUpData(JSONArray lineUpData) throws JSONException {
        List<LineUpData> lineUpDataList = new ArrayList<LineUpData>();
        if (lineUpData != null) {
            for (int i = 0; i < lineUpData.length(); i++) {
                JSONObject lineUpObject = lineUpData.getJSONObject(i);
                LineUpData onlineLineUpData = new LineUpData();
                onlineLineUpData.setName(lineUpObject.optString("name"));
                onlineLineUpData.setNumber(lineUpObject.optString("number"));
                onlineLineUpData.setTeam(lineUpObject.optInt("team"));
                onlineLineUpData.setImage(lineUpObject.optString("image"));
                lineUpDataList.add(onlineLineUpData);
            }
        }
        return lineUpDataList;

    }


    /**
     * Null input gives an empty list; missing text fields become empty strings and a missing team
     * becomes 0.
     */
    private List<StatisticAction> parseStatisticActions(JSONArray actionsJsonArray) throws
            JSONException {
        List<StatisticAction> statisticActions = new ArrayList<StatisticAction>();
        if (actionsJsonArray != null) {
            for (int i = 0; i < actionsJsonArray.length(); i++) {
                JSONObject actionObject = actionsJsonArray.getJSONObject(i);
                StatisticAction action = new StatisticAction();
                action.setText(actionObject.optString("text"));
                action.setImageUrl(actionObject.optString("image"));
                action.setTime(actionObject.optString("time"));
                action.setTeam(actionObject.optInt("team"));
                statisticActions.add(action);
            }
        }
        return statisticActions;
    }

    /**
     * Same flow as getStatisticMatchData but for the live feed: the match uses the live id layout,
     * and neither line-up nor live actions are read.
     */
    public StatisticMatchData getOnlineMatchData(String matchId) {
        StatisticMatchData statisticMatchData = null;
        try {
            HttpRequest httpRequest = new HttpRequest();
            String responseString = httpRequest.executeHttpGet(new URI(UrlController
                    .getOnlineMatchUrl(matchId)));
            JSONObject responseJSONObject = new JSONObject(responseString);

            statisticMatchData = new StatisticMatchData();
            statisticMatchData.setDateTime(responseJSONObject.optString("date"));
            statisticMatchData.setMatch(parseMatch(responseJSONObject.optJSONObject("match"), false));
            statisticMatchData.setActions(parseStatisticActions(responseJSONObject
                    .optJSONArray("actions")));

        } catch (Exception e) {
            LogFile.e(TAG, "", e);
        }
        return statisticMatchData;
    }


    /**
     * Expects a bare JSON array of matches; returns null on any failure.
     */
    public StatisticData getStatisticAllMatches(String url) {
        StatisticData statisticData = null;
        try {
            HttpRequest httpRequest = new HttpRequest();
            String responseString = httpRequest.executeHttpGet(new URI(url));
            statisticData = parseAllMatchesData(responseString);
        } catch (Exception e) {
            LogFile.e(TAG, "", e);
        }
        return statisticData;
    }

    /**
     * Only the matches blocks are set: one block under the localized all-matches key, holding the
     * single stub entry, parsed with the statistics id layout.
     */
    private StatisticData parseAllMatchesData(String matchesJSONArrayString) throws JSONException {
        Map<String, List<Match>> matchesMap = parseMatchesMap(new JSONArray
                (matchesJSONArrayString), true);
        StatisticData statisticData = new StatisticData();
        StatisticData.MatchesBlock matchesBlock = new StatisticData.MatchesBlock();
        matchesBlock.setMatchesMap(matchesMap);
        Map<String, StatisticData.MatchesBlock> matchesBLocks = new HashMap<String, StatisticData
                .MatchesBlock>();
        matchesBLocks.put(ApplicationController.getInstance().getContext().getString(R.string
                .all_matches), matchesBlock);
        statisticData.setMatchesBlocks(matchesBLocks);
        return statisticData;
    }


}
