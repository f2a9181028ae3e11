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
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
            while (true) {
                Runnable runnable;
                // Reads and removes under the executor's lock, which execute() adds under. The
                // worker is cleared under it when the queue is empty, so a task added after that
                // starts a new worker.
                synchronized (this.executor) {
                    if (this.executor.mTasksList.isEmpty()) {
                        this.executor.mWorkingThread = null;
                        return;
                    }
                    runnable = this.executor.mTasksList.get(0);
                    this.executor.mTasksList.remove(0);
                }
                // Null tasks may be queued; they are skipped rather than run. A task that throws
                // does not stop the tasks queued after it.
                if (runnable != null) {
                    try {
                        runnable.run();
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // Runs even when this worker ends abnormally, so later execute() calls can start a
            // new one; a worker that another has already replaced is left alone.
            synchronized (this.executor) {
                if (this.executor.mWorkingThread == Thread.currentThread()) {
                    this.executor.mWorkingThread = null;
                }
            }
        }
    }
}
