package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for Pangle's (穿山甲) SDK entry point, com.bytedance.sdk.openadsdk.TTAdSdk: a plain
 * stand-in, not the ad network. init records the config; the ad manager it hands out answers
 * each load later, on the main thread, with a placeholder ad naming the code id it was asked
 * for, or with the load's error callback for a request it can't serve (no init, no code id).
 */
public class TTAdSdk {
    private static TTAdConfig sConfig;
    private static final TTAdManager sManager = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
        // Only the config is kept; unlike Pangle's init, no SDK setup or network work starts here.
        sConfig = config;
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }

    static boolean isInitialized() {
        return sConfig != null;
    }
}
