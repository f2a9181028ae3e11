/*
 * Sends an unrecoverable-error report as event 4001. The integer code, message and vt are joined
 * and encoded as args; unlike ErrorReport, no time of the last report is kept.
 */
package com.aliyun.vodplayer.report;

import android.content.Context;

/**
 * 上报不可恢复的播放器错误
 */
public class FatalErrorReport {

    public static class FatalErrorInfo {
        public long timestamp; //vt
        public int errorCode; //error_code	错误码
        public String errorMsg; //error_msg	错误信息
    }

    /**
     * 上报错误信息
     */
    public static void report(FatalErrorInfo errorInfo, Context context) {
        String params = FatalErrorReport.buildParams(errorInfo);
        ReportUtils.sendReport(new PlaybackTracker(context).buildUrl("4001", params));
    }

    private static String buildParams(FatalErrorInfo errorInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append("vt=" + errorInfo.timestamp);
        sb.append("&error_code=" + errorInfo.errorCode);
        // A null message is appended as the text null.
        sb.append("&error_msg=" + errorInfo.errorMsg);
        return ReportUtils.encode(sb.toString());
    }
}
