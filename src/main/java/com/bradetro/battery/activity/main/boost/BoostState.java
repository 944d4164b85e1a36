package com.bradetro.battery.activity.main.boost;

/**
 * Static values shared across screens; BoostFragment sets screenTopY to its icon's on-screen top,
 * BatteryStatusFragment sets batteryFrameY to its battery's, and MainActivity sets the gradient
 * colours to the shown page's light and dark colours, which the boost and save screens start from.
 */
public class BoostState {
    public static int gradientStartColor;
    public static int screenTopY = 0;
    public static int gradientEndColor = 0;
    public static int batteryFrameY = 0;
}
