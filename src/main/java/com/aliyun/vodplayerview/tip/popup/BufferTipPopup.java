package com.aliyun.vodplayerview.tip.popup;

import android.app.Activity;

import com.ralvavik.med.fen.R;

/**
 * Buffering popup showing a percent.
 */
public class BufferTipPopup extends TipPopup {

    private int percent;

    public BufferTipPopup(Activity activity, int percent) {
        super(activity);
        // The text is set at construction, so the popup never shows an empty line.
        updatePercent(percent);
    }

    public void updatePercent(int percent) {
        this.percent = percent;
        setText(R.string.alivc_tip_buffer, percent);
    }

    public int getPercent() {
        return percent;
    }

    /**
     * Share, 0 to 100, of the part still to play that is buffered ahead of the position.
     */
    public int computePercent(long videoBufferPosition, long position, long duration) {
        long remaining = duration - position;
        // At or past the end nothing is left to buffer. This check also keeps remaining from being
        // zero in the division.
        if (remaining <= 0) {
            return 100;
        }
        // Example: duration 100000, position 40000, buffer 70000 gives 30000 * 100 / 60000 = 50. A
        // buffer behind the position clamps to 0.
        return (int) Math.max(0, Math.min(100, (videoBufferPosition - position) * 100 / remaining));
    }
}
