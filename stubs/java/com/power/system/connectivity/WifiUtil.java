package com.power.system.connectivity;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Stand-in for the device-state library's Wi-Fi helper.
 */
public class WifiUtil {
    private static int getState(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager == null ? WifiManager.WIFI_STATE_DISABLED : manager.getWifiState();
    }

    public static boolean isEnabled(Context context) {
        return getState(context) == WifiManager.WIFI_STATE_ENABLED;
    }

    public static boolean isEnabling(Context context) {
        return getState(context) == WifiManager.WIFI_STATE_ENABLING;
    }
}
