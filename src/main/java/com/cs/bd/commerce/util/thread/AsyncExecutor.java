/*
 * Gives the process one place to run work. execute uses a lazily created pool of two to six
 * threads, postToWorker uses a single HandlerThread, and postToMain uses the main looper's
 * Handler. remove cancels a Runnable on all three. The constructor also captures the main thread's
 * MessageQueue: directly on the main thread, otherwise by reflection, and failing that by posting
 * a task to the main thread.
 */
package com.cs.bd.commerce.util.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

import com.bradetro.battery.util.LogUtil;
import com.cs.bd.commerce.util.ReflectUtil;

import java.util.concurrent.TimeUnit;

public class AsyncExecutor {

    private static AsyncExecutor instance;
    private PoolProvider poolProvider;
    private Handler workerHandler;
    private HandlerThread workerThread;
    private Handler mainHandler;
    private MessageQueue mainQueue;
    private int poolSize = 1;

    private AsyncExecutor() {
        // The clamps keep poolSize within 1..6, so it never exceeds the maximum of 6 passed in
        // createExecutor.
        poolSize = 2;
        if (poolSize < 1) poolSize = 1;
        if (poolSize > 6) poolSize = 6;

        poolProvider = new PoolProvider();

        // The thread must be started before its looper exists for workerHandler to use.
        workerThread = new HandlerThread("commerce-single-async-thread");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        mainHandler = new Handler(Looper.getMainLooper());

        // get MessageQueue of main thread
        if (Looper.getMainLooper() == Looper.myLooper()) {
            mainQueue = Looper.myQueue();
        } else {
            Object obj = null;
            try {
                // Reads the main Looper's queue field by reflection; any failure is logged and obj
                // stays null.
                obj = ReflectUtil.getFieldValue(Looper.getMainLooper(), "mQueue");
            } catch (Throwable th) {
                LogUtil.logError("matt", "error->", th);
            }
            if (obj instanceof MessageQueue) {
                mainQueue = (MessageQueue) obj;
            } else {
                // In this case mainQueue stays null until the main thread runs this task.
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        mainQueue = Looper.myQueue();
                    }
                });
            }
        }
    }

    public static AsyncExecutor getInstance() {
        if (instance == null) {
            instance = new AsyncExecutor();
        }
        return instance;
    }

    public void execute(Runnable r) {
        poolProvider.execute(r);
    }

    /**
     * Cancels r if it is waiting in the pool or posted to the worker or main handler; a task that
     * is already running continues.
     */
    public void remove(Runnable r) {
        poolProvider.remove(r);
        workerHandler.removeCallbacks(r);
        mainHandler.removeCallbacks(r);
    }

    public void postToWorker(Runnable r) {
        workerHandler.post(r);
    }

    public void postDelayedToWorker(Runnable r, long delayMillis) {
        workerHandler.postDelayed(r, delayMillis);
    }

    public void postToMain(Runnable r) {
        mainHandler.post(r);
    }

    public void postDelayedToMain(Runnable r, long delayMillis) {
        mainHandler.postDelayed(r, delayMillis);
    }

    private class PoolProvider extends AbstractExecutor {
        @Override
        protected NamedThreadPool createExecutor() {
            // Core size is poolSize (2) and up to 6 threads may run. Idle threads above core end
            // after 60 seconds, and a FIFO queue is used with the callback from createCallback.
            NamedThreadPool namedPool = NamedThreadPool.create("commerce_thread_pool",
                    poolSize, 6, 60, TimeUnit.SECONDS, false, createCallback());
            // Core threads may also end after 60 seconds idle, so an unused pool holds no threads.
            namedPool.setCoreThreadTimeout(true);
            return namedPool;
        }
    }
}
