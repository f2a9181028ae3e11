/*
 * Splits a top-level play-info response into its PlayAuth, request id and VideoInfo parts. Any
 * parse problem yields an empty response, never null.
 */
package com.aliyun.vodplayer.playinfo.model;

import com.aliyun.vodplayer.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PlayInfo与VideoInfo的解析结果
 */
public class PlayInfoResponse {
    private String requestId = "";           // 请求id
    private PlayAuth playAuth;               // 播放凭证
    private VideoInfo videoInfo;             // 视频信息

    // 私有构造函数
    private PlayInfoResponse() {
    }

    public PlayAuth getPlayAuth() {
        return playAuth;
    }

    /**
     * 解析JSONObject
     */
    public static PlayInfoResponse parse(JSONObject jsonObject) {
        // A null input returns an empty instance, so its getters return null instead of the caller
        // getting null.
        if (jsonObject == null) {
            return new PlayInfoResponse();
        }
        PlayInfoResponse playInfoResponse = new PlayInfoResponse();
        try {
            // getJSONObject throws when "PlayInfo" or "VideoInfo" is missing or not an object; the
            // catch then drops any fields already parsed.
            playInfoResponse.playAuth = PlayAuth.parse(jsonObject.getJSONObject("PlayInfo"));
            playInfoResponse.requestId = JsonUtil.getString(jsonObject, "RequestId");
            playInfoResponse.videoInfo = VideoInfo.parse(jsonObject.getJSONObject("VideoInfo"));
        } catch (JSONException e) {
            e.printStackTrace();
            return new PlayInfoResponse();
        }
        return playInfoResponse;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }
}
