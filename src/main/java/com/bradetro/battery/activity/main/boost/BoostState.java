package com.bradetro.battery.activity.main.boost;

/**
 * Static values shared across screens; BoostFragment sets screenTopY to its icon's on-screen top.
 */
public class BoostState {
    public static int scanState;
    public static int screenTopY = 0;
    public static int scanProgress = 0;
    public static int scanCount = 0;
}
