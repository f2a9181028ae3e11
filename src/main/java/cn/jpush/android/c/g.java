package cn.jpush.android.c;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.service.ServiceInterface;

/** Tells the server over command 27 whether push is stopped here, so that it holds or sends pushes. */
public final class g {
    private static final g INSTANCE = new g();

    public static g a() {
        return INSTANCE;
    }

    /** A new connection: answers to reports sent over the old one will not come. */
    public void a(Context context) {
        f.a().waiting.clear();
    }

    /** Sends the report. */
    public void d(Context context) {
        boolean stopped = ServiceInterface.d(context);
        long rid = JCoreInterface.getNextRid();
        f.a().waiting.put(rid, stopped);
        JCoreInterface.sendRequest(context, 27, rid, JCoreInterface.getAppKey(), String.valueOf(stopped), 20000);
    }

    /** The push state may have changed: reports it again. */
    public void e(Context context) {
        d(context);
    }
}
