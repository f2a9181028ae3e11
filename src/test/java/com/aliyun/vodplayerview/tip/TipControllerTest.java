/*
 * Drives TipController's buffer, seek and network tips over a live activity and reads what each
 * popup shows through Robolectric's latest popup window. The buffer tip computes a percent from
 * positions, and the seek tip moves a shown time by a delta and stops at zero. The network tip
 * reads the active network that connect sets on the ConnectivityManager shadow.
 */
package com.aliyun.vodplayerview.tip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvavik.med.fen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class TipControllerTest {

    private Activity activity;
    private View anchor;
    private TipController controller;

    @Before
    public void setUp() {
        // The activity is fully set up so that the anchor view is attached to a window when popups
        // are shown against it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        anchor = new View(activity);
        activity.setContentView(anchor);
        controller = new TipController(activity);
    }

    private PopupWindow popup() {
        // Each test reads the popup that the application showed most recently.
        return shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    private String popupText() {
        return ((TextView) popup().getContentView().findViewById(R.id.alivc_tip_text)).getText().toString();
    }

    /**
     * Replaces the active network with one of the given type, connected or not.
     */
    private void connect(int type, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void bufferTipShowsItsPercentAndHideReturnsIt() {
        controller.showBufferTip(anchor, 30);
        assertTrue(popup().isShowing());
        assertEquals("Buffering 30%", popupText());

        // 20 s buffered ahead of 60 s still to play.
        controller.updateBufferTip(60_000, 40_000, 100_000);
        // The 20000 ms buffered ahead over the 60000 ms remaining gives 20000 * 100 / 60000 = 33.
        assertEquals("Buffering 33%", popupText());
        // Hiding returns the last percent shown; a second hide, with no tip showing, returns -1.
        assertEquals(33, controller.hideBufferTip());
        assertFalse(popup().isShowing());
        assertEquals(-1, controller.hideBufferTip());

        controller.showBufferTip(anchor, 0);
        // Nothing left to play counts as fully buffered, 100, with no division by the zero
        // remaining.
        controller.updateBufferTip(100_000, 100_000, 100_000);
        assertEquals(100, controller.hideBufferTip());
    }

    @Test
    public void seekTipMovesFromTheShownTimeAndNotBeforeTheStart() {
        // The time shows as minutes and seconds, so 65000 ms reads 01:05.
        controller.showSeekTip(anchor, 65_000);
        assertEquals("01:05", popupText());

        // The delta is added to the shown time, 65 s + 10 s = 75 s, and the new time is returned.
        assertEquals(75_000, controller.updateSeekTip(10_000));
        assertEquals("01:15", popupText());
        // 75 s - 90 s would be -15 s, so the time stops at 0.
        assertEquals(0, controller.updateSeekTip(-90_000));
        assertEquals("00:00", popupText());
    }

    @Test
    public void networkTipShowsTheConnectionState() {
        connect(ConnectivityManager.TYPE_WIFI, true);
        controller.showNetworkTip(anchor);
        assertEquals("Playing over Wi-Fi", popupText());

        connect(ConnectivityManager.TYPE_MOBILE, false);
        // With View.GONE the text keeps the old state even though the network has dropped.
        controller.updateNetworkTip(View.GONE);
        assertEquals("Playing over Wi-Fi", popupText());
        // With View.VISIBLE the tip reads the network again and shows the change.
        controller.updateNetworkTip(View.VISIBLE);
        assertEquals("No network connection", popupText());

        connect(ConnectivityManager.TYPE_MOBILE, true);
        controller.updateNetworkTip(View.VISIBLE);
        assertEquals("Playing over mobile data", popupText());
        controller.hideNetworkTip();
        assertFalse(popup().isShowing());
    }
}
