/*
 * Checks that DatabaseController keeps one title per match key: an unknown key gives null, setting
 * a key again replaces its title, and other keys keep theirs.
 */
package com.mk.uaf.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mk.uaf.Support;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Cached match titles (the order of stored messages shows in PushTest's notifications tab).
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesDatabaseTest extends Support {

    @Test
    public void matchTitleIsStoredOncePerMatchAndUpdatedInPlace() {
        DatabaseController db = DatabaseController.getInstance();
        assertNull(db.getMatchTitle("t-1"));
        db.setMatchTitle("t-1", "A - B");
        db.setMatchTitle("t-2", "C - D");
        db.setMatchTitle("t-1", "A - C");
        assertEquals("A - C", db.getMatchTitle("t-1"));
        assertEquals("C - D", db.getMatchTitle("t-2"));
    }
}
