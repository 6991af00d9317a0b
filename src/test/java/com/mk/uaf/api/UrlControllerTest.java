/*
 * Checks the static builders of UrlController against literal URLs. Every expected URL starts from
 * the shared stub server's base URL plus "api/", which decides which parameters appear, their
 * order and their encoding.
 */
package com.mk.uaf.api;

import static org.junit.Assert.assertEquals;

import com.mk.uaf.Support;
import com.mk.uaf.data.tasks.GetPhotoFeedTask.PhotoFeedType;
import com.mk.uaf.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Rules of UrlController's URL building (comments, photo feed, match tags, TV, notifications).
 */
@RunWith(RobolectricTestRunner.class)
public class UrlControllerTest extends Support {
    private final String api = StubServer.shared().baseUrl() + "api/";

    @Test
    public void commentsUrlHasPageOnlyWhenGiven() {
        // A page of -1 leaves the page parameter out.
        assertEquals(api + "comment/1044.json?limit=30", UrlController.getCommentsUrl("1044", 30, -1));
        assertEquals(api + "comment/1044.json?limit=30&page=2", UrlController.getCommentsUrl("1044", 30, 2));
    }

    @Test
    public void photoFeedUrlParamsFollowType() {
        // ALL sends last_id, limit and type. MY with a null id and a limit of 0 drops both and
        // sends the last argument as user_id, while MATCH sends it as match_id.
        assertEquals(api + "photospotting/images.json?last_id=15&limit=10&type=all",
                UrlController.getPhotoFeedListUrl("15", 10, PhotoFeedType.ALL, "7"));
        assertEquals(api + "photospotting/images.json?type=my&user_id=7",
                UrlController.getPhotoFeedListUrl(null, 0, PhotoFeedType.MY, "7"));
        assertEquals(api + "photospotting/images.json?limit=10&type=match&match_id=303",
                UrlController.getPhotoFeedListUrl(null, 10, PhotoFeedType.MATCH, "303"));
    }

    @Test
    public void matchTagsUrlTakesDateOrLocation() {
        String tags = api + "photospotting/matchestags.json";
        // Only the calendar day is used, so 23:30 still gives the 7th in the default time zone.
        assertEquals(tags + "?date=2024-05-07",
                UrlController.getMatchesTagsUrl(new GregorianCalendar(2024, Calendar.MAY, 7, 23, 30).getTime()));
        assertEquals(tags, UrlController.getMatchesTagsUrl(null));
        // The query key is spelled "langitude", as the expected string requires. A latitude of -1
        // drops both coordinates.
        assertEquals(tags + "?latitude=50.4501&langitude=30.5234", UrlController.getMatchesTagsUrl(50.4501, 30.5234));
        assertEquals(tags, UrlController.getMatchesTagsUrl(-1, 30.5234));
        Locale locale = Locale.getDefault();
        // Under the German locale a locale-aware format would write the decimal as "50,4501". The
        // expected dots show that the formatting ignores the default locale, and the finally block
        // restores that locale for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(tags + "?latitude=50.4501&langitude=30.5234", UrlController.getMatchesTagsUrl(50.4501, 30.5234));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void tvAndNotificationUrlsEncodeTheirParams() {
        assertEquals(api + "tv-programm.json?date=2024-05-07", UrlController.getTvUrl("2024-05-07"));
        // Form encoding turns the space into "+" and the slash into "%2F".
        assertEquals(api + "tv-programm.json?date=07+05%2F2024", UrlController.getTvUrl("07 05/2024"));
        // The colon becomes "%3A" and the space becomes "+".
        assertEquals(api + "gcm/usersettings.json?user_id=7&gcm_id=a%3Ab+c",
                UrlController.getNotificationUrl("7", "a:b c"));
    }
}
