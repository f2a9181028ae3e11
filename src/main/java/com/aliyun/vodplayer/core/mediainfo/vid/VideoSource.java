/*
 * Loads on-demand media from a video id plus an access key pair held in an AliyunDataSource.
 * loadPlayInfo starts a VideoPlayInfoRequest, and its VideoSourceCallback stores the
 * PlayInfoResponse in the package-visible playInfo field before signalling the step callback.
 * After that, the credential and domain getters read the PlayAuth inside the response, and the
 * customer id comes from its VideoInfo; before it, they return null. getMediaInfo merges the base
 * class's play URL list with that VideoInfo.
 */
package com.aliyun.vodplayer.core.mediainfo.vid;

import com.aliyun.vodplayer.player.PlayerConfig;
import com.aliyun.vodplayer.player.QualitySelector;
import com.aliyun.vodplayer.mediainfo.AbstractMediaInfoLoader;
import com.aliyun.vodplayer.mediainfo.PlayInfoFlow;
import com.aliyun.vodplayer.playinfo.response.PlayInfoList;
import com.aliyun.vodplayer.playinfo.response.PlayUrlInfo;
import com.aliyun.vodplayer.core.mediainfo.vid.request.VideoPlayInfoRequest;
import com.aliyun.vodplayer.playinfo.model.PlayAuth;
import com.aliyun.vodplayer.playinfo.model.PlayInfoResponse;
import com.aliyun.vodplayer.playinfo.model.VideoInfo;
import com.aliyun.vodplayer.media.AliyunDataSource;
import com.aliyun.vodplayer.media.AliyunMediaInfo;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.util.List;

/**
 * 通过vid + 阿里云秘钥信息加载点播资源
 */
public class VideoSource extends AbstractMediaInfoLoader {

    static final String TAG = VideoSource.class.getSimpleName();

    /**
     * Taken from the config at construction and may be null, which is what hasSource reports.
     */
    private AliyunDataSource dataSource;

    /** 播放信息 (播放信息请求的结果)*/
    PlayInfoResponse playInfo;

    public VideoSource(PlayerConfig config) {
        this.dataSource = config.getDataSource();
    }

    @Override
    public boolean isForceQuality() {
        return dataSource != null && dataSource.isForceQuality();
    }

    @Override
    protected boolean hasSource() {
        return dataSource != null;
    }

    @Override
    public AliyunMediaInfo getMediaInfo() {
        AliyunMediaInfo aliyunMediaInfo = new AliyunMediaInfo();

        PlayInfoList infoList = getPlayInfoList();

        int duration = 0;
        if (infoList != null) {
            List<PlayUrlInfo> playInfoList = infoList.getPlayInfos();
            if (playInfoList != null) {
                // Qualities are added in list order, and duration keeps the value of the final
                // entry: 90 then 95 yields 95.
                for (PlayUrlInfo playInfo : playInfoList) {
                    String quality = QualitySelector.qualityNameOf(playInfo);
                    VcPlayerLog.d(TAG, "quality = " + quality);
                    aliyunMediaInfo.addQuality(quality);
                    duration = playInfo.getDuration();
                }
            }
            aliyunMediaInfo.setDuration(duration);
        }

        VideoInfo videoInfo = getPlayInfoMeta();

        if (videoInfo != null) {
            aliyunMediaInfo.setTitle(videoInfo.getTitle());
            aliyunMediaInfo.setStatus(videoInfo.getStatus());
            aliyunMediaInfo.setVideoId(videoInfo.getVideoId());
            aliyunMediaInfo.setPostUrl(videoInfo.getCoverUrl());
        }

        return aliyunMediaInfo;
    }

    @Override
    public String getQuality() {
        return dataSource != null ? dataSource.getQuality() : null;
    }

    @Override
    public String getVideoId() {
        // Falls back to an empty string without a data source; once a response has arrived, the id
        // in its VideoInfo replaces the requested one.
        String videoId = dataSource != null ? dataSource.getVideoId() : "";

        if (playInfo != null) {
            VideoInfo videoInfo = getPlayInfoMeta();
            if (videoInfo != null) {
                videoId = videoInfo.getVideoId();
            }
        }
        return videoId;
    }

    @Override
    protected String getCustomerId() {
        // Unlike the other credential getters, the customer id comes from the video metadata
        // rather than from the PlayAuth block.
        VideoInfo videoInfo = getPlayInfoMeta();
        if (videoInfo != null) {
            return videoInfo.getCustomerId();
        }
        return null;
    }

    @Override
    protected String getRegion() {
        PlayAuth playAuth = getPlayAuth();
        if (playAuth != null) {
            return playAuth.getRegion();
        }
        return null;
    }

    @Override
    protected String getAccessKeyId() {
        PlayAuth playAuth = getPlayAuth();
        if (playAuth != null) {
            return playAuth.getAccessKeyId();
        }
        return null;
    }

    @Override
    protected String getAccessKeySecret() {
        PlayAuth playAuth = getPlayAuth();
        if (playAuth != null) {
            return playAuth.getAccessKeySecret();
        }
        return null;
    }

    @Override
    protected String getAuthInfo() {
        PlayAuth playAuth = getPlayAuth();
        if (playAuth != null) {
            return playAuth.getAuthInfo();
        }
        return null;
    }

    @Override
    protected String getSecurityToken() {
        PlayAuth playAuth = getPlayAuth();
        if (playAuth != null) {
            return playAuth.getSecurityToken();
        }
        return null;
    }

    @Override
    protected String getPlayDomain() {
        PlayAuth playAuth = getPlayAuth();
        if (playAuth != null) {
            return playAuth.getPlayDomain();
        }
        return null;
    }


    /**
     * Both helpers return null until VideoSourceCallback has stored a response in playInfo.
     */
    private PlayAuth getPlayAuth() {
        return playInfo != null ? playInfo.getPlayAuth() : null;
    }

    private VideoInfo getPlayInfoMeta() {
        return playInfo != null ? playInfo.getVideoInfo() : null;
    }


    @Override
    protected void loadPlayInfo(PlayInfoFlow.StepCallback callback) {
        // The callback wrapper holds this source, so the response can be written into playInfo
        // before the flow continues.
        VideoPlayInfoRequest request = new VideoPlayInfoRequest(dataSource,
                new VideoSourceCallback(this, callback));
        // isRunInMainThread from the base class picks the mode. When true, start hands a
        // RequestRunnable to an executor or a new thread, and results are posted back through the
        // main-looper Handler. When false, the request runs and reports synchronously on the
        // current thread.
        request.setUseHandler(isRunInMainThread());
        request.start();
    }
}
