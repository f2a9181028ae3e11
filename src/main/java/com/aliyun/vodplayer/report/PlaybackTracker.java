/*
 * Builds tracking URLs for playback events. Static fields hold session values shared by every
 * instance: device id, terminal type, business id, request id, video URL and definition. The
 * static setters change them for all later reports. Each constructor call stamps its own time,
 * device model and uuid, and fills the device id and terminal type once. `buildUrl` appends a
 * query with every value, plus the caller's event id and args, to a fixed log endpoint.
 */
package com.aliyun.vodplayer.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 播放相关埋点
 */
public class PlaybackTracker {
    /**
     * The endpoint already carries a query, so `buildUrl` joins the rest with &.
     */
    private static String logUrl = "https://videocloud.cn-hangzhou.log.aliyuncs.com/logstores/" +
            "newplayer/track?APIVersion=0.6.0";
    private String time = "";
    private String logLevel = "";
    private String logVersion = "";
    private String productName = "";
    private static String appName = "saas_player";
    private static String deviceId = "";
    private static String businessId = "";
    private static String requestId = "";
    private static String videoType = "vod";
    private static String terminalType = "";
    private String extra = "";
    private String extraInfo = "";
    private String deviceModel = "";
    private String appVersion = "";
    private String uuid = "";
    private static String videoUrl = "";
    private static String userAgentType = "0";
    /**
     * Reported as dn; stays hd until `setDefinition` changes it for every later URL.
     */
    private static String definition = "hd";
    private String cdnIp = "0.0.0.0";
    private String region = "";

    public PlaybackTracker(Context context) {
        // Captured at construction; since each report creates its own tracker, t is the moment of
        // that report.
        this.time = "" + System.currentTimeMillis();
        this.logLevel = "info";
        this.logVersion = "1";
        this.productName = "player";
        // Cached in a static field and looked up only while empty, so one device id is reused
        // across trackers; an empty result is retried on the next construction.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = ReportUtils.getDeviceId(context);
        }
        // Likewise computed once: pad when ReportUtils.isPad says so, otherwise android.
        if (TextUtils.isEmpty(terminalType)) {
            terminalType = this.getTerminalType(context);
        }
        this.deviceModel = Build.MODEL;
        this.appVersion = "1.0";
        this.uuid = ReportUtils.getUuid(context);
        this.cdnIp = "0.0.0.0";
        this.region = "aliyun";
    }

    public static void setDefinition(String def) {
        definition = def;
    }

    private String getTerminalType(Context context) {
        if (ReportUtils.isPad(context)) {
            return "pad";
        } else {
            return "android";
        }
    }

    public static void generateRequestId() {
        requestId = UUID.randomUUID().toString();
    }

    public static void clearRequestId() {
        requestId = null;
    }

    public static void setBusinessId(String id) {
        businessId = id;
    }

    public static void setVideoUrl(String url) {
        videoUrl = url;
    }

    /**
     * Every value except eventId and args goes through encode here; args is inserted as given
     * because each report class encodes it before calling buildUrl.
     */
    private String buildQuery(String eventId, String args) {
        return "t=" + ReportUtils.encode(time)
                + "&ll=" + ReportUtils.encode(logLevel)
                + "&lv=" + ReportUtils.encode(logVersion)
                + "&pd=" + ReportUtils.encode(productName)
                + "&md=" + ReportUtils.encode(appName)
                + "&hn=" + ReportUtils.encode(deviceId)
                + "&bi=" + ReportUtils.encode(businessId)
                + "&ri=" + ReportUtils.encode(requestId)
                + "&e=" + eventId
                + "&args=" + args
                + "&vt=" + ReportUtils.encode(videoType)
                + "&tt=" + ReportUtils.encode(terminalType)
                + "&dm=" + ReportUtils.encode(deviceModel)
                + "&av=" + ReportUtils.encode(appVersion)
                + "&uuid=" + ReportUtils.encode(uuid)
                + "&vu=" + ReportUtils.encode(videoUrl)
                + "&ua=" + ReportUtils.encode(userAgentType)
                + "&dn=" + ReportUtils.encode(definition)
                + "&cdn_ip=" + ReportUtils.encode(cdnIp)
                + "&r=" + ReportUtils.encode(region);
    }

    public String buildUrl(String eventId, String args) {
        return logUrl + "&" + buildQuery(eventId, args);
    }
}
