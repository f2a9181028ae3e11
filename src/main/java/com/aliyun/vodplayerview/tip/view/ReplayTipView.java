/*
 * Shows a replay button from its layout and passes each tap on that button to a replay callback.
 */
package com.aliyun.vodplayerview.tip.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvavik.med.fen.R;

/**
 * Replay tip: one replay button.
 */
public class ReplayTipView extends FrameLayout {

    public ReplayTipView(Context context) {
        super(context);
        inflate(context, R.layout.alivc_tip_replay, this);
    }

    /**
     * This overloads View.setOnClickListener rather than overriding it, so the wrapper goes on the
     * inner button and not on this view; the listener must be non-null by the time a tap arrives.
     */
    public void setOnClickListener(final OnReplayClickListener listener) {
        findViewById(R.id.alivc_tip_replay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReplayClick();
            }
        });
    }

    public interface OnReplayClickListener {

        void onReplayClick();
    }
}
