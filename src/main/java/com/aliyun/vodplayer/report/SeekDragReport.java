/*
 * Sends a seek-drag report as event 2004 with the drag start and end positions as encoded args. It
 * records the time of the last report in a public static field.
 */
package com.aliyun.vodplayer.report;

import android.content.Context;

/**
 * 上报进度条拖动
 */
public class SeekDragReport {

    public static class DragInfo {
        public long dragFromTimestamp; //drag_from_timestamp
        public long dragToTimestamp; //drag_to_timestamp
    }

    /**
     * Millis of the latest drag report. Unlike the -1 markers in the other reports, it defaults to
     * 0 until the first call.
     */
    public static long lastDragTime;

    public static void report(DragInfo dragInfo, Context context) {
        lastDragTime = System.currentTimeMillis();
        String params = SeekDragReport.buildParams(dragInfo);
        ReportUtils.sendReport(new PlaybackTracker(context).buildUrl("2004", params));
    }

    private static String buildParams(DragInfo dragInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append("drag_from_timestamp=" + dragInfo.dragFromTimestamp);
        sb.append("&drag_to_timestamp=" + dragInfo.dragToTimestamp);
        return ReportUtils.encode(sb.toString());
    }
}
