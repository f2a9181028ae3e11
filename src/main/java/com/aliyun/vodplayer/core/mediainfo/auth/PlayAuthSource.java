/*
 * Loads on-demand media from a playAuth string taken from the PlayerConfig. loadPlayInfo decodes
 * that string into JSON, parses it into a PlayAuthInfo held in playInfo, then signals the flow's
 * step callback. The credential and domain getters the base loader asks for all read from that
 * parsed playInfo, so they return null until loadPlayInfo has succeeded. getMediaInfo combines the
 * base class's play URL list with the video metadata carried inside the playAuth. The quality
 * settings come straight from the AliyunPlayAuth object.
 */
package com.aliyun.vodplayer.core.mediainfo.auth;

import com.aliyun.vodplayer.player.PlayerConfig;
import com.aliyun.vodplayer.player.QualitySelector;
import com.aliyun.vodplayer.mediainfo.AbstractMediaInfoLoader;
import com.aliyun.vodplayer.mediainfo.PlayInfoFlow;
import com.aliyun.vodplayer.core.mediainfo.auth.model.PlayAuthInfo;
import com.aliyun.vodplayer.playinfo.model.VideoInfo;
import com.aliyun.vodplayer.playinfo.response.PlayInfoList;
import com.aliyun.vodplayer.playinfo.response.PlayUrlInfo;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.utils.EncodeUtils;
import com.aliyun.vodplayer.utils.ErrorcodeUtils;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过playAuth加载点播资源
 */
public class PlayAuthSource extends AbstractMediaInfoLoader {

    private static final String TAG = PlayAuthSource.class.getSimpleName();
    
    /** 视频点播的playAuth */
    private AliyunPlayAuth playAuth = null;

    /** 播放信息 (playAuth二次解码结果)*/
    private PlayAuthInfo playInfo;

    /**
     * Keeps only the playAuth from the config; it may be null, which is what hasSource reports.
     */
    public PlayAuthSource(PlayerConfig config) {
        this.playAuth = config.getPlayAuth();
    }

    @Override
    protected boolean hasSource() {
        return playAuth != null;
    }

    @Override
    public AliyunMediaInfo getMediaInfo() {
        AliyunMediaInfo aliyunMediaInfo = new AliyunMediaInfo();
        // The list comes from the base class; when it is null, no qualities and no duration are
        // set on the result.
        PlayInfoList infoList = getPlayInfoList();

        int duration = 0;
        if (infoList != null) {
            List<PlayUrlInfo> playInfoList = infoList.getPlayInfos();
            if (playInfoList != null) {
                // Each entry adds its quality name in list order, and duration is overwritten on
                // every pass, so the last entry wins: durations 100 then 120 give 120.
                for (PlayUrlInfo playInfo : playInfoList) {
                    String quality = QualitySelector.qualityNameOf(playInfo);
                    VcPlayerLog.d(TAG, "quality = " + quality);
                    aliyunMediaInfo.addQuality(quality);
                    duration = playInfo.getDuration();
                }
            }
            aliyunMediaInfo.setDuration(duration);
        }

        VideoInfo videoInfo = getVideoMeta();
        if (videoInfo != null) {
            aliyunMediaInfo.setTitle(videoInfo.getTitle());
            aliyunMediaInfo.setStatus(videoInfo.getStatus());
            aliyunMediaInfo.setVideoId(videoInfo.getVideoId());
            aliyunMediaInfo.setPostUrl(videoInfo.getCoverUrl());
        }
        return aliyunMediaInfo;
    }

    @Override
    public boolean isForceQuality() {
        return playAuth != null && playAuth.isForceQuality();
    }

    @Override
    public String getQuality() {
        return playAuth != null ? playAuth.getQuality() : null;
    }

    @Override
    public String getVideoId() {
        // Starts empty and then takes the playAuth's own id; once the playAuth has been parsed,
        // the id in its video metadata takes precedence.
        String videoId = "";
        if (playAuth != null) {
            videoId = playAuth.getVideoId();
        }

        VideoInfo videoInfo = getVideoMeta();
        if (videoInfo != null) {
            videoId = videoInfo.getVideoId();
        }
        return videoId;
    }

    /**
     * Each of these credential getters returns null until loadPlayInfo has parsed the playAuth
     * into playInfo.
     */
    @Override
    protected String getCustomerId() {
        return playInfo != null ? playInfo.getCustomerId() : null;
    }

    @Override
    protected String getRegion() {
        return playInfo != null ? playInfo.getRegion() : null;
    }

    @Override
    protected String getAccessKeyId() {
        return playInfo != null ? playInfo.getAccessKeyId() : null;
    }

    @Override
    protected String getAccessKeySecret() {
        return playInfo != null ? playInfo.getAccessKeySecret() : null;
    }

    @Override
    protected String getAuthInfo() {
        return playInfo != null ? playInfo.getAuthInfo() : null;
    }

    @Override
    protected String getSecurityToken() {
        return playInfo != null ? playInfo.getSecurityToken() : null;
    }

    @Override
    protected String getPlayDomain() {
        return playInfo != null ? playInfo.getPlayDomain() : null;
    }

    /**
     * playAuth中携带的视频信息
     * @return 未解析时为null
     */
    private VideoInfo getVideoMeta() {
        return playInfo != null ? playInfo.getVideoMeta() : null;
    }

    /**
     * Parses synchronously on the calling thread. A JSON error leaves playInfo as it was and
     * reports code 600 with its tip text. On success, playInfo is replaced before onSuccess runs,
     * so later getters see the new values.
     */
    @Override
    protected void loadPlayInfo(PlayInfoFlow.StepCallback callback) {

        //parse playauth to get PlayAuthInfo
        String decodedPlayAuth = EncodeUtils.getDecodeBase64(playAuth.getPlayAuth());
        VcPlayerLog.d("jdoe" + TAG, "playAuthJson decoded");
        try {
            JSONObject jsonObject = new JSONObject(decodedPlayAuth);
            // PlayAuthInfo.parse catches its own JSONException, so the catch below handles
            // failures of the JSONObject constructor.
            playInfo = PlayAuthInfo.parse(jsonObject);
            if (callback != null) {
                callback.onSuccess();
            }
        } catch (JSONException e) {
            e.printStackTrace();

            if (callback != null) {
                callback.onFail(600,
                        ErrorcodeUtils.getErrorTipDes(600));
            }
        }
    }
}
