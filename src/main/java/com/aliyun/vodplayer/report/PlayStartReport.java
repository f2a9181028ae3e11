/*
 * Sends a playback-start report as event 2003 with only vt as encoded args. Each call also records
 * the current time in a public static field.
 */
package com.aliyun.vodplayer.report;

import android.content.Context;

/**
 * 上报播放开始
 */
public class PlayStartReport {

    /**
     * Millis of the latest start report, -1 until `report` first runs; set before the request is
     * built.
     */
    public static long lastStartTime = -1;

    public static void report(long timestamp, Context context) {
        lastStartTime = System.currentTimeMillis();
        String params = PlayStartReport.buildParams(timestamp);
        ReportUtils.sendReport(new PlaybackTracker(context).buildUrl("2003", params));
    }

    private static String buildParams(long timestamp) {
        StringBuilder sb = new StringBuilder();
        sb.append("vt=" + timestamp);
        return ReportUtils.encode(sb.toString());
    }
}
