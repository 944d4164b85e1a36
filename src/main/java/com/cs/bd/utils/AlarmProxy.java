/*
 * Holds one CustomAlarm, tagged adsdk, that the whole ad SDK shares.
 */
package com.cs.bd.utils;

import android.content.Context;

import com.cs.bd.commerce.util.CustomAlarm;

/**
 * The ad SDK's one set of alarms.
 */
public class AlarmProxy {

    private static CustomAlarm sAlarm;

    /**
     * The lock stops two threads from creating two alarms. Only the first caller's context is
     * used; later contexts are ignored.
     */
    public static synchronized CustomAlarm getAlarm(Context context) {
        if (sAlarm == null) {
            sAlarm = new CustomAlarm(context, "adsdk");
        }
        return sAlarm;
    }
}
