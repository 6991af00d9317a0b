/*
 * Each test builds every screen itself and passes results back with receiveResult, because
 * Robolectric only records started activities and does not run them. Server effects are read from
 * the shared stub server. Checked teams are read by walking the adapter's groups and children. The
 * second test pauses background tasks so that it can recreate the screen in the middle of the
 * first load.
 */
package com.mk.uaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.SearchView;

import com.mk.uaf.data.NotificationTeam;
import com.mk.uaf.data.NotificationTournament;
import com.mk.uaf.gui.activities.FrontActivity;
import com.mk.uaf.gui.activities.LoginActivity;
import com.mk.uaf.gui.activities.NotificationActivity;
import com.mk.uaf.gui.activities.SelectNotificationTypesActivity;
import com.mk.uaf.gui.adapters.NotificationTeamsAdapter;
import com.mk.uaf.stub.StubServer;
import com.mk.uaf.utils.SharedOptions;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Notification settings after login: teams and types loaded, search, type picker, the
 * unsaved-changes question, approve sending the changes to the server, and the groups' open state
 * kept across the reloads after approve and refresh, and a working screen after recreation.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest extends Support {

    @Test
    public void settingsLoadAfterLoginAndApproveSendsChanges() throws Exception {
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        // The menu item only records an intent; the test then builds NotificationActivity from it,
        // and that screen at once asks for login.
        shadowOf(front).clickMenuItem(R.id.menu_notification);
        Intent open = shadowOf(front).getNextStartedActivity();
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, open).setup().get();
        Intent loginIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        login();
        // login() comes before the RESULT_OK, so the screen finds a logged-in user when it resumes
        // its load.
        shadowOf(activity).receiveResult(loginIntent, Activity.RESULT_OK, new Intent());

        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandable_list_view);
        final NotificationTeamsAdapter adapter = (NotificationTeamsAdapter) list.getExpandableListAdapter();
        waitFor(() -> adapter.getGroupCount() == 2 && !SharedOptions.getRegistrationId().isEmpty());
        assertEquals(Arrays.asList("1", "7"), checkedIds(adapter));

        SearchView search = (SearchView) activity.findViewById(R.id.search);
        // Worked example: the checked teams start as [1, 7]. The query leaves one group with one
        // child, and clicking that child checks team 2. Clearing the query keeps the change, and
        // the loop then unchecks team 7, giving [1, 2].
        search.setQuery("шах", false);
        waitFor(() -> adapter.getGroupCount() == 1);
        assertEquals(1, adapter.getChildrenCount(0));
        assertEquals("Шахтер Донецк", adapter.getChild(0, 0).getName());
        adapter.getChildView(0, 0, false, null, list).performClick();
        search.setQuery("", false);
        waitFor(() -> adapter.getGroupCount() == 2);
        // Team 7 is found by id rather than by position, so the order of group 1 does not matter.
        for (int i = 0; i < adapter.getChildrenCount(1); i++) {
            if (adapter.getChild(1, i).getId().equals("7")) {
                adapter.getChildView(1, i, false, null, list).performClick();
            }
        }
        assertEquals(Arrays.asList("1", "2"), checkedIds(adapter));

        activity.findViewById(R.id.notification_type).performClick();
        Intent typesIntent = shadowOf(activity).getNextStartedActivity();
        // The type picker receives the current types, in this order, as a serializable extra.
        assertEquals(Arrays.asList(NotificationTeam.Type.GOAL, NotificationTeam.Type.START_MATCH),
                typesIntent.getSerializableExtra(SelectNotificationTypesActivity.TYPES));
        SelectNotificationTypesActivity types =
                Robolectric.buildActivity(SelectNotificationTypesActivity.class, typesIntent).setup().get();
        types.findViewById(R.id.add_all).performClick();
        types.findViewById(R.id.approve).performClick();
        assertTrue(types.isFinishing());
        // The picker's result code and intent are fed back by hand, because the picker finished
        // without ever being connected to this screen.
        shadowOf(activity).receiveResult(typesIntent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());

        // With unsaved changes, back shows the question dialog instead of finishing the screen.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // Group 1 is collapsed and group 0 is left open, so the open state after the reloads can
        // be told apart from a default.
        list.collapseGroup(1);
        final NotificationTournament beforeApprove = adapter.getGroup(0);
        activity.findViewById(R.id.approve).performClick();
        // Six types after add_all mark the moment the server has stored user 7's settings, teams
        // and registration id.
        waitFor(() -> StubServer.shared().settings("7").getJSONArray("types").length() == 6);
        JSONObject settings = StubServer.shared().settings("7");
        assertEquals("[\"1\",\"2\"]", settings.getJSONArray("teams").toString());
        assertEquals(SharedOptions.getRegistrationId(), settings.getString("gcm_id"));
        // The adapter gets new group objects on reload, so a change of identity of group 0 shows
        // that the reload after approve has happened.
        waitFor(() -> adapter.getGroup(0) != beforeApprove);
        assertTrue(list.isGroupExpanded(0));
        assertFalse(list.isGroupExpanded(1));

        final NotificationTournament beforeRefresh = adapter.getGroup(0);
        // Refresh is checked the same way: the groups are reloaded and group 0 stays open while
        // group 1 stays closed.
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        waitFor(() -> adapter.getGroup(0) != beforeRefresh);
        assertTrue(list.isGroupExpanded(0));
        assertFalse(list.isGroupExpanded(1));
    }

    @Test
    public void recreationBeforeAndAfterTheFirstLoadLeavesAWorkingScreen() throws Exception {
        login();
        // Background tasks queue on a paused executor and do not run, so the first recreate
        // happens while the first load is still pending.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        ActivityController<NotificationActivity> controller = Robolectric.buildActivity(NotificationActivity.class).setup();
        controller.recreate();
        // runAll runs the queued loads, and idling the main looper delivers their results to the
        // recreated activity.
        tasks.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, adapter(controller.get()).getGroupCount());

        // The second recreate comes after the data has loaded, so the new screen must show both
        // groups and enabled buttons with no waiting.
        NotificationActivity activity = controller.recreate().get();
        assertEquals(2, adapter(activity).getGroupCount());
        assertTrue(activity.findViewById(R.id.approve).isEnabled());
        assertTrue(activity.findViewById(R.id.notification_type).isEnabled());
    }

    private static NotificationTeamsAdapter adapter(Activity activity) {
        return (NotificationTeamsAdapter) ((ExpandableListView) activity.findViewById(R.id.expandable_list_view))
                .getExpandableListAdapter();
    }

    /**
     * Collects the checked child ids group by group in adapter order, which is the order the list
     * assertions expect.
     */
    private static List<String> checkedIds(NotificationTeamsAdapter adapter) {
        List<String> ids = new ArrayList<String>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (adapter.getChild(g, c).isChecked()) {
                    ids.add(adapter.getChild(g, c).getId());
                }
            }
        }
        return ids;
    }
}
