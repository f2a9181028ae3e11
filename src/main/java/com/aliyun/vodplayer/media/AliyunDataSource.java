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

    public static class AliyunDataSourceBuilder {
        private String videoId;
        private String accessKeyId;
        private String accessKeySecret;
        private String playKey;
        private String quality;
        private boolean forceQuality;

        public AliyunDataSourceBuilder(Context context) {
        }

        public AliyunDataSourceBuilder setVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public AliyunDataSourceBuilder setAccessKeyId(String accessKeyId) {
            this.accessKeyId = accessKeyId;
            return this;
        }

        public AliyunDataSourceBuilder setAccessKeySecret(String accessKeySecret) {
            this.accessKeySecret = accessKeySecret;
            return this;
        }

        public AliyunDataSourceBuilder setPlayKey(String playKey) {
            this.playKey = playKey;
            return this;
        }

        public AliyunDataSourceBuilder setQuality(String quality) {
            this.quality = quality;
            return this;
        }

        public AliyunDataSourceBuilder setForceQuality(boolean forceQuality) {
            this.forceQuality = forceQuality;
            return this;
        }

        public AliyunDataSource build() {
            AliyunDataSource source = new AliyunDataSource();
            source.videoId = videoId;
            source.accessKeyId = accessKeyId;
            source.accessKeySecret = accessKeySecret;
            source.playKey = playKey;
            source.quality = quality;
            source.forceQuality = forceQuality;
            return source;
        }
    }
}
