package cn.jpush.android.c;

import android.content.Context;

import cn.jiguang.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Hears the answers to the push-state reports (command 27) that {@link PushStateReporter} sends. */
public final class PushStateAnswers {
    static final String TAG = "PushState";
    private static final PushStateAnswers INSTANCE = new PushStateAnswers();
    /** Reports waiting for their answer: whether each told "stopped", by request id. */
    final Map<Long, Boolean> waiting = new ConcurrentHashMap<>();

    public static PushStateAnswers get() {
        return INSTANCE;
    }

    /**
     * Only a report still waiting is logged. A repeated answer, or one that comes after
     * newConnection cleared the map, is ignored.
     */
    public void answered(Context context, long rid) {
        Boolean stopped = waiting.remove(rid);
        if (stopped != null) {
            Logger.debug(TAG, "server holds push " + (stopped ? "stopped" : "running") + " (rid " + rid + ")");
        }
    }

    public void refused(Context context, long rid, int code) {
        // Removing before acting means an answer, refusal or timeout for one rid is acted on at
        // most once.
        if (waiting.remove(rid) != null) {
            Logger.warn(TAG, "push-state report " + rid + " refused: " + code);
        }
    }

    public void timedOut(Context context, long rid) {
        // A timeout after the answer finds nothing and logs nothing.
        if (waiting.remove(rid) != null) {
            Logger.warn(TAG, "push-state report " + rid + " timed out");
        }
    }
}
