/*
 * Passes the downloader's completion and its custom data to the owner's current complete listener;
 * when none is set, the event is dropped.
 */
package com.aliyun.vodplayer.download;

class CompleteDispatcher implements MediaDownloader.CompleteListener {
    final MediaDownloader owner;

    CompleteDispatcher(MediaDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(String customData) {
        if (owner.completeListener != null) {
            owner.completeListener.onComplete(customData);
        }
    }
}
