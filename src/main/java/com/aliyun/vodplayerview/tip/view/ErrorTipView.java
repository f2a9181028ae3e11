/*
 * Inflates the error layout into itself. setErrorInfo formats the message, code and extra into one
 * string resource, and the retry button reports its clicks to an OnRetryClickListener.
 */
package com.aliyun.vodplayerview.tip.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvavik.med.fen.R;

/**
 * Error tip: the message with its code and extra, and a retry button.
 */
public class ErrorTipView extends FrameLayout {

    public ErrorTipView(Context context) {
        super(context);
        inflate(context, R.layout.alivc_tip_error, this);
    }

    public void setErrorInfo(int code, int extra, String errorMsg) {
        ((TextView) findViewById(R.id.alivc_tip_error_text)).setText(
                getResources().getString(R.string.alivc_tip_error_info, errorMsg, code, extra));
    }

    /**
     * An overload taking the retry listener; it hooks only the retry button, while a plain
     * View.OnClickListener still goes to the inherited setOnClickListener for the whole view.
     */
    public void setOnClickListener(final OnRetryClickListener listener) {
        findViewById(R.id.alivc_tip_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRetryClick();
            }
        });
    }

    public interface OnRetryClickListener {

        void onRetryClick();
    }
}
