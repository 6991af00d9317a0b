/*
 * Drives the front screen's options menu in one run. Home brings the pager back to the main news
 * page and resets both stored tab options. Refresh first redraws the page from the database and
 * then replaces that with a fresh load of 20 items. Exit finishes the activity and starts a
 * finishing activity on a cleared stack.
 */
package com.mk.uaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.mk.uaf.data.model.NewsItem;
import com.mk.uaf.database.DatabaseController;
import com.mk.uaf.gui.activities.BaseActionBarActivity;
import com.mk.uaf.gui.activities.FrontActivity;
import com.mk.uaf.gui.fragments.MainFragment;
import com.mk.uaf.utils.SharedOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;

/**
 * The menu's refresh, home and exit.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends Support {

    @Test
    public void menuRefreshesVisiblePageHomeReturnsToMainNewsAndExitCloses() throws Exception {
        SharedOptions.setTabMainNews(2);
        SharedOptions.setSelectedTabNum(1);
        FrontActivity activity = Robolectric.buildActivity(FrontActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // The page swap happens after the click returns, so this waits until pager position 0
        // holds a MainFragment whose view already exists.
        waitFor(() -> NewsTest.newsPage(activity) instanceof MainFragment && NewsTest.newsPage(activity).getView() != null);
        assertEquals(0, activity.getSupportActionBar().getSelectedNavigationIndex());
        assertEquals(0, SharedOptions.getTabMainNews());

        ListView list = (ListView) NewsTest.newsPage(activity).getView().findViewById(R.id.list_view);
        // This waits for the first load to finish, so the list is known to hold 20 items before
        // the database is overwritten.
        waitFor(() -> list.getAdapter().getCount() == 20);
        // A single stored item with a different id lets the test tell a redraw from the database
        // apart from a fresh load.
        NewsItem stale = new NewsItem();
        stale.setId("1");
        stale.setTitle("stale");
        stale.setPubDate(new Date());
        DatabaseController.getInstance().setNews(Arrays.asList(stale), NewsItem.Type.MAIN);
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        // This is read without waiting: right after the click, the list already shows the one
        // stored item, so refresh reads the database synchronously before any reload completes.
        assertEquals(1, list.getAdapter().getCount());
        waitFor(() -> list.getAdapter().getCount() == 20);
        // The database ends with 20 items, not 21, so the load replaced the stored stale item
        // rather than adding to it.
        assertEquals(20, DatabaseController.getInstance().getNews(NewsItem.Type.MAIN).size());

        shadowOf(activity).clickMenuItem(R.id.menu_exit);
        assertTrue(activity.isFinishing());
        // getNextStartedActivity removes the intent from Robolectric's queue, so this reads the
        // one launch that exit caused.
        Intent fin = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseActionBarActivity.FinActivity.class.getName(), fin.getComponent().getClassName());
        // Masking with the flag checks that CLEAR_TOP is set while allowing any other flags on the
        // intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, fin.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
