/*
 * Passes each progress value the downloader reports to the owner's current progress listener; when
 * none is set, the report is dropped.
 */
package com.aliyun.vodplayer.download;

class ProgressDispatcher implements MediaDownloader.ProgressListener {
    final MediaDownloader owner;

    ProgressDispatcher(MediaDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(String url, int progress) {
        if (owner.progressListener != null) {
            owner.progressListener.onProgress(url, progress);
        }
    }
}
