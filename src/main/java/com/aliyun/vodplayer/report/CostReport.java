/*
 * Sends a timing report. The vt and cost pair is joined, encoded as one string, and passed as the
 * args of event 3001 in a URL built by a new PlaybackTracker.
 */
package com.aliyun.vodplayer.report;

import android.content.Context;

/**
 * 上报计时
 */
public class CostReport {

    public static class CostInfo {
        public long timestamp; //vt
        public long cost;   //cost	耗时
    }

    /**
     * 上报计时
     * @param costInfo 计时
     * @param context Context
     */
    public static void report(CostInfo costInfo, Context context) {
        String params = CostReport.buildParams(costInfo);
        // A new tracker per call means the URL's t value is the time of this call.
        ReportUtils.sendReport(new PlaybackTracker(context).buildUrl("3001", params));
    }

    private static String buildParams(CostInfo costInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append("vt=" + costInfo.timestamp);
        sb.append("&cost=" + costInfo.cost);
        return ReportUtils.encode(sb.toString());
    }
}
