package cn.jpush.android.action;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The tag and alias requests sent to the server and waiting for its answer: request type by request id. */
public final class WaitingRequests {
    /**
     * One map per process, shared by all callers. ConcurrentHashMap keeps put, remove and lookups
     * consistent across threads without a lock.
     */
    private static final WaitingRequests INSTANCE = new WaitingRequests();
    private final Map<Long, Integer> waiting = new ConcurrentHashMap<>();

    public static WaitingRequests get() {
        return INSTANCE;
    }

    /** Whether a request with this id is already waiting. */
    public boolean isWaiting(Context context, int requestType, long seq) {
        // Decided by the request id alone.
        return waiting.containsKey(seq);
    }

    /** Whether a request of this type may go out: none of its type is waiting. */
    public boolean maySend(int requestType) {
        // containsValue scans every entry, so one waiting request of a type blocks others of that
        // type until it is answered.
        return !waiting.containsValue(requestType);
    }

    public void add(int requestType, int op, long seq, List<String> tags, String alias) {
        // A second add with the same id replaces the type stored for it.
        waiting.put(seq, requestType);
    }

    /** The answer (or the timeout) of a request came: it waits no more. Returns the result intent to send. */
    public Intent answered(Context context, long seq, int code, JSONObject answer, Intent result) {
        // Removing an id that is not waiting does nothing.
        waiting.remove(seq);
        return result;
    }
}
