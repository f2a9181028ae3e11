/*
 * On completion, marks the task's media info Complete and saves it to the download records before
 * telling the info listener, so the listener sees the state already stored.
 */
package com.aliyun.vodplayer.download;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;

class TaskCompleteListener implements MediaDownloader.CompleteListener {
    final DownloadTask task;

    TaskCompleteListener(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onComplete(String customData) {
        task.mediaInfo.setStatus(AliyunDownloadMediaInfo.Status.Complete);
        task.storage.save(task.mediaInfo);
        task.infoListener.onCompletion(task.mediaInfo);
    }
}
