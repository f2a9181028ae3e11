package com.alipay.apmobilesecuritysdk.taskqueue;

import android.os.Process;

/**
 * Drains the executor's queue on its own thread until it is empty, then clears the worker
 * reference so the next execute() starts a new one.
 */
final class TaskRunner implements Runnable {
    final SerialTaskExecutor executor;

    TaskRunner(SerialTaskExecutor executor) {
        this.executor = executor;
    }

    @Override
    public final void run() {
        try {
            // Priority 0 is the default thread priority on Android.
            Process.setThreadPriority(0);
            // Reads and removes without holding the executor's lock, while execute() adds under
            // it.
            while (!this.executor.mTasksList.isEmpty()) {
                Runnable runnable = this.executor.mTasksList.get(0);
                this.executor.mTasksList.remove(0);
                // Null tasks may be queued; they are skipped rather than run.
                if (runnable != null) {
                    runnable.run();
                }
            }
        } catch (Exception e) {
        } finally {
            // Runs even when a task throws, so a failed task ends this worker but does not block
            // later execute() calls from starting a new one.
            this.executor.mWorkingThread = null;
        }
    }
}
