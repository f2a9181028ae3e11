package cn.jpush.android.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.action.AckSender;

/** The push service: runs the app's tag and alias requests on JCore's handler. */
public final class RequestRunner {
    private static final RequestRunner INSTANCE = new RequestRunner();
    private Context context;
    private Handler handler;

    public static RequestRunner get(Context context) {
        // Keeps the application context, so the singleton holds no Activity.
        INSTANCE.context = context.getApplicationContext();
        return INSTANCE;
    }

    public void run(final Bundle bundle, Handler handler) {
        // Only the latest handler is remembered; dropQueued clears that one.
        this.handler = handler;
        handler.post(() -> AckSender.processBundle(context, bundle));
    }

    /** Drops the requests still queued. */
    public void dropQueued() {
        if (handler != null) {
            // A null token removes every callback and message on the handler, not only those
            // posted here.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
