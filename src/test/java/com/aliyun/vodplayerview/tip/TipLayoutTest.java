/*
 * Checks under Robolectric how TipLayout shows and hides its tip views: which tip is visible after
 * each show call, the text of the error and progress tips, how button clicks reach a
 * TipClickListener, and what hideAllTips does. The tip helper returns null when no child has the
 * requested type, and text would then throw, so each test shows a tip before reading it.
 */
package com.aliyun.vodplayerview.tip;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.aliyun.vodplayerview.tip.view.ErrorTipView;
import com.aliyun.vodplayerview.tip.view.LoadingTipView;
import com.aliyun.vodplayerview.tip.view.ProgressTipView;
import com.aliyun.vodplayerview.tip.view.ReplayTipView;
import com.ralvavik.med.fen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TipLayoutTest {

    /**
     * Each test gets a fresh layout, because JUnit creates a new instance of the class for every
     * test method; it is built on the Robolectric application context.
     */
    private final TipLayout layout = new TipLayout(RuntimeEnvironment.getApplication());

    /**
     * Returns the first child whose class is type or a subclass of it, or null when no child
     * matches.
     */
    private View tip(Class<? extends View> type) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (type.isInstance(layout.getChildAt(i))) {
                return layout.getChildAt(i);
            }
        }
        return null;
    }

    private String text(Class<? extends View> type, int id) {
        return ((TextView) tip(type).findViewById(id)).getText().toString();
    }

    @Test
    public void errorReplacesLoadingAndLoadingStaysBehindIt() {
        layout.showLoadingTip();
        // Example: code 4001, extra 7 and the message "Network timeout" must render as "Network
        // timeout (error 4001, 7)".
        layout.showErrorTip(4001, 7, "Network timeout");

        assertEquals(View.INVISIBLE, tip(LoadingTipView.class).getVisibility());
        assertEquals(View.VISIBLE, tip(ErrorTipView.class).getVisibility());
        assertEquals("Network timeout (error 4001, 7)", text(ErrorTipView.class, R.id.alivc_tip_error_text));

        // A second showLoadingTip while the error tip is up must not bring the loading tip back in
        // front of it.
        layout.showLoadingTip();
        assertEquals(View.INVISIBLE, tip(LoadingTipView.class).getVisibility());
    }

    @Test
    public void tipClicksReachTheListenerOnlyWhenSet() {
        // The loading, error and replay tips are shown first so that all four button ids can be
        // found; this first round of clicks has no listener and must not throw.
        layout.showLoadingTip();
        layout.showErrorTip(1, 0, "x");
        layout.showReplayTip();
        // The expected string below lists the callbacks in this click order.
        int[] buttons = {R.id.alivc_tip_continue, R.id.alivc_tip_stop, R.id.alivc_tip_retry, R.id.alivc_tip_replay};
        for (int id : buttons) {
            layout.findViewById(id).performClick();
        }

        final StringBuilder heard = new StringBuilder();
        layout.setOnTipClickListener(new TipLayout.TipClickListener() {
            public void onContinuePlay() { heard.append("continue "); }
            public void onStopPlay() { heard.append("stop "); }
            public void onRetryPlay() { heard.append("retry "); }
            public void onReplay() { heard.append("replay"); }
        });
        for (int id : buttons) {
            layout.findViewById(id).performClick();
        }
        // Only the second round is heard, so clicks made while no listener was set were not
        // delivered later.
        assertEquals("continue stop retry replay", heard.toString());
    }

    @Test
    public void progressShowsItsPercentAndHideAllHidesEveryTip() {
        layout.showLoadingTip();
        layout.showErrorTip(1, 0, "x");
        layout.showReplayTip();
        // setProgress also makes the progress tip visible, and 42 must read "Loading 42%".
        layout.setProgress(42);
        assertEquals(View.VISIBLE, tip(ProgressTipView.class).getVisibility());
        assertEquals("Loading 42%", text(ProgressTipView.class, R.id.alivc_tip_text));

        layout.hideAllTips();
        for (int i = 0; i < layout.getChildCount(); i++) {
            assertEquals(View.INVISIBLE, layout.getChildAt(i).getVisibility());
        }
        // Exactly four children, one for each kind of tip shown in this test.
        assertEquals(4, layout.getChildCount());
    }
}
