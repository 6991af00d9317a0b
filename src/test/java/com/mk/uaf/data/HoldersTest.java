/*
 * Checks the static converters that flatten data objects into typed list rows for OnlineHolder,
 * StatisticHolder and MatchHolder. Each test builds input with the small factories below, runs a
 * converter and joins each row's type or content into one string. This lets a single assertion
 * check both the rows and their order.
 */
package com.mk.uaf.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mk.uaf.Support;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The list rows built by OnlineHolder, StatisticHolder and MatchHolder.
 */
@RunWith(RobolectricTestRunner.class)
public class HoldersTest extends Support {

    @Test
    public void onlineRowsGroupByTitleWithDatesNewestFirst() {
        // A null list gives no rows rather than failing.
        assertEquals(0, OnlineHolder.convert(null).size());
        // The blocks are given out of date order (05-01, 05-03, 05-02) to show the sorting.
        OnlineData league = online("L", block("05-01", false, "a"), block("05-03", true, "b", "c"), block("05-02", false, "d"));
        StringBuilder rows = new StringBuilder();
        for (OnlineHolder row : OnlineHolder.convert(Arrays.asList(league, online("E")))) {
            Object c = row.getContent();
            // Match rows print their id, date rows print the date followed by the live flag, and
            // any other row prints its type and content.
            rows.append(c instanceof Match ? ((Match) c).getId() : c instanceof OnlineDate
                    ? ((OnlineDate) c).getDate() + ((OnlineDate) c).isLive() : row.getType() + ":" + c).append(' ');
        }
        // Each league gets a title row and then its blocks sorted newest date first, each date row
        // followed by its matches. A league with no blocks gets a NO_MATCH row with fixed text
        // instead.
        assertEquals("TITLE:L 05-03true b c 05-02false d 05-01false a TITLE:E NO_MATCH:Матчей нет ", rows.toString());
    }

    @Test
    public void statisticRowsHaveBlocksButtonAndTables() {
        assertEquals(0, StatisticHolder.convertItems(null).size());
        StatisticData data = new StatisticData();
        Map<String, StatisticData.MatchesBlock> blocks = new LinkedHashMap<String, StatisticData.MatchesBlock>();
        // "Next" has an empty title, so it gets no MATCH_TITLE row. "None" has no matches, so it
        // gets a placeholder row under its title.
        blocks.put("Next", matches("", new Match()));
        blocks.put("Prev", matches("Round", new Match(), new Match()));
        blocks.put("None", matches("Round"));
        data.setMatchesBlocks(blocks);
        data.setAllMatchesUrl("url");
        data.setTables(Arrays.asList(table("A", 2)));
        // Blocks follow the map's insertion order, and the BUTTON row appears because a URL is
        // set. With a single table the header is the fixed "Турнирная таблица" and the table title
        // row holds null, followed by one TABLE row per data row.
        assertEquals("TITLE:Next MATCH TITLE:Prev MATCH_TITLE:Round MATCH MATCH TITLE:None MATCH_TITLE:Матчей нет "
                + "BUTTON:url TITLE:Турнирная таблица TABLE_TITLE:null TABLE TABLE ", describe(data));

        data.setMatchesBlocks(new HashMap<String, StatisticData.MatchesBlock>());
        data.setAllMatchesUrl(null);
        data.setTables(Arrays.asList(table("A", 1), table("B", 0)));
        // With no blocks and no URL only tables remain. With two tables each table's own title
        // becomes a TITLE row, and the table with 0 rows still gets its header rows.
        assertEquals("TITLE:A TABLE_TITLE:null TABLE TITLE:B TABLE_TITLE:null ", describe(data));
    }

    @Test
    public void matchRowsPairLineUpInTwoColumnsInFixedOrder() {
        // A single action becomes a single ACTION row.
        assertEquals(MatchHolder.MatchType.ACTION, MatchHolder.convert(Arrays.asList(new StatisticAction())).get(0).getType());
        Map<LineUpData.Type, List<LineUpData>> lineUp = new HashMap<LineUpData.Type, List<LineUpData>>();
        lineUp.put(LineUpData.Type.COACH, Arrays.asList(player("c1", 1)));
        lineUp.put(LineUpData.Type.SUBSTITUTE, Collections.<LineUpData>emptyList());
        // Team 2 fills the right column. Team 1, and a2 with team 0, fill the left, giving left
        // a1, a2, a3 and right b1, b2.
        lineUp.put(LineUpData.Type.MAIN, Arrays.asList(player("a1", 1), player("b1", 2), player("a2", 0),
                player("a3", 1), player("b2", 2)));
        List<MatchHolder> rows = MatchHolder.convertLineUp(lineUp);
        // MAIN comes before COACH even though the map is a HashMap, so the section order is fixed
        // by the converter.
        assertEquals("Основной состав a1 b1 a2 b2 Тренеры", rows.get(0).getContent() + " " + pair(rows.get(1)) + " "
                + pair(rows.get(2)) + " " + rows.get(4).getContent());
        // The shorter column is padded with null, so the third pair is a3 and null.
        assertNull(((LineUpData[]) rows.get(3).getContent())[1]);
        // 6 rows = the MAIN header + 3 pairs + the COACH header + 1 pair. The empty SUBSTITUTE
        // list adds no header.
        assertEquals(6, rows.size());
    }

    private static OnlineData online(String title, OnlineData.OnlineBlock... blocks) {
        OnlineData data = new OnlineData();
        data.setTitle(title);
        data.setMatches(Arrays.asList(blocks));
        return data;
    }

    private static OnlineData.OnlineBlock block(String date, boolean live, String... ids) {
        OnlineData.OnlineBlock block = new OnlineData.OnlineBlock();
        block.setDate(date);
        block.setLive(live);
        Match[] matches = new Match[ids.length];
        for (int i = 0; i < ids.length; i++) {
            matches[i] = new Match();
            matches[i].setId(ids[i]);
        }
        block.setMatches(Arrays.asList(matches));
        return block;
    }

    private static StatisticData.MatchesBlock matches(String title, Match... matches) {
        StatisticData.MatchesBlock block = new StatisticData.MatchesBlock();
        block.setTitle(title);
        // All matches go under the single key "stub", which the converter iterates like any other.
        block.setMatchesMap(Collections.singletonMap("stub", Arrays.asList(matches)));
        return block;
    }

    private static StatisticData.Table table(String title, int rows) {
        StatisticData.Table table = new StatisticData.Table();
        table.setTitle(title);
        // nCopies repeats one shared TableData, which is enough because only the row count matters
        // here.
        table.setTableDatas(Collections.nCopies(rows, new TableData()));
        return table;
    }

    private static String describe(StatisticData data) {
        StringBuilder sb = new StringBuilder();
        for (StatisticHolder row : StatisticHolder.convertItems(data)) {
            Object c = row.getContent();
            // Match and TableData rows print only their type, and other rows also print their
            // content.
            sb.append(row.getType()).append(c instanceof Match || c instanceof TableData ? "" : ":" + c).append(' ');
        }
        return sb.toString();
    }

    private static LineUpData player(String name, int team) {
        LineUpData player = new LineUpData();
        player.setName(name);
        player.setTeam(team);
        return player;
    }

    private static String pair(MatchHolder row) {
        LineUpData[] pair = (LineUpData[]) row.getContent();
        // Assumes both halves are set, so it is only used on full pairs.
        return pair[0].getName() + " " + pair[1].getName();
    }
}
