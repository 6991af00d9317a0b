/*
 * Checks that NotificationTeamsAdapter.getChangedItems compares the adapter's current check marks
 * with the saved team list. Child views are built against a FrameLayout parent and clicked to
 * toggle checks, and then the ADDED and DELETED lists are read. Team "3" is two separate objects
 * in two tournaments, and checking one shows as checked in the other.
 */
package com.mk.uaf.gui.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import com.mk.uaf.Support;
import com.mk.uaf.data.NotificationTeam;
import com.mk.uaf.data.NotificationTournament;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The added and removed teams that NotificationTeamsAdapter hands to the put task.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTeamsAdapterTest extends Support {

    @Test
    public void changedItemsFollowTheChecks() {
        Context context = RuntimeEnvironment.getApplication();
        // The same saved object sits in both the saved list and the first tournament.
        NotificationTeam saved = team("1", true);
        List<NotificationTeam> savedTeams = Collections.singletonList(saved);
        NotificationTeamsAdapter adapter = new NotificationTeamsAdapter(context, Arrays.asList(
                tournament(saved, team("2", false), team("3", false)),
                tournament(team("3", false))));
        FrameLayout parent = new FrameLayout(context);

        Map<String, List<NotificationTeam>> changes = adapter.getChangedItems(savedTeams);
        // With nothing clicked, both lists are empty.
        assertTrue(changes.get(NotificationTeamsAdapter.ADDED).isEmpty());
        assertTrue(changes.get(NotificationTeamsAdapter.DELETED).isEmpty());

        // Checks team 3 in the first tournament, then unchecks saved team 1.
        adapter.getChildView(0, 2, false, null, parent).performClick();
        adapter.getChildView(0, 0, false, null, parent).performClick();
        assertTrue(adapter.getChild(1, 0).isChecked());
        changes = adapter.getChangedItems(savedTeams);
        // Team 3 appears once in ADDED, even though it sits in two tournaments.
        assertEquals(Collections.singletonList(team("3", true)), changes.get(NotificationTeamsAdapter.ADDED));
        assertEquals(savedTeams, changes.get(NotificationTeamsAdapter.DELETED));

        // Unchecking team 3 from the second tournament and rechecking team 1 returns to the saved
        // state, so nothing is reported.
        adapter.getChildView(1, 0, false, null, parent).performClick();
        adapter.getChildView(0, 0, false, null, parent).performClick();
        changes = adapter.getChangedItems(savedTeams);
        assertTrue(changes.get(NotificationTeamsAdapter.ADDED).isEmpty());
        assertTrue(changes.get(NotificationTeamsAdapter.DELETED).isEmpty());
    }

    private static NotificationTournament tournament(NotificationTeam... teams) {
        NotificationTournament tournament = new NotificationTournament();
        tournament.setName("t");
        // A mutable copy, so the adapter gets a list it can change.
        tournament.setTeams(new ArrayList<NotificationTeam>(Arrays.asList(teams)));
        return tournament;
    }

    private static NotificationTeam team(String id, boolean checked) {
        NotificationTeam team = new NotificationTeam();
        team.setId(id);
        team.setName("team " + id);
        team.setChecked(checked);
        return team;
    }
}
