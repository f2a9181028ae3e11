/*
 * Sends a playback-stop report as event 2002 with vt as encoded args, then clears the shared
 * request id in PlaybackTracker.
 */
package com.aliyun.vodplayer.report;

import android.content.Context;

/**
 * 上报播放结束或停止
 */
public class PlayStopReport {

    public static void report(long timestamp, Context context) {
        String params = PlayStopReport.buildParams(timestamp);
        ReportUtils.sendReport(new PlaybackTracker(context).buildUrl("2002", params));

        // Cleared only after the URL is built, so the stop event still carries the session's id.
        // Later events are built with a null id until generateRequestId runs again.
        PlaybackTracker.clearRequestId();
    }

    private static String buildParams(long timestamp) {
        StringBuilder sb = new StringBuilder();
        sb.append("vt=" + timestamp);
        return ReportUtils.encode(sb.toString());
    }
}
