/*
 * Checks the singleton serial executor in three ways. Queued tasks run one at a time in submission
 * order on one worker thread. A task submitted just as the worker finds the queue empty still
 * runs. A task that throws does not stop later ones. The instance is shared by every test in the
 * JVM, so each test waits only for its own tasks.
 */
package com.alipay.apmobilesecuritysdk.taskqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SerialTaskExecutorTest {

    @Test
    public void runsQueuedTasksInOrderOnOneWorker() throws Exception {
        // Every test gets the same instance, so state left by one test is seen by the next.
        SerialTaskExecutor executor = SerialTaskExecutor.getInstance();
        final List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        final Set<Thread> workers = Collections.synchronizedSet(new HashSet<Thread>());
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                workers.add(Thread.currentThread());
                try {
                    // Holds the worker so tasks 1 to 5 all queue behind task 0; the 5-second bound
                    // keeps a stuck run from hanging the test.
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                order.add(0);
            }
        });
        for (int i = 1; i <= 5; i++) {
            final int n = i;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    workers.add(Thread.currentThread());
                    order.add(n);
                    if (n == 5) {
                        done.countDown();
                    }
                }
            });
        }
        // Released only after all five are queued, so the order list reflects queue order and not
        // submission timing.
        release.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of(0, 1, 2, 3, 4, 5), order);
        // A single distinct thread ran all six tasks.
        assertEquals(1, workers.size());
    }

    @Test
    public void aTaskSubmittedAsTheWorkerRunsDryStillRuns() throws Exception {
        SerialTaskExecutor executor = SerialTaskExecutor.getInstance();
        final AtomicInteger ran = new AtomicInteger();
        // Each task is submitted the moment the one before it has run, as the worker finds the
        // queue empty and ends.
        for (int i = 1; i <= 20000; i++) {
            // Submits, then spins until that task has run, allowing up to 2 seconds (2,000,000,000
            // ns) for each; the 20000 rounds repeat the race between submit and worker exit.
            executor.execute(ran::incrementAndGet);
            long end = System.nanoTime() + 2000000000L;
            while (ran.get() < i) {
                assertTrue("task " + i + " never ran", System.nanoTime() < end);
            }
        }
    }

    @Test
    public void laterTaskRunsAfterOneThrew() throws Exception {
        SerialTaskExecutor executor = SerialTaskExecutor.getInstance();
        final CountDownLatch thrown = new CountDownLatch(1);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                thrown.countDown();
                throw new IllegalStateException("task failed");
            }
        });
        assertTrue(thrown.await(5, TimeUnit.SECONDS));
        // Polls until the worker has cleared its thread field after the throw, so the next execute
        // has to start a fresh worker.
        while (executor.mWorkingThread != null) {
            Thread.sleep(10);
        }
        final CountDownLatch ran = new CountDownLatch(1);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ran.countDown();
            }
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }
}
