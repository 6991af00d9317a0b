/*
 * Checks the live tab and the match screen against stub data. The live tab's rows are flattened
 * into one string by describe, so a single comparison covers grouping, order and live marks. The
 * match screen helpers find a pager page by its exact view class and read text views by id.
 * Time-based reloading is tested by advancing Robolectric's clock.
 */
package com.mk.uaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mk.uaf.data.LineUpData;
import com.mk.uaf.data.Match;
import com.mk.uaf.data.OnlineDate;
import com.mk.uaf.data.OnlineHolder;
import com.mk.uaf.gui.activities.FrontActivity;
import com.mk.uaf.gui.activities.MatchActivity;
import com.mk.uaf.gui.adapters.OnlineAdapter;
import com.mk.uaf.gui.adapters.StatisticMatchAdapter;
import com.mk.uaf.gui.adapters.TabsAdapter;
import com.mk.uaf.utils.SharedOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/**
 * The live matches tab and the match screen. The fragments' package is instrumented
 * so that their clock is Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.mk.uaf.gui.fragments")
public class OnlineTest extends Support {

    @Test
    public void onlineTabGroupsMatchesByDateAndReloadsAfterFiveMinutes() throws Exception {
        // The stored tab number is set before the activity is built, so the front pager opens on
        // the live tab.
        SharedOptions.setSelectedTabNum(TabsAdapter.ONLINE_TAB);
        ActivityController<FrontActivity> controller = Robolectric.buildActivity(FrontActivity.class).setup();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager);
        View page = ((TabsAdapter) pager.getAdapter()).getCurrentItem(pager, TabsAdapter.ONLINE_TAB).getView();
        final ListView list = (ListView) page.findViewById(R.id.list_view);
        final View progress = page.findViewById(R.id.progress_bar);
        final OnlineAdapter adapter = (OnlineAdapter) list.getAdapter();
        waitFor(() -> adapter.getCount() > 0);

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String today = day.format(new Date());
        // Yesterday is 86400000 ms (24 hours) before now, formatted the same way as today.
        String yesterday = day.format(new Date(System.currentTimeMillis() - 86400000L));
        // Each row becomes one token followed by a space. Worked layout: row 0 is the title, row 1
        // is today's date (live, so marked with *), rows 2 and 3 are matches 9001 and 9002, row 4
        // is yesterday's date, and row 5 is match 9003; a second title and its rows follow.
        assertEquals("#Премьер-лига Украины " + today + "* 9001 9002 " + yesterday + " 9003 #Лига чемпионов "
                + yesterday + " 9011 ", describe(adapter));
        // Row 1 is today's live date row, so its live mark is visible; row 4, yesterday's date
        // row, hides it.
        assertEquals(View.VISIBLE, adapter.getView(1, null, list).findViewById(R.id.live).getVisibility());
        assertEquals(View.GONE, adapter.getView(4, null, list).findViewById(R.id.live).getVisibility());

        // Row 2 is match 9001; tapping it passes both the live id and the stats id 301 to the
        // match screen.
        adapter.getView(2, null, list).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("9001", intent.getStringExtra(MatchActivity.LIVE_MATCH_ID_EXTRA));
        assertEquals("301", intent.getStringExtra(MatchActivity.STATS_MATCH_ID_EXTRA));

        // A pause and resume inside five minutes does not reload, so the progress bar stays
        // hidden.
        controller.pause().resume();
        assertEquals(View.GONE, progress.getVisibility());
        // After six minutes, more than the five-minute limit, resume starts a reload; the progress
        // bar shows at once and hides again when the load ends.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        controller.pause().resume();
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);
    }

    @Test
    public void liveLinkShowsHeaderAndLiveActions() throws Exception {
        // A live-site link gives only the live page and one tab.
        final MatchActivity activity = Robolectric.buildActivity(MatchActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://live.ua-football.com/match/9001"))).setup().get();
        assertEquals(1, pager(activity).getAdapter().getCount());
        assertEquals(1, activity.getSupportActionBar().getTabCount());
        // The header is filled asynchronously, so the first team name marks the end of that load.
        waitFor(() -> text(activity, R.id.text1).equals("Динамо Киев"));
        // Score, second team, time and the date with the time are joined with spaces so that one
        // assertion checks them all; the date part uses today's date.
        assertEquals("1:0 Шахтер Донецк 19:30 " + new SimpleDateFormat("dd.MM.yyyy").format(new Date()) + " 19:30",
                text(activity, R.id.score) + " " + text(activity, R.id.text2) + " " + text(activity, R.id.time) + " "
                + text(activity, R.id.datetime));
        assertEquals(5, page(activity, ListView.class).getAdapter().getCount());
    }

    @Test
    public void statsLinkShowsLineUpInTwoColumnsAndEmptyStatsIdNone() throws Exception {
        MatchActivity activity = Robolectric.buildActivity(MatchActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.ua-football.com/stats/match/301"))).setup().get();
        // A stats link gives two pages and opens on page 1, the stats page.
        assertEquals(2, pager(activity).getAdapter().getCount());
        assertEquals(1, pager(activity).getCurrentItem());
        ExpandableListView stats = page(activity, ExpandableListView.class);
        final StatisticMatchAdapter adapter = (StatisticMatchAdapter) stats.getExpandableListAdapter();
        waitFor(() -> adapter.getChildrenCount(0) > 0);
        // Group 0 holds the 12 line-up rows and group 1 holds the 3 match actions.
        assertEquals("12 lines, 3 actions", adapter.getChildrenCount(0) + " lines, " + adapter.getChildrenCount(1) + " actions");
        // Row 1 carries one player from each side: the left player in name1 and the right player
        // in name2.
        View row = adapter.getChildView(0, 1, false, null, stats);
        assertEquals("1 Максим Шевчук", ((TextView) row.findViewById(R.id.name1)).getText().toString());
        assertEquals("30 Павел Руденко", ((TextView) row.findViewById(R.id.name2)).getText().toString());
        // Recycled rows keep nothing of the row they showed before: an empty slot, the other side.
        row = adapter.getChildView(0, 9, false, row, stats);
        assertEquals("15 Богдан Ищенко", ((TextView) row.findViewById(R.id.name1)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.name2)).getText().toString());
        // Action 0 is drawn into the view first built for action 1, so its empty text2 shows that
        // recycling clears the earlier text.
        View action = adapter.getChildView(1, 0, false, adapter.getChildView(1, 1, false, null, stats), stats);
        assertEquals("Гол! Андрей Ковальчук", ((TextView) action.findViewById(R.id.text1)).getText().toString());
        assertEquals("", ((TextView) action.findViewById(R.id.text2)).getText().toString());

        // An empty stats id with the statistics tab asked for still gives one page and one tab,
        // and the pager stays on page 0.
        Intent noStats = new Intent().putExtra(MatchActivity.LIVE_MATCH_ID_EXTRA, "9001")
                .putExtra(MatchActivity.STATS_MATCH_ID_EXTRA, "").putExtra(MatchActivity.MATCH_STATISTIC_TAB_EXTRA, true);
        activity = Robolectric.buildActivity(MatchActivity.class, noStats).setup().get();
        assertEquals(1, pager(activity).getAdapter().getCount());
        assertEquals(1, activity.getSupportActionBar().getTabCount());
        assertEquals(0, pager(activity).getCurrentItem());
    }

    private static ViewPager pager(Activity activity) {
        return (ViewPager) activity.findViewById(R.id.view_pager);
    }

    /**
     * Each pager child wraps the page view as its first child. The exact class check matters
     * because ExpandableListView is a subclass of ListView, so asking for ListView must not return
     * the stats list. Returns null when no page has that exact class.
     */
    private static <T extends View> T page(Activity activity, Class<T> type) {
        for (int i = 0; i < pager(activity).getChildCount(); i++) {
            View view = ((ViewGroup) pager(activity).getChildAt(i)).getChildAt(0);
            if (view.getClass() == type) {
                return type.cast(view);
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Titles get a leading #, dates get a trailing * when live, matches appear as their live id,
     * and any other row uses its content's string form; a space follows every token, hence the
     * trailing space in the expected string.
     */
    private static String describe(OnlineAdapter adapter) {
        StringBuilder sb = new StringBuilder();
        for (OnlineHolder row : adapter.getItems()) {
            Object c = row.getContent();
            switch (row.getType()) {
                case TITLE: sb.append('#').append(c); break;
                case DATE: sb.append(((OnlineDate) c).getDate()).append(((OnlineDate) c).isLive() ? "*" : ""); break;
                case MATCH: sb.append(((Match) c).getLiveMatchId()); break;
                default: sb.append(c);
            }
            sb.append(' ');
        }
        return sb.toString();
    }
}
