/*
 * Callback for the first step of AbstractMediaInfoLoader. Success records the business id and
 * moves on to the media info request. Failure resets the business id and reports the error to the
 * loader's callback, if one is set.
 */
package com.aliyun.vodplayer.mediainfo;

import com.aliyun.vodplayer.report.PlaybackTracker;

class LoaderCallback implements PlayInfoFlow.StepCallback {
    final AbstractMediaInfoLoader loader;

    LoaderCallback(AbstractMediaInfoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess() {
        loader.handleAuthSuccess();
        loader.fetchMediaInfo();

    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
        PlaybackTracker.setBusinessId("");
        if (loader.callback != null) {
            loader.callback.onPlayInfoError(errorCode, errorMsg);
        }
    }
}
