package com.aliyun.vodplayer.download;

/**
 * Keeps the index of the last m3u8 segment saved, so a later download can go on from there.
 */
class TaskIndexListener implements MediaDownloader.IndexListener {
    final DownloadTask task;

    TaskIndexListener(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onIndex(String url, int index) {
        // Saved after every segment, so the stored record always holds the last index reached.
        task.mediaInfo.setDownloadIndex(index);
        task.storage.save(task.mediaInfo);
    }
}
