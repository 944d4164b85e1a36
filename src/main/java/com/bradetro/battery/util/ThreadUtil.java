/*
 * Provides static helpers that run Runnables on a single background HandlerThread, on the shared
 * AsyncTask thread pool, or on the main thread. The static block starts the background thread
 * once, when the class first loads, and binds one Handler to its Looper and one to the main
 * Looper. All methods post through these two handlers, so posts from any thread end up on the
 * matching thread.
 */
package com.bradetro.battery.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadUtil {
    private static HandlerThread workThread = new HandlerThread("work_thread");
    private static Handler workHandler;
    private static Handler mainHandler;
    static {
        // The thread must be started before getLooper is called, since getLooper returns null for
        // a thread that is not alive.
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Runnables run one at a time, in the order posted, because they share the single work thread;
     * a null runnable is ignored.
     */
    public static void runOnWorkThread(Runnable runnable) {
        if(runnable == null) {
            return;
        }

        workHandler.post(runnable);
    }

    // The delay is timed on the work thread; the runnable itself runs on the shared thread pool.
    @SuppressLint("NewApi")
    public static void runOnWorkThreadDelayed(final Runnable runnable, long delay) {
        if(runnable == null || workHandler == null) {
            return;
        }

        // A delay of zero or less skips the handler and hands the runnable straight to the pool.
        if (delay > 0) {
            workHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
                }
            }, delay);
        } else {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void runOnMainThreadDelayed(Runnable runnable, long delay) {
        mainHandler.postDelayed(runnable, delay);
    }

    public static void removeMainThreadCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    public static void removeAllMainThreadCallbacks() {
        // A null token clears every pending callback and message on this handler, including ones
        // posted by other callers through runOnMainThread.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
