/* Stand-in for JCore's public API (stubs/jcore): the host of the push action and the push server, in-process; see README.md. */
package cn.jiguang.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps the registered action and the app key (the application's "APP_KEY" meta-data), gives
 * request ids, runs the action's jobs and plays the push server on the main looper: a request
 * that names an app key is taken as it comes and answered with result code 0 and the JSON it
 * carried, handed back to the action's dispatchMessage; one without goes unanswered and, after
 * its timeout, to dispatchTimeOutMessage.
 */
public final class JCoreInterface {
    private static final AtomicLong rids = new AtomicLong();
    private static long connection;
    private static JAction action;
    private static String appKey;
    private static Handler handler;

    public static synchronized void register(Context context, JAction jAction) {
        action = jAction;
        connection++;
        handler = new Handler(Looper.getMainLooper());
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            appKey = meta == null ? null : meta.getString("APP_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            appKey = null;
        }
    }

    public static String getAppKey() {
        return appKey;
    }

    public static long getNextRid() {
        return rids.incrementAndGet();
    }

    /** Runs a job of the action on the host's handler. */
    public static void runAction(final Context context, final Bundle bundle) {
        handler.post(() -> action.onActionRun(context, connection, bundle, handler));
    }

    /** Hands a request to the push server. */
    public static void sendRequest(final Context context, final int command, final long rid, String key,
                                   String json, int timeout) {
        if (TextUtils.isEmpty(key)) {
            handler.postDelayed(() -> action.dispatchTimeOutMessage(context, connection, rid, command), timeout);
            return;
        }
        final ByteBuffer head = ByteBuffer.allocate(12).putInt(command).putLong(rid);
        byte[] taken = json.getBytes(StandardCharsets.UTF_8);
        final ByteBuffer body = ByteBuffer.allocate(4 + taken.length).putShort((short) 0)
                .putShort((short) taken.length).put(taken);
        head.flip();
        body.flip();
        handler.post(() -> action.dispatchMessage(context, connection, command, head, body));
    }
}
