package com.aliyun.vodplayer.mediainfo;

/**
 * Last step of a loader: the media info request's outcome is the whole load's outcome.
 */
class MediaInfoLoadCallback implements PlayInfoFlow.StepCallback {
    final AbstractMediaInfoLoader loader;

    MediaInfoLoadCallback(AbstractMediaInfoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess() {
        // The callback is read when the step ends; if none is set, both outcomes are dropped.
        if (loader.callback != null) {
            loader.callback.onPlayInfoReady();
        }
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        if (loader.callback != null) {
            loader.callback.onPlayInfoError(errorCode, errorMsg);
        }
    }
}
