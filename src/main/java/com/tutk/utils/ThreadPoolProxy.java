/*
 * Runs delayed tasks on one lazily created pool of two daemon threads, which all schedule calls
 * share.
 */
package com.tutk.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Shared scheduler for delayed SDK tasks such as the reconnect watchdog.
 */
public class ThreadPoolProxy {
    private static ScheduledExecutorService sScheduler;

    /**
     * Synchronized so that concurrent first calls create only one pool.
     */
    private static synchronized ScheduledExecutorService getScheduler() {
        if (sScheduler == null) {
            // The threads are daemons, so pending tasks do not keep the process alive.
            sScheduler = Executors.newScheduledThreadPool(2, r -> {
                Thread t = new Thread(r, "ThreadPoolProxy");
                t.setDaemon(true);
                return t;
            });
        }
        return sScheduler;
    }

    /**
     * The delay is in milliseconds. The returned future lets the caller cancel a task before it
     * runs.
     */
    public static ScheduledFuture<?> schedule(Runnable runnable, long delayMs) {
        return getScheduler().schedule(runnable, delayMs, TimeUnit.MILLISECONDS);
    }
}
