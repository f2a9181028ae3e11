package cn.jpush.android.a;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.action.k;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.d;

/** Sends the tag and alias requests through JCore, and ends those left unanswered. */
public final class e {
    private final Context context;

    private e(Context context) {
        this.context = context;
    }

    public static e a(Context context) {
        return new e(context);
    }

    public void a(cn.jpush.a.b request, int timeout) {
        JCoreInterface.sendRequest(context, request.command, request.rid, request.appKey, request.json, timeout);
    }

    /** The request went unanswered: it waits no more, and its app hears of the timeout. */
    public void a(long rid) {
        k.a().a(context, rid, JPushInterface.ErrorCode.TIMEOUT, null, null);
        d.a().a(context, JPushInterface.ErrorCode.TIMEOUT, rid, null);
    }
}
