/*
 * Sends a report about loading during playback as event 2010. vt and cost are joined, encoded
 * together and passed as args to the URL of a new PlaybackTracker.
 */
package com.aliyun.vodplayer.report;

import android.content.Context;

/**
 * 上报播放过程中加载
 */
public class LoadReport {

    public static class LoadInfo {
        public long timestamp; //vt
        public long cost; //cost	耗时
    }

    /**
     * 上报加载
     */
    public static void report(LoadInfo loadInfo, Context context) {
        String params = LoadReport.buildParams(loadInfo);
        ReportUtils.sendReport(new PlaybackTracker(context).buildUrl("2010", params));
    }

    private static String buildParams(LoadInfo loadInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append("vt=" + loadInfo.timestamp);
        sb.append("&cost=" + loadInfo.cost);
        return ReportUtils.encode(sb.toString());
    }
}
