package com.aliyun.vodplayer.player.download.model;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;

/**
 * One downloadable stream: its URL, the key and circle count the downloader decrypts it with, and
 * the media info shown to the caller.
 */
public class DownloadItem {
    private String url;
    private String key;
    /**
     * 0 until setCircleCount is called.
     */
    private int circleCount;
    private AliyunDownloadMediaInfo mediaInfo;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
    }

    /**
     * The decrypt key handed to the downloader with setDownloadSourceKey.
     */
    public String getKey() {
        return key;
    }

    /**
     * The circle count handed to the downloader together with the key.
     */
    public int getCircleCount() {
        return circleCount;
    }

    public AliyunDownloadMediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void setMediaInfo(AliyunDownloadMediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }
}
