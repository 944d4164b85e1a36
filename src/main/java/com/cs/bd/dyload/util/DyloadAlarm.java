/*
 * Wraps one shared CustomAlarm, created on the first getAlarm call with that call's context. Each
 * getAlarm returns a new DyloadAlarm, but all of them schedule on that same alarm. The caller does
 * the work and then calls updateAlarmTime. alarmRepeat reads that time back to place the first
 * firing.
 */
package com.cs.bd.dyload.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cs.bd.commerce.util.CustomAlarm;

/**
 * The plugin component's repeating alarms. The time each alarm's work last ran is kept in the
 * given preferences, so after a restart the next run comes one period after the last, not at once.
 */
public class DyloadAlarm {

    private static CustomAlarm sAlarm;

    public static synchronized DyloadAlarm getAlarm(Context context) {
        if (sAlarm == null) {
            sAlarm = new CustomAlarm(context, "dyload");
        }
        return new DyloadAlarm();
    }

    private static String key(int id) {
        return "alarm_time_" + id;
    }

    /**
     * Alarm id goes off after delay ms, or one period after its work last ran if that is later,
     * then every period ms.
     */
    public void alarmRepeat(SharedPreferences sp, int id, long delay, long period, boolean wakeup,
                            CustomAlarm.OnAlarmListener listener) {
        // Example: last run at 1,000,000, period 3,600,000 and now 2,000,000 give untilNext
        // 2,600,000, which beats a delay of 5,000. With no saved time the default 0 makes
        // untilNext negative, so the delay wins.
        long untilNext = sp.getLong(key(id), 0) + period - System.currentTimeMillis();
        sAlarm.alarmRepeat(id, Math.max(delay, untilNext), period, wakeup, listener);
    }

    /**
     * Records that alarm id's work ran now.
     */
    public void updateAlarmTime(SharedPreferences sp, int id) {
        // apply writes to disk in the background.
        sp.edit().putLong(key(id), System.currentTimeMillis()).apply();
    }
}
