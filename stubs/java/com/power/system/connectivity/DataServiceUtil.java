package com.power.system.connectivity;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Stand-in for the device-state library's mobile-data helper.
 */
public class DataServiceUtil {
    public static boolean isEnabled(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null && manager.getDataState() == TelephonyManager.DATA_CONNECTED;
    }
}
