/*
 * Runs tasks on a fixed number of threads, two by default, taking waiting tasks from a
 * PriorityBlockingQueue. It recreates the executor before the next execute if the current one has
 * been shut down.
 */
package com.cs.bd.commerce.util.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadPool {
    private int poolSize;
    private ThreadPoolExecutor executor;

    public PriorityThreadPool() {
        this(2);
    }

    public PriorityThreadPool(int poolSize) {
        this.poolSize = poolSize;
        // The size argument is only the queue's initial capacity. The queue grows without bound,
        // so tasks wait rather than being rejected, and no thread beyond poolSize starts.
        BlockingQueue<Runnable> queue = new PriorityBlockingQueue<Runnable>(this.poolSize);
        // Core size equals maximum size and core timeout is never enabled, so the 30-second
        // keep-alive ends no thread.
        executor = new ThreadPoolExecutor(this.poolSize, this.poolSize, 30, TimeUnit.SECONDS, queue);
    }

    public void execute(Runnable runnable) {
        ensureExecutor();
        executor.execute(runnable);
    }

    private void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            BlockingQueue<Runnable> queue = new PriorityBlockingQueue<Runnable>(poolSize);
            executor = new ThreadPoolExecutor(poolSize, poolSize, 30, TimeUnit.SECONDS, queue);
        }
    }
}
