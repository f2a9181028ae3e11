/*
 * Keeps session bookkeeping values, as longs and strings, in one private shared-preferences file
 * reached through a single shared instance. Reads copy the whole map with getAll and check the
 * stored type, so a key written as one type and read as the other gives the default.
 */
package cn.jiguang.analytics.storage;

import android.content.Context;
import android.content.SharedPreferences;

// Session bookkeeping of the analytics module, kept in private shared preferences.
public final class AnalyticsPrefs {
    private static final String PREFS = "cn.jiguang.analytics";
    private static final AnalyticsPrefs instance = new AnalyticsPrefs();

    private AnalyticsPrefs() {
    }

    public static AnalyticsPrefs getInstance() {
        return instance;
    }

    public void put(Context context, String key, long value) {
        // apply returns before the write reaches disk, but the in-memory map is updated at once,
        // so a get right after already sees the value.
        prefs(context).edit().putLong(key, value).apply();
    }

    public void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    // A value stored under the key with another type counts as missing.
    public long get(Context context, String key, long defaultValue) {
        Object value = prefs(context).getAll().get(key);
        return value instanceof Long ? (Long) value : defaultValue;
    }

    public String get(Context context, String key, String defaultValue) {
        Object value = prefs(context).getAll().get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
