package com.aliyun.vodplayer.download;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;

/**
 * Marks the task's media info as failed, stores it and reports the error to the task's listener.
 */
class ErrorNotifier implements Runnable {
    final DownloadTask task;
    final int code;
    final String msg;

    ErrorNotifier(DownloadTask task, int code, String msg) {
        this.task = task;
        this.code = code;
        this.msg = msg;
    }

    ErrorNotifier(SourceFlowCallback callback, int code, String msg) {
        // Both fetcher callbacks unwrap to their task, so the two failure paths report the same
        // way.
        this(callback.task, code, msg);
    }

    ErrorNotifier(AuthFlowCallback callback, int code, String msg) {
        this(callback.owner, code, msg);
    }

    @Override
    public void run() {
        // Status is set and saved before the listener is told, so the listener sees the stored
        // error state. Expects task.infoListener to be set.
        task.mediaInfo.setStatus(AliyunDownloadMediaInfo.Status.Error);
        task.storage.save(task.mediaInfo);
        task.infoListener.onError(task.mediaInfo, code, msg);
    }
}
