/*
 * Sends an interval report as event 9001. The vt timestamp and interval value are joined, encoded
 * as one string and passed as args to a new PlaybackTracker URL.
 */
package com.aliyun.vodplayer.report;

import android.content.Context;

public class IntervalReport {
    public static class IntervalInfo {
        public long timestamp; //vt
        public long interval; //interval 上报的间隔
    }

    public static void report(IntervalInfo info, Context context) {
        String params = IntervalReport.buildParams(info);
        ReportUtils.sendReport(new PlaybackTracker(context).buildUrl("9001", params));
    }

    private static String buildParams(IntervalInfo info) {
        StringBuilder sb = new StringBuilder();
        sb.append("vt=" + info.timestamp);
        sb.append("&interval=" + info.interval);
        return ReportUtils.encode(sb.toString());
    }
}
