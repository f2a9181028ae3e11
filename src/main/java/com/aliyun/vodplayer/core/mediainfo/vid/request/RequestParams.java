package com.aliyun.vodplayer.core.mediainfo.vid.request;

import java.util.HashMap;
import java.util.Map;

/**
 * The VOD service's own parameters for the play info of one video.
 */
class RequestParams {
    private String videoId;
    private String playKey;

    RequestParams(String videoId, String playKey) {
        this.videoId = videoId;
        this.playKey = playKey;
    }

    Map<String, String> getParams() {
        // A new map on each call, so callers may change it. Null ids go in as null.
        Map<String, String> params = new HashMap<>();
        params.put("Action", "GetVideoPlayInfo");
        params.put("VideoId", videoId);
        params.put("PlayKey", playKey);
        return params;
    }
}
