package cn.jiguang.sessionstats;

import android.content.Context;

// Caches the pages recorded so far, on the tracker's own thread.
final class EndSessionTask implements Runnable {
    private final PageSessionTracker tracker;
    private final Context context;

    EndSessionTask(PageSessionTracker tracker, Context context) {
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public void run() {
        // Hands tracker and context to the static handler; the task keeps no other state.
        PageSessionTracker.handleSessionEnd(tracker, context);
    }
}
