/*
 * Opens TvActivity from FrontActivity's menu and checks that the TV guide, grouped by channel,
 * loads today's programmes and stores them by day in DatabaseController. Using the keys from
 * day(), the arrows move one day at a time. A day with nothing stored is fetched in the background
 * behind a progress bar, while a day already stored shows at once. The adapter is the same object
 * throughout, so each step reads whichever day is currently shown.
 */
package com.mk.uaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mk.uaf.database.DatabaseController;
import com.mk.uaf.gui.activities.FrontActivity;
import com.mk.uaf.gui.activities.TvActivity;
import com.mk.uaf.gui.adapters.TvAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The TV guide loads and stores today's channels, the arrows load another day's own guide
 * (none for a day without one), a stored day comes from the database and a day left before its
 * guide came keeps out of the shown day.
 */
@RunWith(RobolectricTestRunner.class)
public class TvTest extends Support {

    @Test
    public void guideLoadsTodayAndArrowsChangeTheDay() throws Exception {
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        shadowOf(front).clickMenuItem(R.id.menu_tv);
        Intent open = shadowOf(front).getNextStartedActivity();
        TvActivity activity = Robolectric.buildActivity(TvActivity.class, open).setup().get();
        final TvAdapter adapter = (TvAdapter) ((ExpandableListView) activity.findViewById(R.id.expandable_list_view))
                .getExpandableListAdapter();
        // Today's guide arrives in the background with three channels. The first channel has six
        // programmes, and the fifth starts at 19:30.
        waitFor(() -> adapter.getGroupCount() == 3);
        assertEquals("Футбол 1", adapter.getGroup(0).getName());
        assertEquals(6, adapter.getChildrenCount(0));
        assertEquals("19:30", adapter.getChild(0, 4).getTime());
        assertEquals("Премьер-лига Украины. Динамо Киев — Шахтер Донецк", adapter.getChild(0, 4).getText());
        // The loaded guide is also stored under today's midnight key.
        assertEquals(3, DatabaseController.getInstance().getTvData(day(0)).size());

        TextView title = (TextView) activity.findViewById(R.id.title);
        assertTrue(title.getText().toString().startsWith(activity.getString(R.string.today).toUpperCase()));
        activity.findViewById(R.id.right_arrow).performClick();
        // The title starts with the upper-cased day word, so the day change shows before any data
        // arrives.
        assertTrue(title.getText().toString().startsWith(activity.getString(R.string.tommorow).toUpperCase()));
        // Back before tomorrow's guide comes: it is stored but stays out of today's list.
        activity.findViewById(R.id.left_arrow).performClick();
        final View progress = activity.findViewById(R.id.progress_bar);
        // Tomorrow's guide has four channels. The wait lasts until it is stored and the progress
        // bar is hidden again.
        waitFor(() -> DatabaseController.getInstance().getTvData(day(1)).size() == 4 && progress.getVisibility() == View.GONE);
        // Even though tomorrow's result came in while today was shown, the list keeps today's
        // three channels.
        assertEquals(3, adapter.getGroupCount());

        // Tomorrow is now stored, so the list changes at once without waiting, with four channels.
        activity.findViewById(R.id.right_arrow).performClick();
        assertEquals(4, adapter.getGroupCount());
        assertEquals("Спорт 1", adapter.getGroup(3).getName());
        assertEquals("Кубок Украины. Карпаты — Черноморец", adapter.getChild(0, 1).getText());

        // Today is shown again from the database, and its programmes are unchanged.
        activity.findViewById(R.id.left_arrow).performClick();
        assertEquals(3, adapter.getGroupCount());
        assertEquals("19:30", adapter.getChild(0, 4).getTime());

        // Yesterday has nothing stored, so it is fetched and stored with two channels.
        activity.findViewById(R.id.left_arrow).performClick();
        waitFor(() -> adapter.getGroupCount() == 2);
        assertEquals("Чемпионат Италии. Милан — Интер", adapter.getChild(0, 2).getText());
        assertEquals(2, DatabaseController.getInstance().getTvData(day(-1)).size());

        // Two days back the server has no guide, so the list ends up empty.
        activity.findViewById(R.id.left_arrow).performClick();
        waitFor(() -> adapter.getGroupCount() == 0);
    }
}
