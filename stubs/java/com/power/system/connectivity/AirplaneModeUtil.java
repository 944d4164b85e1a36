package com.power.system.connectivity;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the device-state library's airplane-mode helper, over the global setting.
 */
public class AirplaneModeUtil {
    public static boolean isEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }
}
