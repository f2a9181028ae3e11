/*
 * Gives the current wall-clock time in whole seconds, the unit report items use for their time.
 */
package cn.jiguang.core.common;

public final class CoreInfo {
    private CoreInfo() {
    }

    // Report time in seconds.
    public static long getTimestamp() {
        return System.currentTimeMillis() / 1000L;
    }
}
