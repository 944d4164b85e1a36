/*
 * Posts a one-shot timeout to the main thread's looper and tracks the single pending runnable so
 * cancel can remove it. Every method locks on the guard, so start, cancel and the timeout firing
 * never overlap.
 */
package com.cs.bd.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs a task on the main thread once a timeout has passed, unless cancelled first. One guard
 * times one task; starting it again replaces the earlier one.
 */
public class TimeOutGuard {
    /**
     * A single main-thread handler shared by all guards, so onTimeOut always runs on the main
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The runnable that is waiting, or null once it has fired or been cancelled.
     */
    private Runnable mPending;

    /**
     * @param tag the token the timeout is posted under
     */
    public synchronized void start(long timeOut, final TimeOutTask task, Object tag) {
        // Removes any earlier timeout, so each guard has at most one pending.
        cancel();
        mPending = new Runnable() {
            @Override
            public void run() {
                // Clears the field under the lock before running the task, so a cancel after the
                // timeout fires does nothing.
                synchronized (TimeOutGuard.this) {
                    mPending = null;
                }
                // Called outside the lock, so the task may start this guard again.
                task.onTimeOut();
            }
        };
        // Measured on the uptime clock, which does not advance during deep sleep. For example, a
        // start at uptime 1000 with timeOut 5000 fires at 6000 or later.
        MAIN.postAtTime(mPending, tag, SystemClock.uptimeMillis() + timeOut);
    }

    public synchronized void cancel() {
        if (mPending != null) {
            // removeCallbacks removes this runnable whatever token it was posted under.
            MAIN.removeCallbacks(mPending);
            mPending = null;
        }
    }

    public abstract static class TimeOutTask {
        public abstract void onTimeOut();
    }
}
