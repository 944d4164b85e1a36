/*
 * Adapts the Avoider interface to the AvoidManager singleton. The constructor also queues a
 * FreqTimeTask on the worker thread, so every construction asks for the server time again.
 */
package com.cs.bd.ad.avoid;

import android.content.Context;

import com.cs.bd.ad.avoid.freqtime.FreqTimeTask;
import com.cs.bd.ad.avoid.shield.AvoidManager;
import com.cs.bd.commerce.util.thread.AsyncExecutor;

/**
 * The no-ad region check over AvoidManager. Made once, it starts the manager's hourly check and
 * fetches the server time for frequency control.
 */
public class AvoiderImpl implements Avoider {

    private final AvoidManager manager;

    public AvoiderImpl(Context context) {
        manager = AvoidManager.getInstance(context);
        AsyncExecutor.getInstance().postToWorker(new FreqTimeTask(context));
    }

    /**
     * Checks now when the country changed or the last answer is 8 hours old.
     */
    @Override
    public void track(Object... params) {
        manager.onTick();
    }

    @Override
    public boolean isAvoided() {
        // Passes false to resolveAvoid. isShielded below makes the same call, so the two always
        // agree.
        return manager.resolveAvoid(false);
    }

    @Override
    public boolean isShielded() {
        return manager.resolveAvoid(false);
    }
}
