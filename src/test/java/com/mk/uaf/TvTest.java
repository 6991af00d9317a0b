package com.mk.uaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mk.uaf.data.TvData;
import com.mk.uaf.database.DatabaseController;
import com.mk.uaf.gui.activities.FrontActivity;
import com.mk.uaf.gui.activities.TvActivity;
import com.mk.uaf.gui.adapters.TvAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Date;

/**
 * Job 16: the TV guide loads and stores today's channels, the arrows change the day and a stored
 * day comes from the database.
 */
@RunWith(RobolectricTestRunner.class)
public class TvTest extends Support {

    @Test
    public void guideLoadsTodayAndArrowsChangeTheDay() throws Exception {
        TvData stored = new TvData();
        stored.setName("Архив");
        stored.setImageUrl("");
        stored.setDate(day(-1));
        stored.setItems(Collections.<TvData.TvItem>emptyList());
        DatabaseController.getInstance().setTvData(Collections.singletonList(stored));

        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        shadowOf(front).clickMenuItem(R.id.menu_tv);
        Intent open = shadowOf(front).getNextStartedActivity();
        TvActivity activity = Robolectric.buildActivity(TvActivity.class, open).setup().get();
        final TvAdapter adapter = (TvAdapter) ((ExpandableListView) activity.findViewById(R.id.expandable_list_view))
                .getExpandableListAdapter();
        waitFor(() -> adapter.getGroupCount() == 3);
        assertEquals("Футбол 1", adapter.getGroup(0).getName());
        assertEquals(6, adapter.getChildrenCount(0));
        assertEquals("19:30", adapter.getChild(0, 4).getTime());
        assertEquals("Премьер-лига Украины. Динамо Киев — Шахтер Донецк", adapter.getChild(0, 4).getText());
        assertEquals(3, DatabaseController.getInstance().getTvData(day(0)).size());

        TextView title = (TextView) activity.findViewById(R.id.title);
        activity.findViewById(R.id.right_arrow).performClick();
        assertTrue(title.getText().toString().startsWith(activity.getString(R.string.tommorow).toUpperCase()));
        waitFor(() -> DatabaseController.getInstance().getTvData(day(1)).size() == 3 && adapter.getGroupCount() == 3);

        activity.findViewById(R.id.left_arrow).performClick();
        activity.findViewById(R.id.left_arrow).performClick();
        assertEquals(1, adapter.getGroupCount());
        assertEquals("Архив", adapter.getGroup(0).getName());
    }
}
