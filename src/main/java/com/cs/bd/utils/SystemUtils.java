/*
 * Reads the locale country, the Android id and the SIM country that the ad SDK reports.
 */
package com.cs.bd.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.cs.bd.commerce.util.DeviceCompat;

import java.util.Locale;

/**
 * Device facts the ad SDK sends to its servers.
 */
public class SystemUtils {

    /**
     * The country of the device's locale, upper case.
     */
    public static String getLocal(Context context) {
        // The context is not read. A locale without a country gives "".
        return Locale.getDefault().getCountry().toUpperCase();
    }

    public static String getAndroidId(Context context) {
        return DeviceCompat.getAndroidId(context);
    }

    /**
     * The SIM's country, upper case; "" without a SIM.
     */
    public static String getSimCountry(Context context) {
        // A device without telephony can return no service, which is treated the same as having no
        // SIM.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm != null ? tm.getSimCountryIso() : null;
        // A null country becomes "" so callers never get null. Lower-case "us" becomes "US".
        return country != null ? country.toUpperCase() : "";
    }
}
