package com.aliyun.vodplayer.download;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;

/**
 * Marks the task's media info as failed, stores it and reports the error to the task's listener.
 */
class FlowFailNotifier implements Runnable {
    final DownloadTask task;
    final int code;
    final String msg;

    FlowFailNotifier(DownloadTask task, int code, String msg) {
        this.task = task;
        this.code = code;
        this.msg = msg;
    }

    FlowFailNotifier(DownloadFlowCallback callback, int code, String msg) {
        this(callback.downloader, code, msg);
    }

    FlowFailNotifier(FlowCallback callback, int code, String msg) {
        this(callback.owner, code, msg);
    }

    @Override
    public void run() {
        task.mediaInfo.setStatus(AliyunDownloadMediaInfo.Status.Error);
        task.storage.save(task.mediaInfo);
        task.infoListener.onError(task.mediaInfo, code, msg);
    }
}
