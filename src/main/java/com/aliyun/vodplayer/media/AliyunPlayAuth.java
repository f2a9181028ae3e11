/*
 * Describes a video to play or download by a play auth string together with its id. It also
 * carries the wanted quality and the stream's format, title and size. Only the nested builder
 * fills it. Fields never set stay null, false or 0.
 */
package com.aliyun.vodplayer.media;

/**
 * A video played by a play auth: the Base64 JSON credentials the app's server issued for it.
 */
public class AliyunPlayAuth {
    private String playAuth;
    private String videoId;
    private String quality;
    private boolean forceQuality;
    private String format;
    private String title;
    private int size;

    /**
     * The constructor is private, so instances come only from the builder.
     */
    private AliyunPlayAuth() {
    }

    public String getPlayAuth() {
        return playAuth;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getQuality() {
        return quality;
    }

    /**
     * True: only the exact quality is played. False: the nearest available one.
     */
    public boolean isForceQuality() {
        return forceQuality;
    }

    /**
     * The format, title and size of the stream to download.
     */
    public String getFormat() {
        return format;
    }

    public String getTitle() {
        return title;
    }

    public int getSize() {
        return size;
    }

    public static class AliyunPlayAuthBuilder {
        /**
         * Created with the builder; build() returns this same instance each time. A setter called
         * after build() therefore still changes the auth already handed out.
         */
        private final AliyunPlayAuth auth = new AliyunPlayAuth();

        public AliyunPlayAuthBuilder setPlayAuth(String playAuth) {
            auth.playAuth = playAuth;
            return this;
        }

        public AliyunPlayAuthBuilder setVideoId(String videoId) {
            auth.videoId = videoId;
            return this;
        }

        public AliyunPlayAuthBuilder setQuality(String quality) {
            auth.quality = quality;
            return this;
        }

        public AliyunPlayAuthBuilder setForceQuality(boolean forceQuality) {
            auth.forceQuality = forceQuality;
            return this;
        }

        public AliyunPlayAuthBuilder setFormat(String format) {
            auth.format = format;
            return this;
        }

        public AliyunPlayAuthBuilder setTitle(String title) {
            auth.title = title;
            return this;
        }

        public AliyunPlayAuthBuilder setSize(int size) {
            auth.size = size;
            return this;
        }

        /**
         * Returns the instance without checking any field; for example, an auth built without
         * setPlayAuth has a null play auth string.
         */
        public AliyunPlayAuth build() {
            return auth;
        }
    }
}
