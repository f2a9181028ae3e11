/*
 * Handler bound to the given looper that passes every message to its request's dispatchMessage, so
 * results are delivered on that looper's thread.
 */
package com.aliyun.vodplayer.mediainfo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MainThreadHandler extends Handler {
    final AsyncRequest owner;

    MainThreadHandler(AsyncRequest owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        this.owner.dispatchMessage(msg);
    }


}
