package com.aliyun.vodplayerview.tip.popup;

import android.app.Activity;

import com.ralvavik.med.fen.R;

/**
 * Seek popup showing the target time (milliseconds) as minutes and seconds.
 */
public class SeekTipPopup extends TipPopup {

    private int seekTime;

    public SeekTipPopup(Activity activity, int position) {
        super(activity);
        setSeekTime(position);
    }

    public void setSeekTime(int seekTime) {
        this.seekTime = seekTime;
        // Integer division drops the remainder. Example: 125500 ms shows as 2 minutes and 5
        // seconds.
        int seconds = seekTime / 1000;
        setText(R.string.alivc_tip_seek, seconds / 60, seconds % 60);
    }

    /**
     * The shown time moved by the difference, not before the start.
     */
    public int computeSeekTime(int seekDiffTime) {
        // Floored at 0. There is no upper bound, so staying within the duration is the caller's
        // job.
        return Math.max(0, seekTime + seekDiffTime);
    }
}
