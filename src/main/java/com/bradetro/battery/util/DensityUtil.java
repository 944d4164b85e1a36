/*
 * The static fields hold screen size and density for conversions anywhere in the app. read is
 * their only writer; it runs once at class load and again on each init call.
 */
package com.bradetro.battery.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion. The fields hold the system display metrics from class load, so
 * views may convert in static initialisers before init runs; init reads the app's own metrics.
 */
public class DensityUtil {
    public static int screenWidth;
    public static int screenHeight;
    public static float density;
    /** The display density, handed to the ripples' setup as the framework's RippleDrawable does. */
    public static float maxRadius;

    static {
        read(Resources.getSystem().getDisplayMetrics());
    }

    public static void init(Context context) {
        read(context.getResources().getDisplayMetrics());
    }

    private static void read(DisplayMetrics metrics) {
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
        maxRadius = metrics.density;
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.625 is 26.25, plus 0.5 is 26.75, cast to 26.
        return (int) (dp * density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }
}
