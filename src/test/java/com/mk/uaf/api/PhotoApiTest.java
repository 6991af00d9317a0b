/*
 * Checks how PhotoSpottingApi reads StubServer's photo pages and the match tags of a day. The
 * first test edits the server's stored photo JSON in place before reading, which is possible
 * because Support reloads the server before each test. The second test asks for today, yesterday
 * and the day before.
 */
package com.mk.uaf.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mk.uaf.Support;
import com.mk.uaf.data.MatchTag;
import com.mk.uaf.data.model.NewsItem;
import com.mk.uaf.data.tasks.GetPhotoFeedTask;
import com.mk.uaf.stub.StubServer;
import com.mk.uaf.utils.StringUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

/**
 * PhotoSpottingApi's reading of photo pages and of the match tags of a day.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoApiTest extends Support {

    @Test
    public void photoPageReadsOptionalFieldsAndFailsOnMissingRequiredOne() throws Exception {
        // photos() returns the server's own JSON objects, so these edits change what the next
        // request returns.
        List<JSONObject> stored = StubServer.shared().photos();
        stored.get(0).remove("body");
        // With body removed, the description becomes an empty string. Match id 999 matches no
        // known match, so its title stays empty.
        stored.get(0).put("match_id", "999");

        // With no starting id, the first page of the ALL feed has ten items, and the first is
        // photo 112.
        List<NewsItem> page = new PhotoSpottingApi().getPhotoList(null, 10, GetPhotoFeedTask.PhotoFeedType.ALL, null);
        assertEquals(10, page.size());
        NewsItem item = page.get(0);
        assertEquals("112", item.getId());
        assertEquals("112", item.getPhotoId());
        assertEquals("", item.getDescription());
        assertEquals("999", item.getMatchId());
        assertEquals("", item.getMatchTitle());
        assertEquals("shakhtar_fan", item.getUserName());
        assertEquals("8", item.getUserId());
        assertEquals(StringUtils.BASE_FORMATTER.parse("2024-05-15 02:00:00"), item.getPubDate());
        assertEquals(StringUtils.BASE_FORMATTER.parse("2024-05-15 02:05:00"), item.getUpdatedDate());
        // The link is the server's base URL plus the image path.
        assertEquals(StubServer.shared().baseUrl() + "images/red.png", item.getLink());
        // The third photo's match is known, so its match title is filled in.
        assertEquals("Динамо Киев — Шахтер Донецк", page.get(2).getMatchTitle());

        // Removing updated_date from one photo makes the whole page fail and return null.
        stored.get(1).remove("updated_date");
        assertNull(new PhotoSpottingApi().getPhotoList(null, 10, GetPhotoFeedTask.PhotoFeedType.ALL, null));
    }

    @Test
    public void matchTagsAreTheMatchesOfTheDay() {
        // Today's tags are matches 301 and 302 with their names. Yesterday's are 303 and 311, and
        // two days back there are none.
        Calendar day = Calendar.getInstance();
        List<MatchTag> today = new PhotoSpottingApi().getMatchTags(day.getTime());
        assertEquals(2, today.size());
        assertEquals("301", today.get(0).getMatchId());
        assertEquals("Динамо Киев — Шахтер Донецк", today.get(0).getMatchName());
        assertEquals("302", today.get(1).getMatchId());

        day.add(Calendar.DAY_OF_MONTH, -1);
        List<MatchTag> yesterday = new PhotoSpottingApi().getMatchTags(day.getTime());
        assertEquals("303", yesterday.get(0).getMatchId());
        assertEquals("311", yesterday.get(1).getMatchId());

        day.add(Calendar.DAY_OF_MONTH, -1);
        assertTrue(new PhotoSpottingApi().getMatchTags(day.getTime()).isEmpty());
    }
}
