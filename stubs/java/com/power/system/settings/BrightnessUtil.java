package com.power.system.settings;

import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Stand-in for the device-state library's screen helper (brightness, and whether the screen is on),
 * over the system settings and the power manager.
 */
public class BrightnessUtil {
    public static boolean isAvailable(Context context) {
        return getBrightness(context) >= 0;
    }

    public static boolean isScreenOn(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    public static boolean isAutoBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    /** The brightness, 0 to 255, or -1 where the setting can't be read. */
    public static int getBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1);
    }
}
