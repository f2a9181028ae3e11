package com.aliyun.vodplayer.core.mediainfo.vid.request;

/**
 * Runs the play info request off the calling thread.
 */
class RequestRunnable implements Runnable {
    final VideoPlayInfoRequest request;

    RequestRunnable(VideoPlayInfoRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        // Runs on whichever thread executes this runnable.
        request.requestPlayInfo();
    }
}
