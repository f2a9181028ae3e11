/*
 * Stores each progress value on the task's media info and in the download records before reporting
 * it, so every progress report rewrites the records file.
 */
package com.aliyun.vodplayer.download;

class TaskProgressListener implements MediaDownloader.ProgressListener {
    final DownloadTask task;

    TaskProgressListener(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(String url, int progress) {
        task.mediaInfo.setProgress(progress);
        task.storage.save(task.mediaInfo);
        task.infoListener.onProgress(task.mediaInfo, progress);
    }
}
