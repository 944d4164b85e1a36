/*
 * Exposes process-wide flags computed once at class load from the platform's SDK level and release
 * string, along with helpers that inspect the device board, the screen size configuration and
 * secure settings. Callers read the version flags directly as static fields; some are final, while
 * others stay mutable and any caller can reassign them. Screen size is computed on the first
 * isLargeScreen call and kept in static state for the life of the process. Board checks compare
 * Build.BOARD against fixed string tables by exact, case-sensitive match.
 */
package com.cs.bd.commerce.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

public class DeviceCompat {
    /**
     * The has* fields without initializers are filled by the static block below, which runs after
     * the field initializers declared above it, so code that runs earlier in class initialization
     * sees them as false.
     */
    public static boolean hasFroyo;
    public static boolean hasHoneycomb;
    public static boolean hasHoneycombMr1;
    public static boolean hasIceCreamSandwich;
    public static boolean hasIceCreamSandwichMr1;
    public static boolean hasJellyBean = Build.VERSION.SDK_INT >= 16;

    /**
     * @see android.os.Build.VERSION_CODES#JELLY_BEAN_MR2
     */
    public static final boolean hasJellyBeanMr2 = Build.VERSION.SDK_INT >= 18;

    /**
     * @see android.os.Build.VERSION_CODES#KITKAT
     */
    public static final boolean hasKitKat = Build.VERSION.SDK_INT >= 19;

    /**
     * @see android.os.Build.VERSION_CODES#LOLLIPOP
     */
    public static final boolean hasLollipop = Build.VERSION.SDK_INT >= 21;
    public static int ICON_SIZE = 72;

    public static int screenType;

    public static int TYPE_ONE = 1;

    public static int TYPE_TWO = 2;

    /**
     * preHoneycomb is set here and assigned the same value again in the static block, so it is
     * always the complement of hasHoneycomb at load time.
     */
    public static boolean preHoneycomb = Build.VERSION.SDK_INT < 11;

    public static String CARRIER_CM = "cm";
    public static String CARRIER_CT = "ct";
    public static String CARRIER_CU = "cu";


    // -------------SDK版本判断-------------//
    public static final int SDK_INT = Build.VERSION.SDK_INT;
    public static final boolean SDK_GE_8 = SDK_INT >= Build.VERSION_CODES.FROYO;
    public static final boolean SDK_GE_9 = SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    public static final boolean SDK_GE_11 = SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    public static final boolean SDK_GE_12 = SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    public static final boolean SDK_GE_13 = SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
    public static final boolean SDK_GE_14 = SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    public static final boolean SDK_GE_15 = SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;

    public static final boolean IS_ICS_MR1_SPECIAL = SDK_GE_15 && Build.VERSION.RELEASE.equals("4.0.4");

    public static final boolean SDK_GE_16 = SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    public static final boolean SDK_GE_17 = SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    public static final boolean SDK_GE_18 = SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    public static final boolean SDK_GE_19 = SDK_INT >= Build.VERSION_CODES.KITKAT;

    public static final boolean SDK_GE_21 = SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean SDK_GE_22 = SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    public static final boolean SDK_GE_23 = SDK_INT >= Build.VERSION_CODES.M;
    /**
     * Unlike SDK_GE_23, this is true only on API 23 itself and is false on 24 and later.
     */
    public static final boolean SDK_EQ_23 = SDK_INT == Build.VERSION_CODES.M;

    /**
     * The LT flags are the complements of the matching GE flags at class load, but they are not
     * final and can be reassigned.
     */
    public static boolean SDK_LT_11 = SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    public static boolean SDK_LT_14 = SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    public static boolean SDK_LT_16 = SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    public static boolean SDK_LT_19 = SDK_INT < Build.VERSION_CODES.KITKAT;

    /**
     * KITKAT_WATCH is API 20, so API 19 gives true and API 20 gives false.
     */
    public static boolean SDK_LT_20 = SDK_INT < Build.VERSION_CODES.KITKAT_WATCH;
    public static boolean SDK_LT_21 = SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    //-------------判断结束-------------//

    private static boolean screenChecked = false;
    /**
     * screenChecked and largeScreen form a one-time cache for isLargeScreen; once screenChecked is
     * true, largeScreen holds the stored answer.
     */
    private static boolean largeScreen = false;
    private static Method cachedMethod = null;

    static {
        hasFroyo = Build.VERSION.SDK_INT >= 8;
        hasHoneycomb = Build.VERSION.SDK_INT >= 11;
        hasHoneycombMr1 = Build.VERSION.SDK_INT >= 12;
        hasIceCreamSandwich = Build.VERSION.SDK_INT >= 14;
        // This uses the same rule as IS_ICS_MR1_SPECIAL and needs both API 15 or higher and the
        // exact release "4.0.4".
        hasIceCreamSandwichMr1 = Build.VERSION.SDK_INT >= 15 && Build.VERSION.RELEASE.equals("4.0.4");
        preHoneycomb = Build.VERSION.SDK_INT < 11;
    }

    private static final String[] MODELS_3G = {
            "3GW100", "3GW101", "3GC100", "3GC101"
    };

    /**
     * Case variants are listed separately because isBoardIn matches with String.equals.
     */
    private static final String[] MEIZU_BOARDS = {
            "m9", "M9", "mx", "MX"
    };

    private static final String[] MEIZU_M9_BOARDS = {
            "m9", "M9"
    };

    private static final String[] SONY_BOARDS = {
            "D2-0082", "d2-0082"
    };

    private static final String[] HTC_MODELS_A = {
            "HTC One X", "HTC One S", "HTC Butterfly", "HTC One XL", "htc one xl",
            "HTC Droid Incredible 4G LTE", "HTC 802w"
    };

    private static final String[] HTC_MODELS_B = {
            "HTC One_M8",
            "LG-F460K", "LG-D850", "LG-D851", "LG-D855", "LG G3", "VS985 4G",  "LG-D724",
            "G Vista",
    };

    private static final String[] MOTO_MODELS = {
            "xt1030", "xt1080",
            "droid ultra",
            "droid maxx"
    };

    /**
     * True when Build.BOARD exactly equals an entry of MEIZU_BOARDS, e.g. "mx" or "MX" but not
     * "Mx".
     */
    public static boolean isMeizu() {
        return isBoardIn(MEIZU_BOARDS);
    }

    /**
     * Returns false for a null board or when nothing matches, and an empty tags array always gives
     * false.
     */
    private static boolean isBoardIn(String[] tags) {
        final String board = Build.BOARD;
        if (board == null) {
            return false;
        }

        for (String t : tags) {
            if (board.equals(t)) {
                return true;
            }
        }
        return false;
    }

    private static boolean checkLargeScreen(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Masking keeps only the size bits of screenLayout, so large and xlarge count as large,
        // while small, normal and undefined sizes give false.
        int screenLayout = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLargeScreen(Context context) {
        // The first call computes and stores the result, and later calls return the stored value
        // without reading their context argument. Because the flag is set before the check runs,
        // an exception from checkLargeScreen leaves later calls returning false. The context must
        // be non-null on the first call.
        if (!screenChecked) {
            screenChecked = true;
            largeScreen = checkLargeScreen(context);
            return largeScreen;
        }

        return largeScreen;
    }

    public static String getAndroidId(Context context) {
        // Returns null for a null context instead of throwing; otherwise it reads ANDROID_ID from
        // secure settings on every call, with no caching here, unlike DeviceInfo.getAndroidId.
        return (context != null ? Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID) : null);
    }

}
