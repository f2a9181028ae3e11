/*
 * Stores statistics as files in the app's private storage: JSON objects under chosen names, and
 * one queue file that collects report items as a single JSON array. Reads and writes pass whole
 * files as UTF-8 text, and a read that fails for any reason counts as no file. Queuing reads the
 * queue, appends the new items and writes it back under one lock, so two callers in this process
 * do not lose each other's items.
 */
package cn.jiguang.core.data;

import android.content.Context;

import cn.jiguang.base.util.CommonUtils;
import cn.jiguang.log.Logger;
import cn.jiguang.net.HttpUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

// Statistics kept in the app's private files until they are sent.
public final class StatsStorage {
    private static final String TAG = "StatsStorage";
    // Items waiting to be sent, as one JSON array.
    public static final String REPORT_FILE = "jiguang_reports";
    private static final String PREFS = "cn.jiguang.stats";
    /**
     * Guards only the read-append-write of the report file; readJson and writeJson do not take it.
     */
    private static final Object lock = new Object();

    private StatsStorage() {
    }

    public static JSONObject readJson(Context context, String name) {
        String text = read(context, name);
        try {
            return text == null ? null : new JSONObject(text);
        } catch (Exception e) {
            Logger.debug(TAG, "bad json in " + name, e);
            return null;
        }
    }

    // Writes the object under the name; null removes it.
    public static void writeJson(Context context, String name, JSONObject json) {
        if (json == null) {
            context.deleteFile(name);
        } else {
            write(context, name, json.toString());
        }
    }

    // Queues the items to be sent.
    public static void report(Context context, JSONArray items) {
        if (context == null || items == null || items.length() == 0) {
            return;
        }
        synchronized (lock) {
            JSONArray pending;
            try {
                String text = read(context, REPORT_FILE);
                // A missing or unreadable file starts a fresh array; e.g. a stored [1,2] plus
                // items [3] becomes [1,2,3].
                pending = text == null ? new JSONArray() : new JSONArray(text);
                for (int i = 0; i < items.length(); i++) {
                    pending.put(items.get(i));
                }
            } catch (Exception e) {
                Logger.debug(TAG, "report failed", e);
                // Stored text that is not a JSON array ends the call here, so the file is left as
                // it was and the new items are not queued.
                return;
            }
            write(context, REPORT_FILE, pending.toString());
        }
    }

    // Remembers the size in bytes of the statistics cached last.
    public static void recordDataSize(Context context, int size) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("data_size", size).apply();
    }

    private static String read(Context context, String name) {
        FileInputStream in = null;
        try {
            in = context.openFileInput(name);
            return new String(HttpUtils.readInputStream(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        } finally {
            CommonUtils.closeQuietly(in);
        }
    }

    private static void write(Context context, String name, String text) {
        FileOutputStream out = null;
        try {
            // MODE_PRIVATE replaces any earlier contents rather than appending to them.
            out = context.openFileOutput(name, Context.MODE_PRIVATE);
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger.debug(TAG, "cannot write " + name, e);
        } finally {
            CommonUtils.closeQuietly(out);
        }
    }
}
