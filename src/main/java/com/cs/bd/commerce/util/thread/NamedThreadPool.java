/*
 * Wraps a ThreadPoolExecutor under a name and records each pool made by create in a static map,
 * replacing any entry with the same name. Tasks the executor rejects go to an unbounded
 * pendingTasks queue through the rejection handler. Each task that finishes hands one pending task
 * back to the executor from afterExecute. An optional ExecutorCallback runs around every task on
 * the worker thread, and remove cancels a task from both queues.
 */
package com.cs.bd.commerce.util.thread;

import android.os.Build;

import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NamedThreadPool {
    /**
     * Written only by create, which replaces the entry when a name is reused.
     */
    private static HashMap<String, NamedThreadPool> pools = new HashMap<String, NamedThreadPool>();
    private static final TimeUnit DEFAULT_TIME_UNIT = TimeUnit.SECONDS;

    private String name;
    private ThreadPoolExecutor executor = null;
    /**
     * Unbounded overflow queue. Every access is still made under lock, so the check and removal in
     * remove act as one step.
     */
    private Queue<Runnable> pendingTasks = null;
    private RejectedExecutionHandler rejectionHandler = null;
    private Object lock = new Object();

    private NamedThreadPool(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit timeUnit, boolean usePriorityQueue, final ExecutorCallback callback) {
        // Created before the rejection handler and executor, because the handler offers into it.
        pendingTasks = new ConcurrentLinkedQueue<>();

        initRejectionHandler();

        BlockingQueue<Runnable> blockingQueue;
        if (usePriorityQueue) {
            // PriorityBlockingQueue is unbounded and 16 is only its initial capacity. Offers never
            // fail, so the pool never grows past corePoolSize and only a shut-down executor
            // rejects tasks.
            blockingQueue = new PriorityBlockingQueue<>(16);
        } else {
            // Bounded at 16. With core 2 and max 6, and no task finishing: tasks 1-2 start
            // threads, tasks 3-18 wait in the queue, tasks 19-22 start threads up to 6, and task
            // 23 goes to pendingTasks.
            blockingQueue = new LinkedBlockingQueue<>(16);
        }

        if (null == callback) {
            executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                    keepAliveTime, timeUnit,
                    blockingQueue,
                    rejectionHandler) {
                @Override
                protected void afterExecute(Runnable r, Throwable t) {
                    // One pending task is retried for each task that finishes, so the overflow
                    // drains as capacity frees.
                    executePending();
                }
            };
        } else {
            executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                    keepAliveTime, timeUnit,
                    blockingQueue,
                    rejectionHandler) {
                @Override
                protected void beforeExecute(Thread t, Runnable r) {
                    callback.beforeExecute2(t, r);
                }

                @Override
                protected void afterExecute(Runnable r, Throwable t) {
                    // The callback runs before the pending task is resubmitted, on the thread that
                    // ran r.
                    callback.afterExecute2(r, t);
                    executePending();
                }
            };
        }
    }

    private NamedThreadPool() {
        // Four fixed threads with no keep-alive and no callback; reachable only from inside the
        // class.
        this(4, 4, 0, DEFAULT_TIME_UNIT, false, null);
    }

    /**
     * @param name           线程池名称
     * @param corePoolSize   基本容量
     * @param maxPoolSize    最大容量
     * @param keepAliveTime  超出基本容量后,多久时间 保持存活
     * @param timeUnit       keep alive 计量单位
     * @param usePriorityQueue 是否启用优先执行队列
     * @param callback       回调
     * @return 线程池实例, 参数无效时为null
     */
    public static NamedThreadPool create(String name, int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit timeUnit, boolean usePriorityQueue, ExecutorCallback callback) {
        // A null, empty or all-whitespace name returns null.
        if (null == name || "".equals(name.trim())) {
            return null;
        }

        // For example, core 2 with max 1 returns null, while core 0 with max 1 is accepted.
        if (corePoolSize < 0 || maxPoolSize <= 0 || maxPoolSize < corePoolSize || keepAliveTime < 0) {
            return null;
        }

        NamedThreadPool pool = new NamedThreadPool(corePoolSize, maxPoolSize, keepAliveTime, timeUnit, usePriorityQueue, callback);
        pool.name = name;

        synchronized (NamedThreadPool.pools) {
            NamedThreadPool.pools.put(name, pool);
        }

        return pool;
    }


    private void initRejectionHandler() {
        // A task the executor rejects (queue full and maxPoolSize threads busy, or after shutdown)
        // is kept in pendingTasks instead of throwing RejectedExecutionException, and is handed
        // back to the executor as each task ends.
        rejectionHandler = new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(
                    Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
                // Uses the same lock as executePending and remove.
                synchronized (lock) {
                    NamedThreadPool.this.pendingTasks.offer(runnable);
                }
            }
        };
    }


    private void executePending() {
        Runnable pending;
        synchronized (lock) {
            pending = pendingTasks.poll();
        }
        if (pending != null) {
            // If the executor rejects the task again, the handler puts it back in pendingTasks.
            executor.execute(pending);
        }
    }

    public void execute(Runnable r) {
        if (null != r) {
            executor.execute(r);
        }
    }

    public void remove(Runnable r) {
        if (null != r) {
            synchronized (lock) {
                if (pendingTasks.contains(r)) {
                    pendingTasks.remove(r);
                }
            }
            // executor.remove only drops r while it is still waiting in the work queue; a running
            // task is unaffected.
            executor.remove(r);
        }
    }

    public void setCoreThreadTimeout(boolean value) {
        // allowCoreThreadTimeOut exists from API 9 on, so older versions skip the call. It throws
        // IllegalArgumentException for true when the keep-alive time is zero.
        if (Build.VERSION.SDK_INT > 8) {
            executor.allowCoreThreadTimeOut(value);
        }
    }

    /**
     * Called from ThreadPoolExecutor's beforeExecute and afterExecute on the thread that runs the
     * task. In afterExecute2, t is the exception that ended the task, or null.
     */
    public interface ExecutorCallback {
        void beforeExecute2(Thread t, Runnable r);

        void afterExecute2(Runnable r, Throwable t);
    }
}
