package com.aliyun.vodplayer.volume;

import com.aliyun.vodplayer.report.PlayInfoReport;

/**
 * One tick of a PeriodicTask: reports the playback position with the native properties read at
 * that moment.
 */
class PeriodicTaskRunnable implements Runnable {
    final PeriodicTask task;

    PeriodicTaskRunnable(PeriodicTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // A new event on each tick, so a report in flight keeps its own values.
        PlayInfoReport.PlayInfoEvent event = new PlayInfoReport.PlayInfoEvent();
        event.type = PlayInfoReport.PlayInfoType.interval;
        event.videoTime = task.getCurrentPosition();
        // Each field carries the number of the native property it holds, read with 0 passed as the
        // second argument.
        event.value18001 = task.getPropertyLong(18001, 0);
        event.value18002 = task.getPropertyLong(18002, 0);
        event.value18004 = task.getPropertyLong(18004, 0);
        PlayInfoReport.report(event, task.context);
    }
}
