/*
 * Manages three popups shown over a given anchor view, for buffering, network state and seeking,
 * each created lazily by its show method with an initial value. Each popup follows the order show,
 * then any number of updates, then hide. Hide dismisses the popup and drops the instance, so the
 * next show builds a new one. The update methods use the popup without a null check, so they must
 * only run between show and hide.
 */
package com.aliyun.vodplayerview.tip;

import android.app.Activity;
import android.view.View;

import com.aliyun.vodplayerview.tip.popup.BufferTipPopup;
import com.aliyun.vodplayerview.tip.popup.NetworkTipPopup;
import com.aliyun.vodplayerview.tip.popup.SeekTipPopup;

public class TipController {

    private Activity activity;

    public TipController(Activity activity) {
        this.activity = activity;
    }

    // 缓冲loading框
    private BufferTipPopup bufferTip = null;

    /**
     * 显示缓冲框
     */
    public void showBufferTip(View anchor, int percent) {
        // If the popup is already showing, nothing happens and the percent argument is ignored;
        // progress then changes only through updateBufferTip.
        if (bufferTip == null) {
            bufferTip = new BufferTipPopup(activity, percent);
        }
        if (!bufferTip.isShowing()) {
            bufferTip.show(anchor);
            bufferTip.updatePercent(percent);
        }
    }

    /**
     * 更新缓冲进度
     */
    public void updateBufferTip(long videoBufferPosition, long position, long duration) {
        int bufferPercent = bufferTip.computePercent(videoBufferPosition, position, duration);
        bufferTip.updatePercent(bufferPercent);

    }

    /**
     * 隐藏缓冲框
     * @return 隐藏前的缓冲百分比，未显示时为 -1
     */
    public int hideBufferTip() {
        // Reads the percent before dismissing so the caller can resume from it; the field is
        // cleared even when the popup was not showing.
        int bufferPercent = -1;
        if (bufferTip != null && bufferTip.isShowing()) {
            bufferPercent = bufferTip.getPercent();
            bufferTip.dismiss();
        }
        bufferTip = null;
        return bufferPercent;
    }

    // 网络状态提示
    private NetworkTipPopup networkTip = null;

    /**
     * 显示网络状态提示
     */
    public void showNetworkTip(View anchor) {
        // The state is read before the null check because it both seeds a new popup and refreshes
        // one that exists but is hidden.
        int networkState =  NetworkTipPopup.getNetworkState(activity);
        if (networkTip == null) {
            networkTip = new NetworkTipPopup(activity, networkState);
        }
        if (!networkTip.isShowing()) {
            networkTip.show(anchor);
            networkTip.updateState(networkState);
        }
    }

    /**
     * 更新网络状态提示
     */
    public void updateNetworkTip(int visibility) {
        // Besides refreshing the popup, passes the computed state to
        // NetworkTipPopup.applyNetworkState together with the activity.
        int networkState = networkTip.computeState(activity, visibility);
        networkTip.updateState(networkState);
        NetworkTipPopup.applyNetworkState(activity, networkState);
    }

    /**
     * 隐藏网络状态提示
     */
    public void hideNetworkTip() {
        if (networkTip != null && networkTip.isShowing()) {
            networkTip.dismiss();
        }
        networkTip = null;
    }

    private SeekTipPopup seekTip = null;

    /**
     * 显示SeekTip
     */
    public void showSeekTip(View anchor, int position) {
        if (seekTip == null) {
            seekTip = new SeekTipPopup(activity, position);
        }
        if (!seekTip.isShowing()) {
            seekTip.show(anchor);
            seekTip.setSeekTime(position);
        }
    }

    /**
     * 更新SeekTip
     * @return 新的 seek 时间
     */
    public int updateSeekTip(int seekDiffTime) {
        // Returns the computed time so the caller can seek to the same value the popup displays.
        int seekTime = seekTip.computeSeekTime(seekDiffTime);
        seekTip.setSeekTime(seekTime);
        return seekTime;
    }

    /**
     * 隐藏SeekTip
     */
    public void hideSeekTip() {
        if (seekTip != null && seekTip.isShowing()) {
            seekTip.dismiss();
        }
        seekTip = null;
    }
}
