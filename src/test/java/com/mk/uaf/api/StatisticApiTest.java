/*
 * Tests the parsers of UaFootballStatisticApi. A local JDK HttpServer answers every path with the
 * shared body field. serve() sets that body and returns a URL, so each parse call must come right
 * after its own serve call. without() deletes one key, chosen by a slash path, so each required
 * field can be removed in turn and the parser's null result checked. Match-data calls go to the
 * shared stub server instead.
 */
package com.mk.uaf.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mk.uaf.Support;
import com.mk.uaf.data.LineUpData;
import com.mk.uaf.data.Match;
import com.mk.uaf.data.OnlineData;
import com.mk.uaf.data.StatisticData;
import com.mk.uaf.data.StatisticMatchData;
import com.mk.uaf.data.TableData;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Required and optional fields of the statistic and live parsers. Tournament and
 * live lists are answered with the JSON each case sets; match data comes from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticApiTest extends Support {
    /**
     * Single quotes are swapped for double quotes once built. The blank table name, the
     * non-numeric "wins" and the "next" block with no matches are deliberate edge cases.
     */
    private static final String STATISTIC = ("{'tournament_id':'5','matches_block':{'next':{'title':'N'},"
            + "'prev':{'title':'P','matches':[{'id':'1','live_match_id':'9','firstTeam':'A'}]}},"
            + "'table_block':[{'table_name':' ','rows':[{'team':'T','games':'12','wins':'x'}]}]}").replace('\'', '"');
    /**
     * The second entry has only a title and no matches_block.
     */
    private static final String ONLINE = ("[{'title':'L','matches_block':[{'matches':[{'id':'9','stats_match_id':'3'}]}]},"
            + "{'title':'E'}]").replace('\'', '"');
    private static HttpServer server;
    /**
     * Volatile because the server's handler thread reads it while the test thread writes it.
     */
    private static volatile String body;

    @BeforeClass
    public static void startJsonServer() throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length sent is the byte count of the UTF-8 encoding, which differs from the char
            // count for non-ASCII text.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopJsonServer() {
        server.stop(0);
    }

    @Test
    public void statisticNeedsTournamentBlocksTablesAndTeams() throws Exception {
        UaFootballStatisticApi api = new UaFootballStatisticApi();
        StatisticData data = api.getStatisticData(serve(STATISTIC));
        assertEquals("5", data.getTournamentId());
        // The all-matches URL is derived from the served one: /t/standing.json becomes
        // /t/match-list.json in the same directory.
        assertTrue(data.getAllMatchesUrl().endsWith("/t/match-list.json"));
        // Blocks are keyed by fixed Ukrainian headings, not by the served titles "N" and "P". The
        // "next" block, which has no matches, still yields an empty list under the key "stub".
        assertEquals(0, data.getMatchesBlocks().get("Ближайшие матчи").getMatchesMap().get("stub").size());
        Match match = data.getMatchesBlocks().get("Прошедшие матчи").getMatchesMap().get("stub").get(0);
        // id becomes the stats match id and live_match_id the live id. The missing score reads as
        // an empty string, hence the trailing space.
        assertEquals("1 9 A ", match.getStatsMatchId() + " " + match.getLiveMatchId() + " " + match.getFirstTeam()
                + " " + match.getScore());
        // A table name of a single space reads as null.
        assertNull(data.getTables().get(0).getTitle());
        TableData row = data.getTables().get(0).getTableDatas().get(0);
        // The non-numeric "x" for wins and the absent points both read as 0.
        assertEquals("12 0 0", row.getGames() + " " + row.getWins() + " " + row.getPoints());

        // Every listed path is a required field: removing any one of them, down to a single row's
        // team, must make the whole result null.
        for (String path : new String[] {"tournament_id", "matches_block", "table_block", "matches_block/next",
                "matches_block/prev/title", "matches_block/prev/matches", "table_block/0/table_name",
                "table_block/0/rows", "table_block/0/rows/0/team"}) {
            assertNull(path, api.getStatisticData(serve(without(STATISTIC, path))));
        }
    }

    @Test
    public void liveListNeedsOnlyTitles() throws Exception {
        UaFootballStatisticApi api = new UaFootballStatisticApi();
        List<OnlineData> list = api.getOnlineData(serve(ONLINE));
        OnlineData.OnlineBlock block = list.get(0).getMatches().get(0);
        // A block with no date reads as "", and one with no live flag reads as not live.
        assertEquals("", block.getDate());
        assertFalse(block.isLive());
        assertEquals("9 3", block.getMatches().get(0).getLiveMatchId() + " " + block.getMatches().get(0).getStatsMatchId());
        // An entry without matches_block gives an empty list rather than failing, and an empty
        // array gives an empty list.
        assertEquals(0, list.get(1).getMatches().size());
        assertEquals(0, api.getOnlineData(serve("[]")).size());
        // Removing the title of the second entry nulls the whole list, so titles are the only
        // required field.
        assertNull(api.getOnlineData(serve(without(ONLINE, "1/title"))));
    }

    @Test
    public void matchDataReadsLiveActionsOnlyWhenGiven() {
        UaFootballStatisticApi api = new UaFootballStatisticApi();
        // Match 301 comes with 5 live actions. Match 302 has none, so it reads null rather than an
        // empty list, while its line-up still has an empty COACH list.
        assertEquals(5, api.getStatisticMatchData("301").getOnlineActions().size());
        StatisticMatchData plain = api.getStatisticMatchData("302");
        assertNull(plain.getOnlineActions());
        assertEquals(0, plain.getLineUp().get(LineUpData.Type.COACH).size());
        // Live match 9001 resolves to stats match 301.
        Match online = api.getOnlineMatchData("9001").getMatch();
        assertEquals("9001 301", online.getLiveMatchId() + " " + online.getStatsMatchId());
    }

    private static String serve(String json) {
        body = json;
        // The handler ignores the path; it only matters for the all-matches URL derived from it.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/t/standing.json";
    }

    /**
     * The JSON without the key at the end of the path.
     */
    private static String without(String json, String path) throws Exception {
        // nextValue returns a JSONObject or a JSONArray depending on the first character, which is
        // why node stays an Object.
        Object root = new JSONTokener(json).nextValue();
        Object node = root;
        String[] keys = path.split("/");
        // Walks every key except the last, treating a key as an index when the current node is an
        // array. For example, "table_block/0/rows" steps into table_block, then element 0, and
        // then removes "rows" from that object.
        for (int i = 0; i < keys.length - 1; i++) {
            node = node instanceof JSONArray ? ((JSONArray) node).get(Integer.parseInt(keys[i])) : ((JSONObject) node).get(keys[i]);
        }
        ((JSONObject) node).remove(keys[keys.length - 1]);
        return root.toString();
    }
}
