/*
 * Helpers for the report URLs. encode escapes a query value, sendReport fires the GET in the
 * background, and the device id, install uuid and tablet check describe the device. PlayInfoReport
 * runs encode on its joined parameters and sendReport on the built URL.
 */
package com.aliyun.vodplayer.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.provider.Settings;

import com.aliyun.vodplayer.player.AliyunVodPlayerImpl;
import com.aliyun.vodplayer.utils.HttpClientUtil;
import com.aliyun.vodplayer.utils.VcPlayerLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

public class ReportUtils {
    private static final String TAG = ReportUtils.class.getSimpleName();

    /**
     * URL-encodes one value; null gives "".
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached in practice;
            // it returns the raw value.
            return value;
        }
    }

    /**
     * Sends the report off the calling thread, on the player's executor when there is one; the
     * answer is not read and a failure is only logged.
     */
    public static void sendReport(final String url) {
        Runnable send = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClientUtil.doHttpGet(url);
                } catch (Exception e) {
                    VcPlayerLog.w(TAG, "report not sent: " + e.getMessage());
                }
            }
        };
        ExecutorService executor = AliyunVodPlayerImpl.getExecutor();
        if (executor == null) {
            // Without an executor, each report gets a thread of its own.
            new Thread(send).start();
        } else {
            executor.execute(send);
        }
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null from Settings becomes an empty string.
        return id == null ? "" : id;
    }

    /**
     * Made once per installation and kept in the app's preferences.
     */
    public static String getUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("vod_report", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply writes to disk asynchronously, but the in-memory preferences already hold the
            // value, so a second call in the same process sees it.
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static boolean isPad(Context context) {
        // screenLayout packs several fields; the mask keeps only the size class, and LARGE or
        // XLARGE counts as a pad.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
