/*
 * A mutable record of one download: the video, quality and format, display data, progress, save
 * path, status and the segment index to resume from. The vid, quality and format together identify
 * the item. The download records match on them, and createSavePath builds the file name from them,
 * for example dir/vid_HD.mp4.
 */
package com.aliyun.vodplayer.downloader;

/**
 * 一个下载项的信息与状态
 */
public class AliyunDownloadMediaInfo {

    /**
     * A new instance has no status: the field stays null until setStatus is called.
     */
    public enum Status {
        Idle, Prepare, Wait, Start, Stop, Complete, Error
    }

    private String vid;
    private String quality;
    private String format;
    private String title;
    private String coverUrl;
    private int duration;
    private int size;
    /**
     * Holds the last value from the task's progress listener, the same value passed on as the
     * percent in onProgress.
     */
    private int progress;
    private String savePath;
    /**
     * While this is null, the download records store the text "null" as the status.
     */
    private Status status;
    /**
     * Defaults to 0 until the index listener records a saved segment.
     */
    private int downloadIndex;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * m3u8 片段下标，续传时从这里开始
     */
    public int getDownloadIndex() {
        return downloadIndex;
    }

    public void setDownloadIndex(int downloadIndex) {
        this.downloadIndex = downloadIndex;
    }
}
