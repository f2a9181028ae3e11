/*
 * Forwards each message it receives on its looper to the owning MtsRequest's dispatchMessage,
 * moving results off the worker thread.
 */
package com.aliyun.vodplayer.mts.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MtsMessageHandler extends Handler {

    final MtsRequest request;

    MtsMessageHandler(MtsRequest request, Looper looper) {
        super(looper);
        this.request = request;
    }

    @Override
    public void handleMessage(Message msg) {
        request.dispatchMessage(msg);
    }
}
