package com.aliyun.vodplayer.download;

import com.aliyun.vodplayer.mediainfo.PlayInfoFlow;

 class StartForwarder implements PlayInfoFlow.FlowListener {

    final DownloadFlowFetcher flow;

     StartForwarder(DownloadFlowFetcher fetcher) {
        this.flow = fetcher;
    }

    /**
     * Copies media and play info into the fetcher before notifying, so the listener already sees
     * them set.
     */
    @Override
    public void onSuccess() {
        flow.mediaInfo = flow.mediaInfoLoader.getMediaInfo();
        flow.playInfo = flow.mediaInfoLoader.getPlayInfo();

        if (flow.flowListener != null) {
            flow.flowListener.onSuccess();
        }

    }

    @Override
    public void onFail(int errorCode, String msg) {
        if (flow.flowListener != null) {
            flow.flowListener.onFail(errorCode, msg);
        }
    }
}
