/*
 * Bridges a VideoPlayInfoRequest result back to its VideoSource and the flow's step callback. A
 * loaded response is stored on the source before success is signalled, and an error is logged and
 * passed on with its code and message unchanged.
 */
package com.aliyun.vodplayer.core.mediainfo.vid;

import com.aliyun.vodplayer.mediainfo.PlayInfoFlow;
import com.aliyun.vodplayer.core.mediainfo.vid.request.VideoPlayInfoRequest;
import com.aliyun.vodplayer.playinfo.model.PlayInfoResponse;
import com.aliyun.vodplayer.utils.VcPlayerLog;

/** 通过VideoId+阿里云秘钥请求播放信息的返回结果 */
class VideoSourceCallback implements VideoPlayInfoRequest.Callback {

    final VideoSource source;
    final PlayInfoFlow.StepCallback callback;

    VideoSourceCallback(VideoSource source, PlayInfoFlow.StepCallback callback) {
        this.source = source;
        this.callback = callback;

    }

    /** 成功获取到播放信息 */
    @Override
    public void onPlayInfoLoaded(PlayInfoResponse info) {
        // Stored first, so the source's getters already see the response when onSuccess runs.
        source.playInfo = info;

        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** 获取播放信息失败 */
    @Override
    public void onError(int errorCode, String msg) {
        VcPlayerLog.e(VideoSource.TAG, "VideoPlayInfoRequest fail : code = " + errorCode + ", msg = " + msg);
        if (callback != null) {
            callback.onFail(errorCode, msg);
        }
    }
}
