/*
 * Forwards the play-info outcome to whatever callback the request holds at the moment of the call:
 * the response on success, the code and message on failure. When the request holds no callback,
 * the outcome is dropped.
 */
package com.aliyun.vodplayer.core.mediainfo.vid.request;

import com.aliyun.vodplayer.playinfo.model.PlayInfoResponse;

/**
 * Hands the request's result to the callback it was built with, if any.
 */
class DefaultCallback implements VideoPlayInfoRequest.Callback {
    final VideoPlayInfoRequest request;

    DefaultCallback(VideoPlayInfoRequest request) {
        this.request = request;
    }

    @Override
    public void onPlayInfoLoaded(PlayInfoResponse info) {
        // The field is read on each call, so a callback set or cleared after construction is
        // honored.
        if (request.callback != null) {
            request.callback.onPlayInfoLoaded(info);
        }
    }

    @Override
    public void onError(int errorCode, String msg) {
        if (request.callback != null) {
            request.callback.onError(errorCode, msg);
        }
    }
}
