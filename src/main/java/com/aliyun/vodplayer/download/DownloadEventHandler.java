package com.aliyun.vodplayer.download;

import com.alivc.player.downloader.IDownloadHandler;

/**
 * Hands the downloader's reports, which arrive on its own thread, to the main-thread handler.
 */
class DownloadEventHandler implements IDownloadHandler {
    final MediaDownloader owner;

    DownloadEventHandler(MediaDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void onStatus(int what, int state, int code, String customData) {
        // what, state and code go in the message's fields and customData as obj. Nothing is
        // handled until the handler's looper runs the message.
        owner.handler.obtainMessage(what, state, code, customData).sendToTarget();
    }
}
