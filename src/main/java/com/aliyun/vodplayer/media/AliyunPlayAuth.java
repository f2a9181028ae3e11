package com.aliyun.vodplayer.media;

/**
 * A video played by a play auth: the Base64 JSON credentials the app's server issued for it.
 */
public class AliyunPlayAuth {
    private String playAuth;
    private String videoId;
    private String quality;
    private boolean forceQuality;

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

    public static class AliyunPlayAuthBuilder {
        private String playAuth;
        private String videoId;
        private String quality;
        private boolean forceQuality;

        public AliyunPlayAuthBuilder setPlayAuth(String playAuth) {
            this.playAuth = playAuth;
            return this;
        }

        public AliyunPlayAuthBuilder setVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public AliyunPlayAuthBuilder setQuality(String quality) {
            this.quality = quality;
            return this;
        }

        public AliyunPlayAuthBuilder setForceQuality(boolean forceQuality) {
            this.forceQuality = forceQuality;
            return this;
        }

        public AliyunPlayAuth build() {
            AliyunPlayAuth auth = new AliyunPlayAuth();
            auth.playAuth = playAuth;
            auth.videoId = videoId;
            auth.quality = quality;
            auth.forceQuality = forceQuality;
            return auth;
        }
    }
}
