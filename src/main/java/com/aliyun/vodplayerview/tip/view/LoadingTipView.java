/*
 * Inflates the loading layout into itself and maps its two buttons to the two calls of one
 * OnTipClickListener: continue and stop.
 */
package com.aliyun.vodplayerview.tip.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvavik.med.fen.R;

/**
 * Loading tip with a continue and a stop button.
 */
public class LoadingTipView extends FrameLayout {

    public LoadingTipView(Context context) {
        super(context);
        inflate(context, R.layout.alivc_tip_loading, this);
    }

    /**
     * An overload, not the View override: it wires only the two buttons, and calling it again
     * replaces both handlers with ones for the new listener.
     */
    public void setOnClickListener(final OnTipClickListener listener) {
        findViewById(R.id.alivc_tip_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onContinueClick();
            }
        });
        findViewById(R.id.alivc_tip_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStopClick();
            }
        });
    }

    public interface OnTipClickListener {

        void onContinueClick();

        void onStopClick();
    }
}
