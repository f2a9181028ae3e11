package cn.jiguang.core.info;

public final class SdkInfo {
    private static final String BASE_VERSION = "1.0.0";
    private static final String SDK_VERSION = "1.0.0";

    private SdkInfo() {
    }

    // Base (core) version and this SDK's version, joined.
    public static String getInfo() {
        // With the current constants this gives "1.0.0|1.0.0".
        return BASE_VERSION + "|" + SDK_VERSION;
    }
}
