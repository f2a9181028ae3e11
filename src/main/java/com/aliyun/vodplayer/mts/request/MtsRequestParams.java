/*
 * Builds the query map for one MTS PlayInfo call. Two fixed entries name the action and the API
 * version. Each of the five constructor values becomes an entry only when it is not null, so a
 * caller can leave any of them out.
 */
package com.aliyun.vodplayer.mts.request;

import java.util.HashMap;
import java.util.Map;

/**
 * The MTS service's own parameters for the streams of one video. A value that is null is left
 * out.
 */
class MtsRequestParams {
    private String authInfo;
    private String videoId;
    private String securityToken;
    private String mediaType;
    private String rand;

    MtsRequestParams(String authInfo, String videoId, String securityToken, String mediaType, String rand) {
        this.authInfo = authInfo;
        this.videoId = videoId;
        this.securityToken = securityToken;
        this.mediaType = mediaType;
        this.rand = rand;
    }

    Map<String, String> getParams() {
        // A new HashMap on each call, so a caller that adds entries changes only its own copy.
        Map<String, String> params = new HashMap<>();
        params.put("Action", "PlayInfo");
        params.put("Version", "2014-06-18");
        putIfSet(params, "AuthInfo", authInfo);
        putIfSet(params, "MediaId", videoId);
        putIfSet(params, "SecurityToken", securityToken);
        putIfSet(params, "MediaType", mediaType);
        putIfSet(params, "Rand", rand);
        return params;
    }

    private static void putIfSet(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
