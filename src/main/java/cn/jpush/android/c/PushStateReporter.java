package cn.jpush.android.c;

import android.content.Context;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.service.ServiceInterface;

/** Tells the server over command 27 whether push is stopped here, so that it holds or sends pushes. */
public final class PushStateReporter {
    private static final PushStateReporter INSTANCE = new PushStateReporter();

    public static PushStateReporter get() {
        return INSTANCE;
    }

    /** A new connection: answers to reports sent over the old one will not come. */
    public void newConnection(Context context) {
        // Without this, stale rids would wait forever. Answers that still come for them are
        // ignored.
        PushStateAnswers.get().waiting.clear();
    }

    /** Sends the report. */
    public void report(Context context) {
        boolean stopped = ServiceInterface.isPushStopped(context);
        long rid = JCoreInterface.getNextRid();
        // Recorded before sending, so an answer that comes at once finds its rid.
        PushStateAnswers.get().waiting.put(rid, stopped);
        // The stopped flag goes out as the text "true" or "false".
        JCoreInterface.sendRequest(context, 27, rid, JCoreInterface.getAppKey(), String.valueOf(stopped), 20000);
    }

    /** The push state may have changed: reports it again. */
    public void stateChanged(Context context) {
        report(context);
    }
}
