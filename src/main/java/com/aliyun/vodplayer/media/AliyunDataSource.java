/*
 * Describes a video to play or download by its id with an access key pair and play key. It also
 * carries the wanted quality and the stream's format, title and size. Only the nested builder
 * fills it, writing straight into one instance. Fields never set stay null, false or 0.
 */
package com.aliyun.vodplayer.media;

import android.content.Context;

/**
 * A video by its id, played with the account's key pair and play key.
 */
public class AliyunDataSource {
    private String videoId;
    private String accessKeyId;
    private String accessKeySecret;
    private String playKey;
    private String quality;
    private boolean forceQuality;
    private String format;
    private String title;
    private int size;

    /**
     * The constructor is private, so instances come only from the builder.
     */
    private AliyunDataSource() {
    }

    public String getVideoId() {
        return videoId;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getPlayKey() {
        return playKey;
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

    public static class AliyunDataSourceBuilder {
        /**
         * The instance is created with the builder, and build() returns this same object each
         * time. Two build() calls share one source, and a setter called after build() changes the
         * source already handed out.
         */
        private final AliyunDataSource source = new AliyunDataSource();

        public AliyunDataSourceBuilder(Context context) {
        }

        public AliyunDataSourceBuilder setVideoId(String videoId) {
            source.videoId = videoId;
            return this;
        }

        public AliyunDataSourceBuilder setAccessKeyId(String accessKeyId) {
            source.accessKeyId = accessKeyId;
            return this;
        }

        public AliyunDataSourceBuilder setAccessKeySecret(String accessKeySecret) {
            source.accessKeySecret = accessKeySecret;
            return this;
        }

        public AliyunDataSourceBuilder setPlayKey(String playKey) {
            source.playKey = playKey;
            return this;
        }

        public AliyunDataSourceBuilder setQuality(String quality) {
            source.quality = quality;
            return this;
        }

        public AliyunDataSourceBuilder setForceQuality(boolean forceQuality) {
            source.forceQuality = forceQuality;
            return this;
        }

        public AliyunDataSourceBuilder setFormat(String format) {
            source.format = format;
            return this;
        }

        public AliyunDataSourceBuilder setTitle(String title) {
            source.title = title;
            return this;
        }

        public AliyunDataSourceBuilder setSize(int size) {
            source.size = size;
            return this;
        }

        /**
         * Returns the instance as it stands, without checking any field; for example, a source
         * built without setVideoId has a null video id.
         */
        public AliyunDataSource build() {
            return source;
        }
    }
}
