package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.action.AckSender;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.RequestRecord;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The app's tag and alias requests by request id, until their result is told. */
public final class RequestRegistry {
    private static final RequestRegistry INSTANCE = new RequestRegistry();
    /**
     * 20 seconds. A request made at time 1000 is expired at 21001 but not at 21000.
     */
    private static final long TIMEOUT = 20000;
    private final Map<Long, RequestRecord> requests = new ConcurrentHashMap<>();

    public static RequestRegistry get() {
        return INSTANCE;
    }

    public void add(Context context, Long seqId, RequestRecord request) {
        requests.put(seqId, request);
    }

    /** Tells the request's callback, or the app by broadcast, that it ended with this code. */
    public void tellResult(Context context, int code, long seqId, RequestRecord request) {
        // The stored record is removed even when the caller passes its own request. With neither,
        // nothing is told.
        RequestRecord kept = requests.remove(seqId);
        if (request == null) {
            request = kept;
        }
        if (request == null) {
            return;
        }
        if (request.callback != null) {
            request.callback.gotResult(code, request.alias, request.tags);
        } else {
            // Without a callback, the result goes out as a broadcast carrying the request type and
            // id.
            AckSender.sendErrorBroadcast(context, request.type, code, seqId);
        }
    }

    /** Drops the requests older than the request timeout; their callbacks hear of the timeout. */
    public void dropExpired(Context context) {
        long now = System.currentTimeMillis();
        // ConcurrentHashMap iteration tolerates removal from other threads during the loop.
        for (Map.Entry<Long, RequestRecord> entry : requests.entrySet()) {
            RequestRecord request = entry.getValue();
            // remove(key, value) removes only if this same record is still stored, so one already
            // removed or replaced is left alone. Expired requests without a callback are dropped
            // with no broadcast.
            if (now - request.time > TIMEOUT && requests.remove(entry.getKey(), request) && request.callback != null) {
                request.callback.gotResult(JPushInterface.ErrorCode.TIMEOUT, request.alias, request.tags);
            }
        }
    }
}
