/*
 * Passes the downloader's start and its custom data to the owner's current start listener; when
 * none is set, the event is dropped.
 */
package com.aliyun.vodplayer.download;

class StartDispatcher implements MediaDownloader.StartListener {
    final MediaDownloader owner;

    StartDispatcher(MediaDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(String customData) {
        if (owner.startListener != null) {
            owner.startListener.onStart(customData);
        }
    }
}
