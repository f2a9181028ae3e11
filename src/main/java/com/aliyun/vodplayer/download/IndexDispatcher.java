/*
 * Passes each segment index the downloader reports to the owner's current index listener; when
 * none is set, the report is dropped.
 */
package com.aliyun.vodplayer.download;

class IndexDispatcher implements MediaDownloader.IndexListener {
    final MediaDownloader owner;

    IndexDispatcher(MediaDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void onIndex(String url, int index) {
        if (owner.indexListener != null) {
            owner.indexListener.onIndex(url, index);
        }
    }
}
