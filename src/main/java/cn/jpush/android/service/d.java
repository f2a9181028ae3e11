package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.action.AckSender;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.a;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The app's tag and alias requests by request id, until their result is told. */
public final class d {
    private static final d INSTANCE = new d();
    private static final long TIMEOUT = 20000;
    private final Map<Long, a> requests = new ConcurrentHashMap<>();

    public static d a() {
        return INSTANCE;
    }

    public void a(Context context, Long seqId, a request) {
        requests.put(seqId, request);
    }

    /** Tells the request's callback, or the app by broadcast, that it ended with this code. */
    public void a(Context context, int code, long seqId, a request) {
        a kept = requests.remove(seqId);
        if (request == null) {
            request = kept;
        }
        if (request == null) {
            return;
        }
        if (request.callback != null) {
            request.callback.gotResult(code, request.alias, request.tags);
        } else {
            AckSender.sendErrorBroadcast(context, request.type, code, seqId);
        }
    }

    /** Drops the requests older than the request timeout; their callbacks hear of the timeout. */
    public void a(Context context) {
        long now = System.currentTimeMillis();
        for (Map.Entry<Long, a> entry : requests.entrySet()) {
            a request = entry.getValue();
            if (now - request.time > TIMEOUT && requests.remove(entry.getKey(), request) && request.callback != null) {
                request.callback.gotResult(JPushInterface.ErrorCode.TIMEOUT, request.alias, request.tags);
            }
        }
    }
}
