/*
 * Receives the result of loading a local source's metadata. On success it stores the info on the
 * task and then reports that play info is ready; on failure it passes the code and message on.
 * When the task has no callback, nothing is reported.
 */
package com.aliyun.vodplayer.local.source;

import com.aliyun.vodplayer.core.request.local.model.LocalMediaInfo;
import com.aliyun.vodplayer.mediainfo.AsyncRequest;
import com.aliyun.vodplayer.mediainfo.PlayInfoFlow;

/**
 * Keeps the loaded metadata on the task, then tells the task's callback.
 */
class LocalSourceCallback implements AsyncRequest.Callback<LocalMediaInfo> {
    final LocalSourceTask task;

    LocalSourceCallback(LocalSourceTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(LocalMediaInfo result) {
        // The result is stored before the callback runs, so a callback that reads the task's local
        // info sees the new result.
        task.localMediaInfo = result;
        PlayInfoFlow.Callback callback = task.getCallback();
        if (callback != null) {
            callback.onPlayInfoReady();
        }
    }

    @Override
    public void onFail(int statusCode, String errorMsg) {
        PlayInfoFlow.Callback callback = task.getCallback();
        if (callback != null) {
            callback.onPlayInfoError(statusCode, errorMsg);
        }
    }
}
