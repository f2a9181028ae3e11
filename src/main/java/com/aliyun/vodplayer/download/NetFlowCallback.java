package com.aliyun.vodplayer.download;

import com.aliyun.vodplayer.mediainfo.AsyncRequest;
import com.aliyun.vodplayer.player.download.model.DownloadNetFlow;
import com.aliyun.vodplayer.utils.VcPlayerLog;

/**
 * Once the service answers the download flow, the fetcher loads the play info; a failure goes to
 * the fetcher's listener.
 */
class NetFlowCallback implements AsyncRequest.Callback<DownloadNetFlow> {
    final DownloadFlowFetcher fetcher;

    NetFlowCallback(DownloadFlowFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void onSuccess(DownloadNetFlow flow) {
        // flow must be non-null; its size and count are only logged.
        VcPlayerLog.d(DownloadTask.TAG, "download net flow : size = " + flow.getSize() + " , count = " + flow.getCount());
        // Play info is loaded only after the net flow succeeds.
        fetcher.fetchMediaInfo();
    }

    @Override
    public void onFail(int statusCode, String errorMsg) {
        // With no listener set, the failure is dropped.
        if (fetcher.flowListener != null) {
            fetcher.flowListener.onFail(statusCode, errorMsg);
        }
    }
}
