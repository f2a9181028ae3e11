/*
 * Credentials and endpoint data read from the PlayInfo JSON node. The constructor is private, so
 * instances only come from parse, and getters give read-only access. parse returns null for null
 * input and otherwise reads each field from its own key.
 */
package com.aliyun.vodplayer.playinfo.model;

import com.aliyun.vodplayer.utils.JsonUtil;

import org.json.JSONObject;

/**
 * PlayInfo节点解析出的数据结构
 */
public class PlayAuth {

    private String accessKeyId;
    private String accessKeySecret;
    private String authInfo;
    private String securityToken;
    private String region;           // 接入Region
    private String playDomain;       // 播放域名

    /**
     * Private so that parse is the only way to build an instance.
     */
    private PlayAuth() {
    }

    /**
     * 解析JSONObject
     */
    public static PlayAuth parse(JSONObject jsonObject) {
        // Null input gives null, not an empty object, so callers must check the result.
        if (jsonObject == null) {
            return null;
        }

        PlayAuth playAuth = new PlayAuth();

        // Keys are case-sensitive: "AccessKeyId", not "accessKeyId".
        playAuth.accessKeyId = JsonUtil.getString(jsonObject, "AccessKeyId");
        playAuth.accessKeySecret = JsonUtil.getString(jsonObject, "AccessKeySecret");
        playAuth.authInfo = JsonUtil.getString(jsonObject, "AuthInfo");
        playAuth.region = JsonUtil.getString(jsonObject, "Region");
        playAuth.playDomain = JsonUtil.getString(jsonObject, "PlayDomain");
        playAuth.securityToken = JsonUtil.getString(jsonObject, "SecurityToken");

        return playAuth;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getAuthInfo() {
        return authInfo;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getRegion() {
        return region;
    }

    public String getPlayDomain() {
        return playDomain;
    }

}
