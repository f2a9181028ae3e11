/*
 * When run, tells the task's info listener that the task is waiting, passing the media info taken
 * from the task's source.
 */
package com.aliyun.vodplayer.download;

class WaitNotifier implements Runnable {
    final DownloadTask task;

    WaitNotifier(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.infoListener.onWait(task.source.getMediaInfo());
    }
}
