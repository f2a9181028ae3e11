package com.aliyun.vodplayer.utils;

import android.util.Log;

/**
 * The player's log: android.util.Log, switched on and off as a whole by the player's
 * enableNativeLog and disableNativeLog.
 */
public class VcPlayerLog {
    /**
     * Static, so one switch covers every tag and level. Logging starts switched on.
     */
    private static boolean enabled = true;

    public static void enableLog() {
        enabled = true;
    }

    public static void disableLog() {
        enabled = false;
    }

    /**
     * Every level checks the switch first, so nothing is written at any level while logging is
     * disabled.
     */
    public static void v(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
