package com.aliyun.vodplayer.downloadflow.request;

import java.util.HashMap;
import java.util.Map;

/**
 * The VOD service's own parameters for the download flow of one video.
 */
class NetFlowParams {
    private String videoId;

    NetFlowParams(String videoId) {
        this.videoId = videoId;
    }

    Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Only the action and the video id; no other parameters are added here.
        params.put("Action", "GetDownloadNetFlow");
        params.put("VideoId", videoId);
        return params;
    }
}
