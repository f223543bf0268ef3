/*
 * Holds the pool sizes and creates the ThreadPoolExecutor lazily. submitTask first calls
 * ensureExecutor, which builds a new executor when none exists or the old one is shut down or
 * terminated, and then submits the task.
 */
package com.tutk.kalay;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池管理类
 *
 */
public class ThreadPoolManager {

    /**
     * 核心池的大小 正常情况下开启的线程数
     */
    private int corePoolSize;
    /**
     * 最大线程数
     */
    private int maximumPoolSize;
    /**
     * 非核心线程闲置时超时等长（毫秒）
     */
    private int keepAliveTime;

    private ThreadPoolExecutor executor;

    public ThreadPoolManager(int corePoolSize, int maximumPoolSize, int keepAliveTime) {
        this.corePoolSize = corePoolSize;
        this.maximumPoolSize = maximumPoolSize;
        this.keepAliveTime = keepAliveTime;
    }

    /**
     * 当执行任务时，判断线程池的状态 如果处于睡眠/死亡状态 重新创建
     * 如果状态是Running就直接利用
     */
    public void ensureExecutor() {
        // The checks are repeated inside the lock, so two threads that both see a dead executor do
        // not each build one.
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            synchronized (ThreadPoolManager.class) {
                if (executor == null || executor.isShutdown() || executor.isTerminated()) {
                    // keepAliveTime is read as milliseconds, and tasks wait in an unbounded deque.
                    // DiscardPolicy drops a rejected task silently, so that task never runs and no
                    // exception is thrown.
                    executor = new ThreadPoolExecutor(corePoolSize,
                            maximumPoolSize,
                            keepAliveTime,
                            TimeUnit.MILLISECONDS,
                            new LinkedBlockingDeque<Runnable>(),
                            new ThreadPoolExecutor.DiscardPolicy());
                }
            }
        }
    }

    public Future<?> submitTask(Runnable task) {
        ensureExecutor();
        return executor.submit(task);
    }
}
