/*
 * Sends render timings as event 9004. Unlike the other reports, its args hold vrt and art instead
 * of a vt timestamp, joined and encoded as one string.
 */
package com.aliyun.vodplayer.report;

import android.content.Context;

/**
 * 上报渲染时间
 */
public class RenderTimeReport {

    public static class RenderTimeInfo {
        public long videoRenderTime; //vrt 视频渲染时间
        public long audioRenderTime; //art 音频渲染时间
    }

    /**
     * 上报渲染时间
     */
    public static void report(RenderTimeInfo renderTimeInfo, Context context) {
        String params = RenderTimeReport.buildParams(renderTimeInfo);
        ReportUtils.sendReport(new PlaybackTracker(context).buildUrl("9004", params));
    }

    private static String buildParams(RenderTimeInfo renderTimeInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append("vrt=" + renderTimeInfo.videoRenderTime);
        sb.append("&art=" + renderTimeInfo.audioRenderTime);
        // The joined pair is encoded once and used as the args value in the tracker URL.
        return ReportUtils.encode(sb.toString());
    }
}
