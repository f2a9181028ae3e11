/*
 * Pushes each native status in CODES through a PlayerEventBridge that wraps a MediaPlayerCore, and
 * checks the errors the core's listener receives, in order. Three statuses that are not errors
 * follow and must add nothing.
 */
package com.aliyun.vodplayer.volume;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aliyun.vodplayer.media.IAliyunVodPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageHandlerTest {

    /** The native status (what, arg0, arg1) the engine reports, and the player error it becomes. */
    private static final int[][] CODES = {
            {0, 5, 1, 401}, {0, 5, 2, 504}, {0, 5, 17, 602}, {0, 5, 4, 505},
            {3, 5, 0, -1002}, {3, 2, 6, 502}, {3, 2, 7, 506}, {3, 2, 9, 504}, {3, 2, 1, 505},
            {1, 23, 0, 511}, {1, 8, 1, 401}, {1, 8, 2, 510}, {10, 0, 0, 509},
    };

    @Test
    public void mapsNativeStatusCodesToPlayerErrors() {
        MediaPlayerCore core = new MediaPlayerCore(RuntimeEnvironment.getApplication());
        final List<Integer> errors = new ArrayList<>();
        core.setOnErrorListener(new IAliyunVodPlayer.OnErrorListener() {
            @Override
            public void onError(int code, int extra, String msg) {
                errors.add(code);
            }
        });
        PlayerEventBridge bridge = new PlayerEventBridge(core);
        List<Integer> expected = new ArrayList<>();
        for (int[] row : CODES) {
            // No data object is passed with any status.
            bridge.onStatus(row[0], row[1], row[2], null);
            expected.add(row[3]);
        }
        // Statuses that are no errors: prepared, seek done, buffering start.
        bridge.onStatus(3, 3, 0, null);
        bridge.onStatus(2, 17, 0, null);
        bridge.onStatus(1, 20, 0, null);

        // Idling the main looper lets any posted error callbacks run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Equality also rules out extra errors from the three non-error statuses.
        assertEquals(expected, errors);
    }
}
