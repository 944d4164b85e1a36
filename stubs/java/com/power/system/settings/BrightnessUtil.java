package com.power.system.settings;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the device-state library's screen-brightness helper, over the system settings.
 */
public class BrightnessUtil {
    public static boolean isAvailable(Context context) {
        return getBrightness(context) >= 0;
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
