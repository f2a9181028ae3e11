package com.aliyun.vodplayerview.tip.popup;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.WindowManager;

import com.ralvavik.med.fen.R;

/**
 * Network popup showing whether the video plays over Wi-Fi, mobile data or no network.
 */
public class NetworkTipPopup extends TipPopup {

    /**
     * updateState shows the no-network text for any value other than the two constants below.
     */
    public static final int NETWORK_NONE = 0;

    public static final int NETWORK_MOBILE = 1;

    public static final int NETWORK_WIFI = 2;

    private int state;

    public NetworkTipPopup(Activity activity, int state) {
        super(activity);
        updateState(state);
    }

    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Every connected type other than Wi-Fi counts as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    /**
     * The current connection while the tip is visible; otherwise the state shown stays.
     */
    public int computeState(Activity activity, int visibility) {
        // While hidden, no system query is made and the last shown state is kept.
        return visibility == View.VISIBLE ? getNetworkState(activity) : state;
    }

    public void updateState(int state) {
        this.state = state;
        setText(state == NETWORK_WIFI ? R.string.alivc_tip_network_wifi
                : state == NETWORK_MOBILE ? R.string.alivc_tip_network_mobile : R.string.alivc_tip_network_none);
    }

    /**
     * Keeps the activity's screen on while a network can feed the video; with none it may sleep.
     */
    public static void applyNetworkState(Activity activity, int state) {
        // Only NETWORK_NONE clears the flag. Any other value keeps the screen on.
        if (state == NETWORK_NONE) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
