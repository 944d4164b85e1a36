/*
 * Turns two sources into onTick calls on one listener: a repeating hourly alarm and network
 * connectivity changes. start() stores the listener, schedules the alarm so its first firing comes
 * one hour after the last stored check, and registers with NetworkStateMonitor after 6 seconds on
 * a worker thread. Ticks are not throttled here; the listener decides whether to act.
 */
package com.cs.bd.ad.avoid.shield;

import android.content.Context;

import com.cs.bd.commerce.util.CustomAlarm;
import com.cs.bd.commerce.util.thread.AsyncExecutor;
import com.cs.bd.utils.AlarmProxy;
import com.cs.bd.commerce.util.network.NetworkStateMonitor;

/**
 * 代理触发器
 */
public class AvoidScheduler implements CustomAlarm.OnAlarmListener, NetworkStateMonitor.NetworkStateListener {

    /**
     * One hour (3600 × 1000 ms), used both as the first-firing offset and as the repeat interval.
     */
    private static final long PERIOD = 3600000L;

    interface TickListener {
        void onTick();
    }

    private TickListener listener;

    public void start(final Context context, TickListener listener) {
        this.listener = listener;

        scheduleAlarm(context);

        AsyncExecutor.getInstance().postDelayedToWorker(new Runnable() {
            @Override
            public void run() {
                NetworkStateMonitor.getInstance(context).addListener(AvoidScheduler.this);
            }
        }, 6000L); // delay monitor net status
    }

    @Override
    public void onNetStateChanged(boolean isOnline) {
        // Each online/offline change ticks, regardless of how recently a check ran.
        notifyListener();
    }

    @Override
    public void onWifiStateChanged(boolean isOnline) {
        // ignore wifi state change
    }

    @Override
    public void onAlarm(int which) {
        // Only this scheduler's alarm id (3) triggers a tick.
        if (getAlarmId() == which) {
            notifyListener();
        }
    }

    private void scheduleAlarm(final Context context) {
        long lastCheckTime = AvoidStorage.loadReqTime(context);
        // First firing is lastCheckTime + PERIOD − now; e.g. a check 20 minutes ago gives 40
        // minutes, and an overdue or missing check (0) gives a negative value, clamped to fire at
        // once.
        long diff = AvoidScheduler.PERIOD - System.currentTimeMillis() + lastCheckTime;
        long interval = Math.max(diff, 0);
        AlarmProxy.getAlarm(context).alarmRepeat(getAlarmId(), interval, AvoidScheduler.PERIOD, true, this);
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onTick();
        }
    }

    private int getAlarmId() {
        return 3;
    }
}
