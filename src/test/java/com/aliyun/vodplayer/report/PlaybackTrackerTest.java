/*
 * Checks the log-store URL that PlaybackTracker builds, field by field. It also checks that start,
 * stop and load reports sent to AliyunServices arrive with their event codes and request ids. The
 * second test sends three reports, then polls the service until all three have arrived before
 * comparing them.
 */
package com.aliyun.vodplayer.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.aliyun.AliyunServices;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTrackerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void reportUrlCarriesTheEventAndItsEncodedArgsAmongTheFixedFields() {
        // Sets the request id, so ri holds a 36-character id.
        PlaybackTracker.generateRequestId();
        // The space in the video URL comes out as '+' in vu, as form encoding writes it.
        PlaybackTracker.setVideoUrl("https://vod.cn-shanghai.aliyuncs.com/media/a b.mp4");

        // The args are encoded once here and appear unchanged in the URL as vt%3D5%26x%3D1, not
        // encoded a second time.
        String url = new PlaybackTracker(context).buildUrl("2003", ReportUtils.encode("vt=5&x=1"));

        // The fields come in a fixed order; those that depend on the device or the time are
        // matched loosely.
        assertTrue(url, url.matches("https://videocloud\\.cn-hangzhou\\.log\\.aliyuncs\\.com/logstores/newplayer/"
                + "track\\?APIVersion=0\\.6\\.0&t=\\d+&ll=info&lv=1&pd=player&md=saas_player&hn=[^&]*&bi=[^&]*"
                + "&ri=[-0-9a-f]{36}&e=2003&args=vt%3D5%26x%3D1&vt=vod&tt=android&dm=[^&]*&av=1\\.0"
                + "&uuid=[-0-9a-f]{36}&vu=https%3A%2F%2Fvod\\.cn-shanghai\\.aliyuncs\\.com%2Fmedia%2Fa\\+b\\.mp4"
                + "&ua=0&dn=[^&]*&cdn_ip=0\\.0\\.0\\.0&r=aliyun"));
    }

    /** A stop report still carries the request id; the reports after it carry none. */
    @Test
    public void theLogStoreReceivesTheReportsOfOnePlayback() throws InterruptedException {
        AliyunServices.start();
        // Clears earlier reports so only this test's reports are collected below.
        AliyunServices.clearReports();
        PlaybackTracker.generateRequestId();

        // The start, stop and load reports map to event codes 2003, 2002 and 2010.
        PlayStartReport.report(12345, context);
        PlayStopReport.report(12346, context);
        LoadReport.LoadInfo load = new LoadReport.LoadInfo();
        load.timestamp = 12347;
        LoadReport.report(load, context);

        // Keyed by args: reports of other players in this JVM may come in between.
        Map<String, Map<String, String>> byArgs = new HashMap<>();
        List<String> args = Arrays.asList("vt=12345", "vt=12346", "vt=12347&cost=0");
        // The reports arrive after the calls return, so this polls every 10 ms, for up to about 10
        // s, until all three args are present.
        for (int i = 0; i < 1000 && !byArgs.keySet().containsAll(args); i++) {
            Thread.sleep(10);
            for (Map<String, String> report : AliyunServices.reports()) {
                // A later report with the same args replaces the earlier one.
                byArgs.put(report.get("args"), report);
            }
        }
        Map<String, String> start = byArgs.get("vt=12345");
        Map<String, String> stop = byArgs.get("vt=12346");
        assertEquals("2003 2002 2010", start.get("e") + " " + stop.get("e") + " " + byArgs.get("vt=12347&cost=0").get("e"));
        assertFalse(start.get("ri").isEmpty());
        assertEquals(start.get("ri"), stop.get("ri"));
        // The load report, sent after the stop, carries an empty ri.
        assertEquals("", byArgs.get("vt=12347&cost=0").get("ri"));
    }
}
