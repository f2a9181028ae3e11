package com.aliyun.vodplayerview.tip;

import com.aliyun.vodplayerview.tip.view.ReplayTipView;

/**
 * Forwards replay clicks to the TipLayout's tipListener, reading it at click time and ignoring
 * clicks while none is set.
 */
class ReplayTipListener implements ReplayTipView.OnReplayClickListener {

    final TipLayout layout;

    ReplayTipListener(TipLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onReplayClick() {
        if (layout.tipListener != null) {
            layout.tipListener.onReplay();
        }
    }
}
