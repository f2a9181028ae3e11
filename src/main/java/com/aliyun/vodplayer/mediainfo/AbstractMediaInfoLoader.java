/*
 * Loads media info for on-demand playback in two steps. start() lets the subclass run
 * loadPlayInfo, and on success LoaderCallback records the access key id as the tracker's business
 * id and calls fetchMediaInfo. That step sends an MtsRequest built from the subclass's region,
 * auth info, keys and security token, together with an encrypted client rand.
 * MediaInfoResultHandler stores the reply and the raw rand, which getQualitySelector then reads.
 * Subclasses supply the credentials and the first step.
 */
package com.aliyun.vodplayer.mediainfo;

import com.alivc.player.TBMPlayer;
import com.aliyun.vodplayer.mts.request.MtsRequest;
import com.aliyun.vodplayer.playinfo.response.PlayInfoList;
import com.aliyun.vodplayer.playinfo.response.PlayInfoResult;
import com.aliyun.vodplayer.player.QualitySelector;
import com.aliyun.vodplayer.report.PlaybackTracker;
import com.aliyun.vodplayer.utils.VcPlayerLog;

/**
 * 点播媒体信息加载类
 *
 */
public abstract class AbstractMediaInfoLoader extends PlayInfoFlow {
    static final String logTag = AbstractMediaInfoLoader.class.getSimpleName();

    /** 接口返回的媒体列表信息 */
    PlayInfoResult mediaListInfo;

    /** 请求媒体信息时生成的clientRand */
    String clientRand;

    void handleAuthSuccess() {
        PlaybackTracker.setBusinessId(getAccessKeyId());
    }

    /**
     * Second step, run by LoaderCallback after loadPlayInfo succeeds; its outcome goes to a
     * MediaInfoLoadCallback on this loader.
     */
    void fetchMediaInfo() {
        requestMediaInfo(new MediaInfoLoadCallback(this));
    }

    @Override
    public void start() {
        loadPlayInfo(new LoaderCallback(this));
    }

    /**
     * Builds a new selector on each call; until the media info reply arrives, both inputs are
     * null.
     */
    @Override
    public QualitySelector getQualitySelector() {
        PlayInfoList playInfoList = getPlayInfoList();
        String clientRand = getClientRand();
        VcPlayerLog.w(logTag, "playInfoList = " + playInfoList + " , clientRand = " + clientRand);
        return new QualitySelector(playInfoList, clientRand);
    }

    /**
     * 获取playInfoList
     */
    protected PlayInfoList getPlayInfoList() {
        VcPlayerLog.w(logTag, "mMediaListInfo = " + mediaListInfo);
        return mediaListInfo != null ? mediaListInfo.getPlayInfoList() : null;
    }

    /**
     * 获取clientRand
     */
    protected String getClientRand() {
        VcPlayerLog.w(logTag, "mMediaListInfo = " + mediaListInfo);
        return mediaListInfo != null ? mediaListInfo.getToken() : null;
    }

    /**
     * 获取媒体信息
     *
     * @param callback 结果回调
     */
    private void requestMediaInfo(final StepCallback callback) {
        String region = getRegion();
        String authInfo = getAuthInfo();
        String vid = getVideoId();
        String accessKeyId = getAccessKeyId();
        String securityToken = getSecurityToken();
        String mediaType = "video";
        String secretKey = getAccessKeySecret();

        // A new rand is made for each request and kept in clientRand. Only its encrypted form is
        // sent, and the result handler later stores the raw rand as the reply's token.
        clientRand = TBMPlayer.getClientRand();
        String encryptRand = TBMPlayer.getEncryptRand(clientRand);
        MtsRequest request = new MtsRequest(region, authInfo, vid, accessKeyId, secretKey, securityToken, mediaType,
                encryptRand, new MediaInfoResultHandler(this,
                callback));
        // Threading of the request follows the flow's isRunInMainThread setting.
        request.setUseExecutor(isRunInMainThread());
        request.start();
    }

    protected abstract void loadPlayInfo(StepCallback callback);

    protected abstract String getAccessKeyId();

    protected abstract String getAccessKeySecret();

    protected abstract String getRegion();

    protected abstract String getAuthInfo();

    protected abstract String getVideoId();

    protected abstract String getQuality();

    protected abstract String getSecurityToken();

    protected abstract String getCustomerId();

    protected abstract String getPlayDomain();


}
