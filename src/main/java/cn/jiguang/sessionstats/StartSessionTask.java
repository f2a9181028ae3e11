package cn.jiguang.sessionstats;

import android.content.Context;

// Runs the start of a page on the tracker's own thread.
final class StartSessionTask implements Runnable {
    private final PageSessionTracker tracker;
    private final Context context;

    StartSessionTask(PageSessionTracker tracker, Context context) {
        this.tracker = tracker;
        this.context = context;
    }

    @Override
    public void run() {
        // Hands tracker and context to the static handler; the task keeps no other state.
        PageSessionTracker.handleSessionStart(tracker, context);
    }
}
