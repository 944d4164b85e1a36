/*
 * Wraps a fixed-size ExecutorService, two threads by default, and builds a new one on the next
 * execute after a shutdown, so the wrapper stays usable.
 */
package com.cs.bd.commerce.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FixedThreadPool {
    private int poolSize;
    private ExecutorService executor;

    public FixedThreadPool() {
        this(2);
    }

    public FixedThreadPool(int poolSize) {
        this.poolSize = poolSize;
        executor = Executors.newFixedThreadPool(this.poolSize);
    }

    public void execute(Runnable runnable) {
        ensureExecutor();
        // submit wraps the task in a Future that is discarded, so an exception thrown by the task
        // is captured there and does not reach the thread.
        executor.submit(runnable);
    }

    public void shutdown() {
        // shutdownNow interrupts running tasks and drops queued ones; the next execute creates a
        // fresh executor.
        executor.shutdownNow();
    }

    private void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(poolSize);
        }
    }
}
