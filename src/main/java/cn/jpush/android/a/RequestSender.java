package cn.jpush.android.a;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.action.WaitingRequests;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.RequestRegistry;

/** Sends the tag and alias requests through JCore, and ends those left unanswered. */
public final class RequestSender {
    private final Context context;

    private RequestSender(Context context) {
        this.context = context;
    }

    /**
     * A new sender on every call; it holds only the context.
     */
    public static RequestSender of(Context context) {
        return new RequestSender(context);
    }

    public void send(cn.jpush.a.TagAliasRequest request, int timeout) {
        // The timeout is passed to JCore unchanged.
        JCoreInterface.sendRequest(context, request.command, request.rid, request.appKey, request.json, timeout);
    }

    /** The request went unanswered: it waits no more, and its app hears of the timeout. */
    public void timedOut(long rid) {
        // The waiting entry is cleared first and then the app is told, both with TIMEOUT.
        WaitingRequests.get().answered(context, rid, JPushInterface.ErrorCode.TIMEOUT, null, null);
        RequestRegistry.get().tellResult(context, JPushInterface.ErrorCode.TIMEOUT, rid, null);
    }
}
