/*
 * Thin wrappers over android.util.Log, one per level, each passing tag, message and optional
 * throwable straight through with no level filtering of its own.
 */
package cn.jiguang.log;

import android.util.Log;

// The SDK's log: forwards each level to android.util.Log.
public final class Logger {
    private Logger() {
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable e) {
        Log.d(tag, msg, e);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable e) {
        Log.i(tag, msg, e);
    }

    // Worth noting but not a fault: logged at info level.
    public static void notice(String tag, String msg) {
        // Shares Log.i with info, so in the system log the two levels cannot be told apart.
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
