package cn.jiguang.base.config;

import android.content.Context;

// The SDK's own settings, kept in private shared preferences.
public final class ConfigStore {
    private static final String PREFS = "cn.jiguang.config";

    private ConfigStore() {
    }

    /**
     * The Long is unboxed, so a null value throws NullPointerException.
     */
    public static void put(Context context, String key, Long value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
