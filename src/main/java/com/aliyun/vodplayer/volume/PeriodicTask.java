/*
 * Base for work repeated every 30 seconds on one background thread. Subclasses supply the current
 * position and long property readers. start creates the scheduler if needed, and stop shuts it
 * down and drops it.
 */
package com.aliyun.vodplayer.volume;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class PeriodicTask {
	
    Context context;
    private ScheduledExecutorService scheduler;

    public PeriodicTask(Context context) {
        this.context = context;
    }

    public void start() {

         // stop shuts down and nulls the scheduler, so a later start builds a fresh one.
         if (scheduler == null || scheduler.isShutdown()) {
             scheduler = Executors.newSingleThreadScheduledExecutor();
         }
         // The first run starts immediately (delay 0) and repeats every 30000 ms at a fixed rate.
         scheduler.scheduleAtFixedRate(new PeriodicTaskRunnable(this), 0, 30000, TimeUnit.MILLISECONDS);
    }
    
    public void stop() {
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
            scheduler = null;
        }
       
    }

    abstract public int getCurrentPosition();

    abstract public long getPropertyLong(int id, long defValue);
}
