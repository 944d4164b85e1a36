/*
 * Runs repeating AlarmManager alarms whose firings come back to listeners in this process. The
 * constructor registers a receiver for its own action. alarmRepeat stores the listener under its
 * id and schedules a broadcast carrying that id, and the receiver looks the id up when the
 * broadcast arrives. Both the receiver and the listeners exist only in this process, so firings
 * while it is gone are not handled.
 */
package com.cs.bd.commerce.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.SparseArray;

/**
 * Repeating alarms that call a listener in this process instead of a declared receiver. Each
 * CustomAlarm has a name; its alarms are broadcasts of the action "&lt;package&gt;.alarm.&lt;name&gt;"
 * to this package, told apart by their id, which a receiver registered at run time hands to the
 * id's listener.
 */
public class CustomAlarm {

    private static final String EXTRA_ID = "alarm_id";

    /**
     * Called when the alarm with the given id goes off.
     */
    public interface OnAlarmListener {
        void onAlarm(int id);
    }

    private final Context context;
    private final String action;
    /**
     * Shared by the scheduling thread and the receiver callback, so both lock it.
     */
    private final SparseArray<OnAlarmListener> listeners = new SparseArray<OnAlarmListener>();

    public CustomAlarm(Context context, String name) {
        this.context = context.getApplicationContext();
        action = this.context.getPackageName() + ".alarm." + name;
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // -1 when the extra is missing, which finds no listener unless one was set with id
                // -1.
                int id = intent.getIntExtra(EXTRA_ID, -1);
                OnAlarmListener listener;
                synchronized (listeners) {
                    listener = listeners.get(id);
                }
                // An id with no listener in this process is ignored.
                if (listener != null) {
                    // Called outside the lock, so a listener may call alarmRepeat itself.
                    listener.onAlarm(id);
                }
            }
        }, new IntentFilter(action));
    }

    /**
     * Sets alarm id to go off after delay ms, then every period ms, waking the device if wakeup;
     * an earlier alarm with the same id is replaced.
     */
    public void alarmRepeat(int id, long delay, long period, boolean wakeup, OnAlarmListener listener) {
        synchronized (listeners) {
            listeners.put(id, listener);
        }
        // setPackage limits delivery of the broadcast to this app.
        Intent intent = new Intent(action).setPackage(context.getPackageName()).putExtra(EXTRA_ID, id);
        // The id doubles as the request code. Different ids therefore get separate PendingIntents,
        // while the same id reuses one, which makes setRepeating replace the earlier alarm.
        PendingIntent pending = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time. For example, delay 60000 first fires a minute from now, then
        // every period ms.
        manager.setRepeating(wakeup ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC,
                System.currentTimeMillis() + delay, period, pending);
    }
}
