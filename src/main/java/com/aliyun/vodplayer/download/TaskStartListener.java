/*
 * When the downloader starts, sets the task's media info to Start, saves it and then tells the
 * info listener. The custom data is not used.
 */
package com.aliyun.vodplayer.download;

import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;

class TaskStartListener implements MediaDownloader.StartListener {
    final DownloadTask task;

    TaskStartListener(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onStart(String customData) {
        task.mediaInfo.setStatus(AliyunDownloadMediaInfo.Status.Start);
        task.storage.save(task.mediaInfo);
        task.infoListener.onStart(task.mediaInfo);
    }
}
