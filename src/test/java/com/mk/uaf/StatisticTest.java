/*
 * Follows the statistic screens from the statistic tab through a tournament, its list of all
 * matches and one match's statistic page. Each screen is an activity built from the intent the
 * previous screen started. describe() turns the adapter's rows into one string of type marks and
 * values, and loaded() waits until that string contains a match id. The content comes from
 * StubServer, which Support reloads before each test.
 */
package com.mk.uaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.mk.uaf.data.Match;
import com.mk.uaf.data.StatisticHolder;
import com.mk.uaf.data.TableData;
import com.mk.uaf.gui.activities.FrontActivity;
import com.mk.uaf.gui.activities.MatchActivity;
import com.mk.uaf.gui.activities.StatisticActivity;
import com.mk.uaf.gui.adapters.StatisticAdapter;
import com.mk.uaf.gui.adapters.TabsAdapter;
import com.mk.uaf.utils.SharedOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Tournaments, a tournament's matches and standings, all matches, a match's statistic page.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticTest extends Support {

    @Test
    public void tournamentShowsMatchesStandingsAndAllMatches() throws Exception {
        SharedOptions.setSelectedTabNum(TabsAdapter.STATISTIC_TAB);
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        ViewPager pager = (ViewPager) front.findViewById(R.id.pager);
        final ListView tournaments = (ListView) ((TabsAdapter) pager.getAdapter())
                .getCurrentItem(pager, TabsAdapter.STATISTIC_TAB).getView().findViewById(R.id.list_view);
        // Waits for the two tournaments from StubServer to load. Clicking the first must start
        // StatisticActivity with that tournament's standings URL.
        waitFor(() -> tournaments.getAdapter() != null && tournaments.getAdapter().getCount() == 2);
        tournaments.performItemClick(null, 0, 0);
        Intent intent = shadowOf(front).getNextStartedActivity();
        assertTrue(intent.getStringExtra(StatisticActivity.URL_EXTRA).endsWith("/tournament/1/standing.json"));

        StatisticActivity tournament = Robolectric.buildActivity(StatisticActivity.class, intent).setup().get();
        StatisticAdapter adapter = loaded(tournament);
        String rows = describe(adapter);
        // In describe's output, '#' marks a section title and '~' a match title. Upcoming matches
        // are 301, 302, 305 and 306, and past matches are 303 and 304.
        assertTrue(rows, rows.contains("#Ближайшие матчи ~Ближайшие матчи 301 302 305 306 "));
        assertTrue(rows, rows.contains("#Прошедшие матчи ~Прошедшие матчи 303 304 "));
        // The page ends with the all-matches button, the standings title, the table head and one
        // row for each of the five teams.
        assertTrue(rows, rows.endsWith("button #Турнирная таблица head Шахтер Донецк Динамо Киев Днепр Металлист Заря Ворскла "));
        int button = 0;
        // The button's position depends on how many match rows come before it, so it is found by
        // scanning the row types.
        while (adapter.getItem(button).getType() != StatisticHolder.Type.BUTTON) {
            button++;
        }
        adapter.getView(button, null, null).findViewById(R.id.matches_button).performClick();
        intent = shadowOf(tournament).getNextStartedActivity();
        // The button starts StatisticActivity again, this time with TYPE_EXTRA set, which makes it
        // show all matches.
        assertTrue(intent.hasExtra(StatisticActivity.TYPE_EXTRA));

        StatisticActivity all = Robolectric.buildActivity(StatisticActivity.class, intent).setup().get();
        adapter = loaded(all);
        // All matches are listed in a different order from the tournament's sections. Position 4
        // is the fourth match after the title row, so 302.
        assertEquals("#Все матчи 304 303 301 302 305 306 ", describe(adapter));
        assertEquals("Днепр", ((TextView) adapter.getView(4, null, null).findViewById(R.id.first_team)).getText().toString());
        adapter.getView(4, null, null).performClick();
        intent = shadowOf(all).getNextStartedActivity();
        assertEquals("302", intent.getStringExtra(MatchActivity.STATS_MATCH_ID_EXTRA));

        MatchActivity match = Robolectric.buildActivity(MatchActivity.class, intent).setup().get();
        // A match opened from statistics starts on page 1 of its ViewPager. The wait then covers
        // the second team's name arriving.
        assertEquals(1, ((ViewPager) match.findViewById(R.id.view_pager)).getCurrentItem());
        waitFor(() -> "Металлист".equals(((TextView) match.findViewById(R.id.text2)).getText().toString()));
    }

    private static StatisticAdapter loaded(StatisticActivity activity) throws Exception {
        final StatisticAdapter adapter = (StatisticAdapter) ((ListView) activity.findViewById(R.id.list_view)).getAdapter();
        // Match rows print their numeric ids, while titles and team rows have no digits. So a
        // digit followed by a space means at least one match row has loaded.
        waitFor(() -> describe(adapter).matches(".*\\d .*"));
        return adapter;
    }

    /**
     * Gives one token per row, each followed by a space, which is why the expected strings end in
     * a space.
     */
    private static String describe(StatisticAdapter adapter) {
        StringBuilder sb = new StringBuilder();
        for (StatisticHolder row : adapter.getItems()) {
            Object c = row.getContent();
            switch (row.getType()) {
                case TITLE: sb.append('#').append(c); break;
                case MATCH_TITLE: sb.append('~').append(c); break;
                case MATCH: sb.append(((Match) c).getStatsMatchId()); break;
                case BUTTON: sb.append("button"); break;
                case TABLE_TITLE: sb.append("head"); break;
                case TABLE: sb.append(((TableData) c).getTeam()); break;
            }
            sb.append(' ');
        }
        return sb.toString();
    }
}
