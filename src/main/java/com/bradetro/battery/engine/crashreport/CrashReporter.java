package com.bradetro.battery.engine.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Catches uncaught exceptions in the process: each is written to the log with the thread and
 * process it happened in, then handed on to the handler that was there before, which ends the
 * process as usual.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler previousHandler;
    private String processName;

    public void init(Context context) {
        processName = context.getApplicationInfo().processName;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e("CrashReporter", "uncaught exception in thread " + thread.getName()
                + " of process " + processName, throwable);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
