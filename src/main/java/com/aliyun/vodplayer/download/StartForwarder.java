package com.aliyun.vodplayer.download;

import com.aliyun.vodplayer.mediainfo.PlayInfoFlow;

 class StartForwarder implements PlayInfoFlow.Callback {

    final DownloadFlowFetcher flow;

     StartForwarder(DownloadFlowFetcher fetcher) {
        this.flow = fetcher;
    }

    /**
     * Copies the media info and quality selector into the fetcher before notifying, so the
     * listener already sees them set.
     */
    @Override
    public void onPlayInfoReady() {
        flow.mediaInfo = flow.playInfo.getMediaInfo();
        flow.qualitySelector = flow.playInfo.getQualitySelector();

        if (flow.flowListener != null) {
            flow.flowListener.onSuccess();
        }

    }

    @Override
    public void onPlayInfoError(int errorCode, String msg) {
        if (flow.flowListener != null) {
            flow.flowListener.onFail(errorCode, msg);
        }
    }
}
