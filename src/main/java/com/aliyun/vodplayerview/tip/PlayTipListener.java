package com.aliyun.vodplayerview.tip;

import com.aliyun.vodplayerview.tip.view.LoadingTipView;

/**
 * Forwards the loading tip's continue and stop clicks to the owning TipLayout's tipListener,
 * reading it at click time; clicks are dropped while it is null.
 */
class PlayTipListener implements LoadingTipView.OnTipClickListener {

    final TipLayout layout;

    PlayTipListener(TipLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onContinueClick() {
        if (layout.tipListener != null) {
            layout.tipListener.onContinuePlay();
        }
    }

    @Override
    public void onStopClick() {
        if (layout.tipListener != null) {
            layout.tipListener.onStopPlay();
        }
    }
}
