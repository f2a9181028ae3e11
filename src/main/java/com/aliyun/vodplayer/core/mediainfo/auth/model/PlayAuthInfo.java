/*
 * Holds the fields decoded from a playAuth: the access key pair, auth info, region, play domain,
 * security token, customer id and video metadata. parse fills them from a JSONObject.
 * getVideoTitle runs the same decode-and-parse path only to read the title.
 */
package com.aliyun.vodplayer.core.mediainfo.auth.model;

import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.playinfo.model.VideoInfo;
import com.aliyun.vodplayer.utils.EncodeUtils;
import com.aliyun.vodplayer.utils.JsonUtil;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析playauth的内容
 */
public class PlayAuthInfo {

    /**
     * ID
     */
    private String accessKeyId;
    /**
     * 密钥
     */
    private String accessKeySecret;
    /**
     * 权限
     */
    private String authInfo;
    /**
     * 区域
     */
    private String region;
    /**
     * 播放域名
     */
    private String playDomain;

    /**
     * 安全token
     */
    private String securityToken;

    /**
     * customer ID
     */
    private String customerId;

    /**
     * Parsed from the VideoMeta object; stays null when that key is missing or parsing stopped
     * early.
     */
    private VideoInfo videoMeta;

    /**
     * Never returns null. A null object gives an instance with every field null, and a
     * JSONException partway through keeps the fields that were set before it.
     */
    public static PlayAuthInfo parse(JSONObject jsonObject) {
        PlayAuthInfo info = new PlayAuthInfo();
        if (jsonObject == null) {
            return info; //empty
        }
        try {
            info.accessKeyId = JsonUtil.getString(jsonObject, "AccessKeyId");
            info.accessKeySecret = JsonUtil.getString(jsonObject, "AccessKeySecret");
            info.authInfo = JsonUtil.getString(jsonObject, "AuthInfo");
            info.region = JsonUtil.getString(jsonObject, "Region");
            info.securityToken = JsonUtil.getString(jsonObject, "SecurityToken");
            info.playDomain = JsonUtil.getString(jsonObject, "PlayDomain");
            info.customerId = JsonUtil.getString(jsonObject, "CustomerId");

            // getJSONObject throws when VideoMeta is absent or not an object, which leaves
            // videoMeta null after the string fields are already filled.
            JSONObject videoMeta = jsonObject.getJSONObject("VideoMeta");

            info.videoMeta = VideoInfo.parse(videoMeta);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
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

    public String getRegion() {
        return region;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getPlayDomain() {
        return playDomain;
    }

    public String getCustomerId() {
        return customerId;
    }

    public VideoInfo getVideoMeta() {
        return videoMeta;
    }

    /**
     * Returns null when the playAuth carries no video metadata, or when decoding or parsing fails,
     * because every exception is caught.
     */
    public static String getVideoTitle(AliyunPlayAuth aliyunPlayAuth){
        String videoTitle = null;
        String decodedPlayAuth = EncodeUtils.getDecodeBase64(aliyunPlayAuth.getPlayAuth());
        VcPlayerLog.d("AuthPlayInfo","playAuthJson decoded");
        try{
            JSONObject jsonObject = new JSONObject(decodedPlayAuth);
            PlayAuthInfo playAuthInfo =  PlayAuthInfo.parse(jsonObject);
            VideoInfo videoInfo = playAuthInfo.getVideoMeta();
            if(videoInfo!=null){
                videoTitle = videoInfo.getTitle();
            }
        }catch (Exception ex){
        }

        return  videoTitle;
    }
}
