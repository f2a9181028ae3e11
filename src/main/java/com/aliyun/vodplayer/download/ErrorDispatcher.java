/*
 * Passes the downloader's error, with its URL, code and message, to the owner's current error
 * listener; when none is set, the error is dropped.
 */
package com.aliyun.vodplayer.download;

class ErrorDispatcher implements MediaDownloader.ErrorListener {
    final MediaDownloader owner;

    ErrorDispatcher(MediaDownloader owner) {
        this.owner = owner;
    }

    @Override
    public void onError(String url, int errorCode, String msg) {
        if (owner.errorListener != null) {
            owner.errorListener.onError(url, errorCode, msg);
        }
    }
}
