package cn.jiguang.core.common;

import android.content.Context;

import cn.jiguang.util.NetworkUtils;

public final class SdkState {
    private SdkState() {
    }

    // Reports go out over the network, so they are made only while one is connected.
    public static boolean canReport(Context context) {
        // A null context counts as unable to report, not as an error.
        return context != null && NetworkUtils.isConnected(context);
    }
}
