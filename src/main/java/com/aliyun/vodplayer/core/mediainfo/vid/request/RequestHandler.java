/*
 * A Handler bound to a given Looper that hands each message back to its VideoPlayInfoRequest, so
 * results are dispatched on that looper's thread.
 */
package com.aliyun.vodplayer.core.mediainfo.vid.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class RequestHandler extends Handler {
    final VideoPlayInfoRequest request;

    RequestHandler(VideoPlayInfoRequest request, Looper looper) {
        super(looper);
        this.request = request;
    }

    @Override
    public void handleMessage(Message msg) {
        request.dispatchMessage(msg);
    }
}
