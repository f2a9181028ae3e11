/*
 * Video details read from the VideoInfo JSON node. The constructor is private, so instances only
 * come from parse. parse returns null for null input and otherwise sets each field from its own
 * key.
 */
package com.aliyun.vodplayer.playinfo.model;

import com.aliyun.vodplayer.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 视频信息
 */
public class VideoInfo {
    /**
     * The empty defaults only hold before parse runs; parse replaces each field with
     * JsonUtil.getString's result.
     */
    private String customerId = "";       // 客户Id
    private String videoId = "";          // 视频id
    private String status = "";           // 视频状态
    private String title = "";            // 标题
    private String coverUrl = "";         // 封面地址

    private VideoInfo() {
    }

    /**
     * 解析JSONObject
     */
    public static VideoInfo parse(JSONObject jsonObject) {
        // Null input gives null, which PlayInfoResponse.parse stores as is.
        if (jsonObject == null) {
            return null;
        }

        VideoInfo videoInfo = new VideoInfo();

        videoInfo.customerId = JsonUtil.getString(jsonObject, "CustomerId");
        videoInfo.videoId = JsonUtil.getString(jsonObject, "VideoId");
        videoInfo.title = JsonUtil.getString(jsonObject, "Title");
        videoInfo.status = JsonUtil.getString(jsonObject, "Status");
        // The key is "CoverURL", in capitals, unlike the field name.
        videoInfo.coverUrl = JsonUtil.getString(jsonObject, "CoverURL");

        return videoInfo;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

}
