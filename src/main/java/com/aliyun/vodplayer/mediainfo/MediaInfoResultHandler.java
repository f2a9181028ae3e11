/*
 * Receives the MtsRequest reply for AbstractMediaInfoLoader. On success it stores the reply on the
 * loader and overwrites its token with the client rand the loader made for that request, so
 * getClientRand returns the raw rand. It then signals the step callback. On error it logs and
 * forwards the code and message. A null step callback is skipped in both cases.
 */
package com.aliyun.vodplayer.mediainfo;

import com.aliyun.vodplayer.mts.request.MtsRequest;
import com.aliyun.vodplayer.playinfo.response.PlayInfoResult;
import com.aliyun.vodplayer.utils.VcPlayerLog;

class MediaInfoResultHandler implements MtsRequest.Callback {
    final PlayInfoFlow.StepCallback callback;
    final AbstractMediaInfoLoader loader;

    MediaInfoResultHandler(AbstractMediaInfoLoader loader, PlayInfoFlow.StepCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void onSuccess(PlayInfoResult mediaListInfo) {
        VcPlayerLog.e(AbstractMediaInfoLoader.logTag, "MediaInfoRequest onSuccess : mediaListInfo = " + mediaListInfo);
        loader.mediaListInfo = mediaListInfo;
        loader.mediaListInfo.setToken(loader.clientRand);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        VcPlayerLog.e(AbstractMediaInfoLoader.logTag, "MediaInfoRequest fail : code = " + errorCode + ", msg = " + errorMsg);
        if (callback != null) {
            callback.onFail(errorCode, errorMsg);
        }
    }
}
