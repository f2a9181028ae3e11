package cn.jpush.android.c;

import android.content.Context;

import cn.jpush.android.d.e;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Hears the answers to the push-state reports (command 27) that {@link g} sends. */
public final class f {
    static final String TAG = "PushState";
    private static final f INSTANCE = new f();
    /** Reports waiting for their answer: whether each told "stopped", by request id. */
    final Map<Long, Boolean> waiting = new ConcurrentHashMap<>();

    public static f a() {
        return INSTANCE;
    }

    public void a(Context context, long rid) {
        Boolean stopped = waiting.remove(rid);
        if (stopped != null) {
            e.c(TAG, "server holds push " + (stopped ? "stopped" : "running") + " (rid " + rid + ")");
        }
    }

    public void a(Context context, long rid, int code) {
        if (waiting.remove(rid) != null) {
            e.g(TAG, "push-state report " + rid + " refused: " + code);
        }
    }

    public void b(Context context, long rid) {
        if (waiting.remove(rid) != null) {
            e.g(TAG, "push-state report " + rid + " timed out");
        }
    }
}
