package com.mk.uaf;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mk.uaf.api.UaFootballNewsApi;
import com.mk.uaf.database.DatabaseController;
import com.mk.uaf.stub.StubServer;
import com.mk.uaf.utils.SharedOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

/**
 * Base of the tests: the stand-in server, started before any app class reads its address and
 * reloaded from its data file before each test, a database of each test's own, and a wait for the
 * app's background tasks.
 */
public abstract class Support {

    /**
     * A test with other Robolectric settings runs in a sandbox of its own, with its own server: the
     * app there talks to that one.
     */
    @BeforeClass
    public static void startServer() {
        System.setProperty("uaf.api", StubServer.shared().baseUrl() + "api/");
    }

    @Before
    public void resetServer() throws Exception {
        StubServer.shared().reset();
    }

    /**
     * DatabaseController keeps its first session; clearing its context lets the next test's
     * application open the next test's database.
     */
    @After
    public void closeDatabase() throws Exception {
        Field context = DatabaseController.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(DatabaseController.getInstance(), null);
    }

    /**
     * Logs the stand-in server's user dynamo_fan (id 7) in through the app's API and stores the
     * login as the app does.
     */
    public static void login() {
        SharedOptions.setLoginData(new UaFootballNewsApi().login("dynamo_fan", "kiev1927"));
    }

    /**
     * Local midnight of today moved by the given number of days, the key of a day's TV guide.
     */
    public static Date day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_YEAR, offset);
        return calendar.getTime();
    }

    /**
     * Runs the main looper until the condition holds, while the app's tasks work in the
     * background; fails after ten seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }
}
