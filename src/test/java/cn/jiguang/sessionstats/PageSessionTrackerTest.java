/*
 * Exercises the page session tracker's start/end pair for an Activity: the stay time becomes a
 * page record and records are cached. A start after the session timeout reports the new session
 * together with the cached pages. Work is handed to the tracker's executor, so each test drains it
 * before reading fields or the report file.
 */
package cn.jiguang.sessionstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import cn.jiguang.core.data.StatsStorage;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageSessionTrackerTest {
    private Application app;
    private Activity activity;
    private PageSessionTracker tracker;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).get();
        // A fresh tracker per test; the shared instance would carry state between tests.
        Constructor<PageSessionTracker> constructor = PageSessionTracker.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        tracker = constructor.newInstance();
    }

    /**
     * Submits a no-op and waits for it, so tasks queued before it have finished, provided the
     * executor runs tasks in submission order.
     */
    private void drain() throws Exception {
        Field field = PageSessionTracker.class.getDeclaredField("executor");
        field.setAccessible(true);
        ((ExecutorService) field.get(tracker)).submit(() -> { }).get();
    }

    private JSONArray reports() throws Exception {
        File file = new File(app.getFilesDir(), StatsStorage.REPORT_FILE);
        return new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void pageStayIsRecordedAndCached() throws Exception {
        tracker.startSession(activity);
        // Backdates the start by 3000 ms, so endSession computes a stay of 3; the duration is kept
        // in whole seconds.
        tracker.startTime -= 3000L;
        tracker.endSession(activity);
        drain();

        assertEquals(1, tracker.pageRecords.size());
        assertEquals(Activity.class.getName(), tracker.pageRecords.get(0).pageName);
        assertEquals(3L, tracker.pageRecords.get(0).duration);
        assertNotNull(tracker.cachedData);
        // The first start opened a session and reported it.
        assertEquals(1, reports().length());
    }

    @Test
    public void applicationContextIsRefused() throws Exception {
        // An Application is not an Activity, and both calls are expected to leave the tracker
        // untouched.
        tracker.startSession(app);
        tracker.endSession(app);
        drain();

        assertEquals(0L, tracker.startTime);
        assertTrue(tracker.pageRecords.isEmpty());
        assertNull(tracker.cachedData);
    }

    @Test
    public void sessionAfterTimeoutIsReportedWithCachedPages() throws Exception {
        tracker.startSession(activity);
        tracker.endSession(activity);
        drain();
        // Moves the last end time back one second past the timeout, so the next start counts as a
        // new session; sessionTimeout is in seconds, hence the factor of 1000.
        tracker.endTime -= (tracker.sessionTimeout + 1) * 1000L;

        tracker.startSession(activity);
        drain();

        // First session, then the new session and the cached pages.
        assertEquals(3, reports().length());
        // Sending the cached pages clears both the page records and the cache.
        assertTrue(tracker.pageRecords.isEmpty());
        assertNull(tracker.cachedData);
    }
}
