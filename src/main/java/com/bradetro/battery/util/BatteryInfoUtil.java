package com.bradetro.battery.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device facts about the battery, the SIM and the Android version.
 */
public class BatteryInfoUtil {

    public static final boolean IS_GINGERBREAD = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    public static final boolean IS_ICS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    public static final boolean IS_LOLLIPOP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean IS_MARSHMALLOW = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean IS_NOUGAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

    /**
     * Whether the phone's Settings app is the stock one, whose accessibility service page can be
     * opened directly: Google's own phones.
     */
    public static boolean isSupportedDevice() {
        return "Google".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * The battery's design capacity in mAh, from the system's power profile; 0 where it can't be
     * read.
     */
    public static Number getDesignCapacity(Context context) {
        try {
            Class<?> powerProfile = Class.forName("com.android.internal.os.PowerProfile");
            Object profile = powerProfile.getConstructor(Context.class).newInstance(context);
            return (Number) powerProfile.getMethod("getBatteryCapacity").invoke(profile);
        } catch (Exception e) {
            LogUtil.error("BatteryInfoUtil", "no power profile: " + e);
            return 0;
        }
    }

    /**
     * Whether the phone runs Nougat or later, where other apps' usage can't be read and the daily
     * card reports the boost instead.
     */
    public static boolean isPostBoostState() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /** The statistics product id: the commerce id the app is configured with. */
    public static String getProductId(Context context) {
        return CommerceUtils.getCommerceCid(context);
    }

    /** The mobile country code of the SIM's operator, or "" without a SIM. */
    public static String getMcc(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager == null ? null : manager.getSimOperator();
        return operator != null && operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    /** 1 when a usable SIM card is in, else 0. */
    public static int getSimState(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY ? 1 : 0;
    }

    /** The first part of the device's build info: its maker. */
    public static String getPrimaryInfo(Context context) {
        return Build.MANUFACTURER;
    }

    /** The second part of the device's build info: its model. */
    public static String getSecondaryInfo(Context context) {
        return Build.MODEL;
    }

    /** The third part of the device's build info: its Android release. */
    public static String getTertiaryInfo(Context context) {
        return Build.VERSION.RELEASE;
    }
}
