/*
 * Sends a buffering report. `buildParams` joins vt and cost, encodes the joined string, and
 * `report` places it as the args of event 2011 in a URL from a fresh PlaybackTracker.
 */
package com.aliyun.vodplayer.report;

import android.content.Context;

/**
 * 上报Buffer
 */
public class BufferReport {

    public static class BufferInfo {
        public long timestamp; //vt
        public long cost; //cost	耗时
    }

    public static void report(BufferInfo info, Context context) {
        String params = BufferReport.buildParams(info);
        ReportUtils.sendReport(new PlaybackTracker(context).buildUrl("2011", params));
    }

    private static String buildParams(BufferInfo info) {
        StringBuilder sb = new StringBuilder();
        sb.append("vt=" + info.timestamp);
        sb.append("&cost=" + info.cost);
        // The joined fragment is encoded as one string and placed after args= by PlaybackTracker.
        return ReportUtils.encode(sb.toString());
    }
}
