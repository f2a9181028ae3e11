package com.aliyun.vodplayer.mts.request;

/**
 * Runs the MTS request off the calling thread.
 */
class MtsRequestRunnable implements Runnable {
    final MtsRequest request;

    MtsRequestRunnable(MtsRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        // Runs on the thread executing this Runnable, not the caller's.
        request.requestPlayInfo();
    }
}
