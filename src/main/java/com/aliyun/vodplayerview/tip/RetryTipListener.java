package com.aliyun.vodplayerview.tip;

import com.aliyun.vodplayerview.tip.view.ErrorTipView;

/**
 * Passes error-tip retry clicks to the TipLayout's tipListener as onRetryPlay, doing nothing while
 * no listener is set.
 */
class RetryTipListener implements ErrorTipView.OnRetryClickListener {

    final TipLayout layout;

    RetryTipListener(TipLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onRetryClick() {
        if (layout.tipListener != null) {
            layout.tipListener.onRetryPlay();
        }
    }
}
