package com.aliyun.vodplayer.report;

import android.content.Context;

/**
 * 上报播放信息: the native player's properties 18001, 18002 and 18004 at a playback position,
 * either once on the player's request (fixed) or on each tick of the position clock (interval).
 */
public class PlayInfoReport {

    public enum PlayInfoType {
        fixed,
        interval
    }

    public static class PlayInfoEvent {
        public PlayInfoType type;
        public long videoTime; //vt
        public long value18001;
        public long value18002;
        public long value18004;
    }

    public static void report(PlayInfoEvent event, Context context) {
        String params = PlayInfoReport.buildParams(event);
        ReportUtils.sendReport(new PlaybackTracker(context).buildUrl("9002", params));
    }

    private static String buildParams(PlayInfoEvent event) {
        StringBuilder sb = new StringBuilder();
        sb.append("vt=" + event.videoTime);
        // Appends the enum name, fixed or interval.
        sb.append("&type=" + event.type);
        sb.append("&18001=" + event.value18001);
        sb.append("&18002=" + event.value18002);
        sb.append("&18004=" + event.value18004);
        // The whole query is encoded as one value, so "vt=5&type=fixed" becomes
        // "vt%3D5%26type%3Dfixed".
        return ReportUtils.encode(sb.toString());
    }
}
