/*
 * Passes the downloader's stop and its custom data to the owner's current stop listener; when none
 * is set, the event is dropped.
 */
package com.aliyun.vodplayer.download;

class StopDispatcher implements MediaDownloader.StopListener {
    final MediaDownloader owner;

    StopDispatcher(MediaDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void onStop(String customData) {
        if (owner.stopListener != null) {
            owner.stopListener.onStop(customData);
        }
    }
}
