/*
 * Sends push messages through the app the way the system delivers them and checks what the app
 * makes of them. push() broadcasts a GCM receive intent, idles the main looper so the app's
 * receiver starts a service, and then runs that service's handleIntent on the test thread. The
 * tests then read the stored message from DatabaseController, the unread counter from
 * SharedOptions and the posted notification from the shadow NotificationManager. notification()
 * asserts that exactly one notification is posted, so after a second push the one notification has
 * been replaced. The last test fills the database directly and opens the notifications tab to
 * check how messages are grouped under match titles.
 */
package com.mk.uaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.mk.uaf.data.NotificationMessage;
import com.mk.uaf.database.DatabaseController;
import com.mk.uaf.gcm.GcmIntentService;
import com.mk.uaf.gui.activities.FrontActivity;
import com.mk.uaf.gui.activities.MatchActivity;
import com.mk.uaf.gui.adapters.TabsAdapter;
import com.mk.uaf.utils.SharedOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A push message is stored, counted and notified; the notifications tab.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends Support {

    @Test
    public void pushIsStoredCountedAndItsNotificationOpensTheMatch() throws Exception {
        // Tests write the JSON with single quotes, and push() turns them into double quotes. The
        // match id and image come from the nested data object.
        push("{'title':'Динамо - Шахтер','message':'Гол!','type':'online','data':{'match_id':'9001','image':'g'}}");
        NotificationMessage stored = DatabaseController.getInstance().getNotifications().get(0);
        // Joining the three fields lets one assertion cover the text and both values taken from
        // data, for example "Гол! 9001 g".
        assertEquals("Гол! 9001 g", stored.getMessage() + " " + stored.getMatchId() + " " + stored.getImageId());
        assertEquals(1, SharedOptions.getNotifyMessagesCount());
        // getSavedIntent gives the intent that the notification's PendingIntent would fire on a
        // tap. For an online push with a match id, that intent opens MatchActivity for the match.
        Intent tap = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(MatchActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("9001", tap.getStringExtra(MatchActivity.LIVE_MATCH_ID_EXTRA));

        // A news push has no data object, so it carries no match. It still raises the counter, and
        // the same single notification now shows 2 in its number field.
        push("{'title':'Новости','message':'Трансфер','type':'news'}");
        assertEquals(2, SharedOptions.getNotifyMessagesCount());
        assertEquals(2, notification().number);
        tap = shadowOf(notification().contentIntent).getSavedIntent();
        // Opening FrontActivity with the second notification's tap intent must select the
        // notifications tab and reset the unread counter to 0.
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class, tap).setup().get();
        assertEquals(TabsAdapter.NOTIFICATION_TAB, front.getSupportActionBar().getSelectedNavigationIndex());
        assertEquals(0, SharedOptions.getNotifyMessagesCount());
    }

    @Test
    public void messageWithoutJsonIsIgnoredAndWithoutDataHasNoMatch() throws Exception {
        // The current size is kept so the two bad pushes can be shown to add no row.
        int stored = DatabaseController.getInstance().getNotifications().size();
        // With null, push() leaves out the message extra entirely. A non-JSON string is the other
        // ignored case, and neither may post a notification or change the counter.
        push(null);
        push("not json");
        assertEquals(stored, DatabaseController.getInstance().getNotifications().size());
        assertEquals(0, SharedOptions.getNotifyMessagesCount());
        assertTrue(shadowOf(manager()).getAllNotifications().isEmpty());

        push("{'title':'T','type':'online'}");
        NotificationMessage message = DatabaseController.getInstance().getNotifications().get(0);
        // With no message and no data, the message reads as an empty string and the match id stays
        // null. That makes "T", an empty message and "null" give "T  null" with two spaces.
        assertEquals("T  null", message.getTitle() + " " + message.getMessage() + " " + message.getMatchId());
        // An online push without a match id cannot open a match, so its tap intent carries
        // FrontActivity.ONLINE_ACTION instead.
        assertEquals(FrontActivity.ONLINE_ACTION, shadowOf(notification().contentIntent).getSavedIntent().getAction());
    }

    @Test
    public void notificationsTabGroupsMessagesUnderFetchedMatchTitles() throws Exception {
        final DatabaseController db = DatabaseController.getInstance();
        // There are four messages: one with no match, two for 9002 whose title is not stored, and
        // one for 9011 whose title is stored first.
        db.addNotificationMessage(message("Общее", null));
        db.addNotificationMessage(message("Гол 1", "9002"));
        db.addNotificationMessage(message("Гол 2", "9002"));
        db.setMatchTitle("9011", "Бавария - ПСЖ");
        db.addNotificationMessage(message("Конец", "9011"));
        SharedOptions.setSelectedTabNum(TabsAdapter.NOTIFICATION_TAB);
        FrontActivity front = Robolectric.buildActivity(FrontActivity.class).setup().get();
        ViewPager pager = (ViewPager) front.findViewById(R.id.pager);
        final ListView list = (ListView) ((TabsAdapter) pager.getAdapter())
                .getCurrentItem(pager, TabsAdapter.NOTIFICATION_TAB).getView().findViewById(R.id.list_view);
        // The tab has to fetch the missing title for 9002 in the background and store it. The
        // second wait covers the list being rebuilt with that title.
        waitFor(() -> db.getMatchTitle("9002") != null);
        // Rows come out as a header for 9011 and its message, then a header for 9002 at row 2 with
        // its messages below it. Messages without a match come last, under the header at row 5.
        waitFor(() -> "Днепр - Металлист".equals(rowText(list, 2, R.id.title_content)));
        assertEquals("Бавария - ПСЖ", rowText(list, 0, R.id.title_content));
        assertEquals("Конец", rowText(list, 1, R.id.title));
        assertEquals("Гол 1", rowText(list, 4, R.id.title));
        assertEquals("Общие уведомления", rowText(list, 5, R.id.title_content));

        // Row 4 holds "Гол 1", so a click on it must start MatchActivity for match 9002.
        list.performItemClick(null, 4, 0);
        Intent intent = shadowOf(front).getNextStartedActivity();
        assertEquals("9002", intent.getStringExtra(MatchActivity.LIVE_MATCH_ID_EXTRA));
    }

    /**
     * The intent carries the GCM receive action, the app's package as category and a "from" extra.
     * Idling the main looper delivers the broadcast, and the receiver must start GcmIntentService.
     */
    private static void push(String json) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.mk.uaf")
                .putExtra("from", "stub");
        if (json != null) {
            intent.putExtra("message", json.replace('\'', '"'));
        }
        app.sendBroadcast(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        // handleIntent runs the service's work on the test thread, so the database and
        // notification are updated by the time push() returns.
        Robolectric.buildIntentService(GcmIntentService.class, service).handleIntent();
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Fails unless exactly one notification is posted, which also checks that pushes replace each
     * other rather than pile up.
     */
    private static Notification notification() {
        List<Notification> all = shadowOf(manager()).getAllNotifications();
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static NotificationMessage message(String title, String matchId) {
        NotificationMessage message = new NotificationMessage();
        message.setTitle(title);
        message.setMatchId(matchId);
        return message;
    }

    /**
     * Builds the row straight from the adapter with no recycled view. This works for any position,
     * whether or not the ListView has laid that row out.
     */
    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
