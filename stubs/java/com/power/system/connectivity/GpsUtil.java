package com.power.system.connectivity;

import android.content.Context;
import android.location.LocationManager;

/**
 * Stand-in for the device-state library's GPS helper.
 */
public class GpsUtil {
    public static boolean isEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
