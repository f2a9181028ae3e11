/*
 * Base popup for the tip classes. The constructor inflates the shared one-line layout sized to its
 * content, subclasses fill in the text through setText with format arguments, and show places the
 * popup over an anchor.
 */
package com.aliyun.vodplayerview.tip.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvavik.med.fen.R;

/**
 * One line of text in a popup, shown centred over an anchor view.
 */
abstract class TipPopup extends PopupWindow {

    TipPopup(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.alivc_tip_text, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show(View anchor) {
        View content = getContentView();
        // The popup has not been laid out yet, so it is measured unconstrained to learn its size
        // before centring.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Example: an anchor at x 100 with width 400 and content width 200 gives x = 100 + (400 -
        // 200) / 2 = 200.
        showAtLocation(anchor, Gravity.LEFT | Gravity.TOP,
                location[0] + (anchor.getWidth() - content.getMeasuredWidth()) / 2,
                location[1] + (anchor.getHeight() - content.getMeasuredHeight()) / 2);
    }

    void setText(int resId, Object... args) {
        TextView text = getContentView().findViewById(R.id.alivc_tip_text);
        text.setText(text.getResources().getString(resId, args));
    }
}
