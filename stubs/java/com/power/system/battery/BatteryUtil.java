package com.power.system.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Stand-in for the device-state library's battery helper, over the sticky ACTION_BATTERY_CHANGED
 * broadcast and BatteryManager. The app imports it under several package names; all point here.
 */
public class BatteryUtil {

    private static Intent batteryStatus(Context context) {
        Intent intent = context.getApplicationContext()
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return intent != null ? intent : new Intent();
    }

    /** Charge level in percent, 0 to 100. */
    public static int getLevel(Context context) {
        Intent intent = batteryStatus(context);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        return scale > 0 ? level * 100 / scale : level;
    }

    public static int getBatteryLevel(Context context) {
        return getLevel(context);
    }

    public static int getBatteryPercent(Context context) {
        return getLevel(context);
    }

    /** Battery temperature in tenths of a degree Celsius. */
    public static int getTemperature(Context context) {
        return batteryStatus(context).getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
    }

    /** Battery voltage in millivolts. */
    public static int getVoltage(Context context) {
        return batteryStatus(context).getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
    }

    /** The charge left in mAh, from the charge counter; "N/A" where the device doesn't report it. */
    public static String getCapacity(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        int microAmpHours = manager == null ? 0
                : manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
        return microAmpHours > 0 ? String.valueOf(microAmpHours / 1000) : "N/A";
    }

    public static boolean isCharging(Context context) {
        int status = batteryStatus(context).getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public static boolean isPluggedIn(Context context) {
        return batteryStatus(context).getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    public static boolean isAcCharging(Context context) {
        return batteryStatus(context).getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)
                == BatteryManager.BATTERY_PLUGGED_AC;
    }

    public static boolean isUsbCharging(Context context) {
        return batteryStatus(context).getIntExtra(BatteryManager.EXTRA_PLUGGED, 0)
                == BatteryManager.BATTERY_PLUGGED_USB;
    }
}
