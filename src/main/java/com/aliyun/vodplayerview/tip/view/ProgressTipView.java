/*
 * Shows a one-line text tip whose text is a progress-percent string resource formatted with the
 * value given.
 */
package com.aliyun.vodplayerview.tip.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvavik.med.fen.R;

/**
 * Progress tip showing the loading percent.
 */
public class ProgressTipView extends FrameLayout {

    public ProgressTipView(Context context) {
        super(context);
        inflate(context, R.layout.alivc_tip_text, this);
    }

    /**
     * Looks the text view up and reformats the string on each call, so the constructor's inflate
     * must run first; percent is passed through with no clamping.
     */
    public void setProgress(int percent) {
        ((TextView) findViewById(R.id.alivc_tip_text)).setText(
                getResources().getString(R.string.alivc_tip_progress, percent));
    }
}
