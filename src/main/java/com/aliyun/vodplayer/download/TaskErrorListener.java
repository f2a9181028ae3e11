/*
 * Handles a downloader error by running an ErrorNotifier at once on the calling thread; the
 * notifier marks the info, saves it and reports the error.
 */
package com.aliyun.vodplayer.download;

class TaskErrorListener implements MediaDownloader.ErrorListener {
    final DownloadTask task;

    TaskErrorListener(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onError(String url, int errorCode, String msg) {
        new ErrorNotifier(task, errorCode, msg).run();
    }
}
