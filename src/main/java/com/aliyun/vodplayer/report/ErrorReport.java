/*
 * Sends a player error report as event 3002 with vt, error_code and error_msg as encoded args. It
 * also records when the last report was attempted in a public static field that other code can
 * read.
 */
package com.aliyun.vodplayer.report;

import android.content.Context;

/**
 * 上报播放器错误信息
 */
public class ErrorReport {

    public static class ErrorInfo {
        public long timestamp; //vt
        public String errorCode; //error_code	错误码
        public String errorMsg; //error_msg	错误信息
    }

    /**
     * Wall-clock millis of the latest report call, -1 before the first. It is set before the URL
     * is built, so it changes even if sending then fails.
     */
    public static long lastReportTime = -1;

    /**
     * 上报错误信息
     */
    public static void report(ErrorInfo errorInfo, Context context) {
        lastReportTime = System.currentTimeMillis();
        String params = ErrorReport.buildParams(errorInfo);
        ReportUtils.sendReport(new PlaybackTracker(context).buildUrl("3002", params));
    }

    private static String buildParams(ErrorInfo errorInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append("vt=" + errorInfo.timestamp);
        // Both strings are concatenated as they are; a null field becomes the text null in the
        // query.
        sb.append("&error_code=" + errorInfo.errorCode);
        sb.append("&error_msg=" + errorInfo.errorMsg);
        return ReportUtils.encode(sb.toString());
    }
}
