/*
 * Feeds MediaDownloader's handler the messages its native side would post, and checks which of the
 * four listeners each one reaches, and in what order. Each report is decoded from its state, its
 * code and its JSON text. All the listeners append to one list, so the final assertion checks both
 * the decoding and the order of delivery.
 */
package com.aliyun.vodplayer.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaDownloaderTest {

    @Test
    public void nativeReportsReachTheListenersAsTheyAreDecoded() {
        MediaDownloader downloader = new MediaDownloader();
        List<String> heard = new ArrayList<>();
        // Each listener writes a line that names its kind, so a report that reached the wrong
        // listener would show up as a different line.
        downloader.setProgressListener((url, progress) -> heard.add(url + " progress " + progress));
        downloader.setErrorListener((url, code, msg) -> heard.add(url + " error " + code + " " + msg));
        downloader.setIndexListener((url, index) -> heard.add(url + " index " + index));
        downloader.setCompleteListener(customData -> heard.add("complete " + customData));

        report(downloader, 24, 0, "{\"url\":\"u\",\"progress\":55}");
        // Progress never goes back: a lower report repeats the highest seen.
        report(downloader, 24, 0, "{\"url\":\"u\",\"progress\":40}");
        report(downloader, 26, 16, "{\"url\":\"u\",\"index\":3}");
        report(downloader, 25, 404, "{\"url\":\"u\",\"msg\":\"HTTP 404\"}");
        // Unreadable data, an unknown info code and an unknown state reach no listener.
        report(downloader, 25, 401, null);
        report(downloader, 26, 99, "{}");
        report(downloader, 27, 0, "{}");
        report(downloader, 26, 13, "{\"url\":\"u\"}");
        // Sending only queues the messages; idling the main looper delivers them before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The complete listener gets the JSON text exactly as it came, not a field read from it.
        assertEquals(Arrays.asList("u progress 55", "u progress 55", "u index 3", "u error 404 HTTP 404",
                "complete {\"url\":\"u\"}"), heard);
    }

    private static void report(MediaDownloader downloader, int state, int code, String customData) {
        // Message 9 carries the state in arg1, the code in arg2 and the JSON text in obj.
        downloader.handler.obtainMessage(9, state, code, customData).sendToTarget();
    }
}
