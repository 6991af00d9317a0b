/*
 * Checks the TV guide store of DatabaseController, kept per day. setTvData replaces the rows of
 * the day it is given, and getTvData reads one day back with each channel's name, image URL and
 * items. The dates come from Support's day().
 */
package com.mk.uaf.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mk.uaf.Support;
import com.mk.uaf.data.TvData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The TV guide stored by DatabaseController, a day at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class TvDatabaseTest extends Support {

    @Test
    public void storingADayReplacesItsRowsAndDropsOldDays() {
        DatabaseController db = DatabaseController.getInstance();
        Date first = day(2);
        Date second = day(3);
        Date old = day(-10);
        db.setTvData(Arrays.asList(channel("A", first, "10:00", "News"), channel("B", first, "11:00", "Film")));
        db.setTvData(Collections.singletonList(channel("C", second, "09:00", "Show")));
        // A day ten back is written too, but reads back empty at the end, so it is not kept.
        db.setTvData(Collections.singletonList(channel("D", old, "08:00", "Old")));
        // Writing the first day again leaves only E, dropping A and B.
        db.setTvData(Collections.singletonList(channel("E", first, "12:00", "Match")));

        List<TvData> read = db.getTvData(first);
        assertEquals(1, read.size());
        assertEquals("E", read.get(0).getName());
        assertEquals("E.png", read.get(0).getImageUrl());
        assertEquals(1, read.get(0).getItems().size());
        assertEquals("12:00", read.get(0).getItems().get(0).getTime());
        assertEquals("Match", read.get(0).getItems().get(0).getText());
        // The second day's row survives the later writes to other days.
        assertEquals("C", db.getTvData(second).get(0).getName());
        assertTrue(db.getTvData(old).isEmpty());
    }

    private static TvData channel(String name, Date date, String time, String text) {
        TvData.TvItem item = new TvData.TvItem();
        item.setTime(time);
        item.setText(text);
        TvData tvData = new TvData();
        tvData.setName(name);
        tvData.setImageUrl(name + ".png");
        tvData.setDate(date);
        tvData.setItems(Collections.singletonList(item));
        return tvData;
    }
}
