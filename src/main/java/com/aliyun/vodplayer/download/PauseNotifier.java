/*
 * Tells the owning task's info listener that it stopped, passing the current source's media info,
 * or null when the task has no source.
 */
package com.aliyun.vodplayer.download;

class PauseNotifier implements Runnable {
    final DownloadTask owner;

    PauseNotifier(DownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.source != null) {
            this.owner.infoListener.onStop(owner.source.getMediaInfo());
        } else {
            this.owner.infoListener.onStop(null);
        }
    }
}
