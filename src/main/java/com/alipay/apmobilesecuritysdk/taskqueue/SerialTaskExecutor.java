/*
 * Runs submitted tasks one at a time, in submission order, on a single worker thread that
 * execute() starts only when none is recorded as running; the shared instance holds the queue.
 */
package com.alipay.apmobilesecuritysdk.taskqueue;

import java.util.LinkedList;

public final class SerialTaskExecutor {
    private static SerialTaskExecutor instance = new SerialTaskExecutor();
    LinkedList<Runnable> mTasksList = new LinkedList<>();
    Thread mWorkingThread = null;

    public static SerialTaskExecutor getInstance() {
        return instance;
    }

    public final synchronized void execute(Runnable runnable) {
        this.mTasksList.add(runnable);
        if (this.mWorkingThread == null) {
            this.mWorkingThread = new Thread(new TaskRunner(this));
            this.mWorkingThread.start();
        }
    }
}
