package com.aliyun.vodplayer.mediainfo;

/**
 * Runs a request's work off the calling thread.
 */
class RequestRunnable implements Runnable {
    final AsyncRequest request;

    RequestRunnable(AsyncRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        // Runs on whatever thread executes this Runnable, not the caller's.
        request.doWork();
    }
}
