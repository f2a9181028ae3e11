package cn.jiguang.core.config;

public final class SdkConfig {
    // User id the push server gives this install at registration; 0 until then.
    private static volatile long uid;

    private SdkConfig() {
    }

    /**
     * A volatile read, so it sees the latest value written on any thread.
     */
    public static long getUid() {
        return uid;
    }
}
