/*
 * Builds a play-info result from a JSON response. `parse` copies the RequestId string and hands
 * the nested PlayInfoList object to PlayInfoList.parse. The token is never read from JSON, so
 * callers supply it afterwards through `setToken`.
 */
package com.aliyun.vodplayer.playinfo.response;

import com.aliyun.vodplayer.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayInfoResult {
    
    private PlayInfoList playInfoList;
    private String requestId;
    private String token;
    
    private PlayInfoResult() {
        
    }
    
    public static PlayInfoResult parse(JSONObject jsonObject) {
        // Null input yields null rather than an empty result.
        if ( jsonObject == null ) {
            return null;
        }
        
        PlayInfoResult result = new PlayInfoResult();
        result.requestId = JsonUtil.getString(jsonObject, "RequestId");
        
        // A missing or non-object PlayInfoList makes getJSONObject throw; the exception is only
        // printed, so the result is still returned with requestId set and playInfoList null.
        try {
            result.playInfoList = PlayInfoList.parse(jsonObject.getJSONObject("PlayInfoList"));
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
        return result;
    }

    public void setToken(String token) {
        this.token = token;
    }
    
    public PlayInfoList getPlayInfoList() {
        return playInfoList;
    }

    public String getToken() {
        return token;
    }
}
