/*
 * Checks how MainActivity's splash dialog depends on the React instance manager. The splash closes
 * when the React context initializes, and closes after a 3000 ms fallback when the activity is not
 * registered as a listener. A destroyed activity no longer dismisses it, and a configuration
 * change is sent out again as a broadcast. Each test drives the main looper by hand through its
 * Robolectric shadow, so queued work runs only at idle or idleFor.
 */
package com.ralvavik.med.fen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import com.facebook.react.ReactInstanceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reaches the instance manager through the application's React native host.
     */
    private static ReactInstanceManager manager(ActivityController<MainActivity> controller) {
        return ((MainApplication) controller.get().getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @Test
    public void splashShowsUntilReactContextIsInitialized() {
        // After create alone the splash is already showing, before the looper has run.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());

        // Idling lets the React context initialize and reach the activity's listener, which
        // dismisses the splash.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(splash.isShowing());
        assertNotNull(manager(controller).getCurrentReactContext());
    }

    @Test
    public void splashIsDismissedAfter3000msWhenNoContextComes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        Dialog splash = ShadowDialog.getLatestDialog();
        // Unregistered, the activity never hears of the context: only the fallback can dismiss.
        manager(controller).removeReactInstanceEventListener(controller.get());
        // The plain idle must not dismiss the splash: no listener hears of the context, and the
        // fallback is still waiting on its delay.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isShowing());

        // Moving the looper clock by exactly 3000 ms is enough to fire the fallback dismissal.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000));
        assertFalse(splash.isShowing());
    }

    @Test
    public void configurationChangeIsBroadcast() {
        // setup takes the activity through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Configuration config = new Configuration();
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;

        activity.onConfigurationChanged(config);

        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The last recorded broadcast is the one sent by this onConfigurationChanged call.
        Intent intent = broadcasts.get(broadcasts.size() - 1);
        assertEquals("onConfigurationChanged", intent.getAction());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE,
                ((Configuration) intent.getParcelableExtra("newConfig")).orientation);
    }

    @Test
    public void destroyedActivityIsNoLongerToldOfTheContext() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        Dialog splash = ShadowDialog.getLatestDialog();
        // The activity is destroyed before the looper has run, so the context initializes only
        // after destruction.
        controller.destroy();
        // Shown again: only an activity still told of the context would dismiss it.
        splash.show();

        shadowOf(Looper.getMainLooper()).idle();

        // No newer dialog appeared and the same splash is still showing, so nothing dismissed it.
        assertSame(splash, ShadowDialog.getLatestDialog());
        assertTrue(splash.isShowing());
    }
}
