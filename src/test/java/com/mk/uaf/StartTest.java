/*
 * Starts FrontActivity with a tab number already stored and checks that the action bar shows five
 * tabs with that tab restored. It visits each page to check that its fragment is added and that
 * the tab label matches the page title. Finally it waits for the background push registration to
 * store a non-empty id.
 */
package com.mk.uaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.mk.uaf.gui.activities.FrontActivity;
import com.mk.uaf.gui.adapters.TabsAdapter;
import com.mk.uaf.utils.SharedOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher shows its five tabs, each page created, restores the last tab and stores a
 * push registration id.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends Support {

    @Test
    public void startShowsFiveTabsAndRegistersForPush() throws Exception {
        // Tab 2 is stored before launch, so the action bar and the ViewPager must both come up on
        // index 2.
        SharedOptions.setSelectedTabNum(2);
        final FrontActivity activity = Robolectric.buildActivity(FrontActivity.class).setup().get();
        ActionBar actionBar = activity.getSupportActionBar();
        assertEquals(5, actionBar.getTabCount());
        assertEquals(2, actionBar.getSelectedNavigationIndex());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        for (int i = 0; i < 5; i++) {
            pager.setCurrentItem(i);
            // A condition that is always true idles the main looper once, which lets the pager
            // commit the fragment for the page just selected.
            waitFor(() -> true);
            assertTrue(((TabsAdapter) pager.getAdapter()).getCurrentItem(pager, i).isAdded());
            assertEquals(((TextView) actionBar.getTabAt(i).getCustomView().findViewById(R.id.text)).getText().toString(),
                    pager.getAdapter().getPageTitle(i));
        }
        // Registration runs in the background, so the test polls until SharedOptions holds a
        // non-empty id.
        waitFor(() -> SharedOptions.getRegistrationId() != null && !SharedOptions.getRegistrationId().isEmpty());
        assertFalse(SharedOptions.getRegistrationId().isEmpty());
    }
}
