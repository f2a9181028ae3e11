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
import java.util.Map;

import standin.aliyun.AliyunServices;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTrackerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void reportUrlCarriesTheEventAndItsEncodedArgsAmongTheFixedFields() {
        PlaybackTracker.generateRequestId();
        PlaybackTracker.setVideoUrl("https://vod.cn-shanghai.aliyuncs.com/media/a b.mp4");

        String url = new PlaybackTracker(context).buildUrl("2003", ReportUtils.encode("vt=5&x=1"));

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
        AliyunServices.clearReports();
        PlaybackTracker.generateRequestId();

        PlayStartReport.report(5, context);
        PlayStopReport.report(9, context);
        LoadReport.report(new LoadReport.LoadInfo(), context);

        Map<String, Map<String, String>> byEvent = new HashMap<>();
        for (int i = 0; i < 500 && !byEvent.keySet().containsAll(Arrays.asList("2003", "2002", "2010")); i++) {
            Thread.sleep(10);
            for (Map<String, String> report : AliyunServices.reports()) {
                byEvent.put(report.get("e"), report);
            }
        }
        assertEquals("vt=5", byEvent.get("2003").get("args"));
        assertEquals("vt=9", byEvent.get("2002").get("args"));
        assertFalse(byEvent.get("2003").get("ri").isEmpty());
        assertEquals(byEvent.get("2003").get("ri"), byEvent.get("2002").get("ri"));
        assertEquals("", byEvent.get("2010").get("ri"));
    }
}
