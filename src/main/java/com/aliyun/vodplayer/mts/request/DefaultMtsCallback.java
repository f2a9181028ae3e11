package com.aliyun.vodplayer.mts.request;

import com.aliyun.vodplayer.playinfo.response.PlayInfoResult;

/**
 * Hands the MTS result to the callback the request was built with, if any.
 */
class DefaultMtsCallback implements MtsRequest.Callback {
    final MtsRequest request;

    DefaultMtsCallback(MtsRequest request) {
        this.request = request;
    }

    @Override
    public void onSuccess(PlayInfoResult playInfoResult) {
        // A request built without a callback drops both success and error.
        if (request.callback != null) {
            request.callback.onSuccess(playInfoResult);
        }
    }

    @Override
    public void onError(int code, String errorMsg) {
        if (request.callback != null) {
            request.callback.onError(code, errorMsg);
        }
    }
}
