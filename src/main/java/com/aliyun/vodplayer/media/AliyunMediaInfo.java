/*
 * A mutable holder for what is known about a prepared video, filled through its setters.
 */
package com.aliyun.vodplayer.media;

import java.util.ArrayList;
import java.util.List;

/**
 * What the player knows of the prepared video: title, cover, status, duration and the qualities
 * it can play.
 */
public class AliyunMediaInfo {
    private String videoId;
    private String title;
    private String status;
    private String postUrl;
    private int duration;
    /**
     * Starts empty, so getQualities never returns null. addQuality appends with no duplicate
     * check, so adding "HD" twice lists it twice.
     */
    private List<String> qualities = new ArrayList<>();

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Returns the live list rather than a copy, so a caller that changes it changes this info.
     */
    public List<String> getQualities() {
        return qualities;
    }

    public void addQuality(String quality) {
        qualities.add(quality);
    }
}
