package com.bradetro.battery.engine.ad;

import com.bradetro.battery.engine.prefs.PrefsHelper;

/**
 * Ad-side settings kept in the ad prefs ("sp_tool_ad").
 */
public class AdPreferences {
    /**
     * Minutes between two boost scans when nothing else is stored.
     */
    private static final int DEFAULT_SCAN_INTERVAL = 30;

    private static class AdPreferencesHolder {
        private final static AdPreferences INSTANCE = new AdPreferences();
    }

    public static AdPreferences getInstance() {
        return AdPreferencesHolder.INSTANCE;
    }

    private AdPreferences() {
    }

    /**
     * The least time between two boost scans, in minutes.
     */
    public int getScanInterval() {
        return PrefsHelper.getInstance().openPreferences("sp_tool_ad")
                .getInt("key_scan_interval", DEFAULT_SCAN_INTERVAL);
    }

    /**
     * Whether the server turned on the daily report's inner page (on until it says otherwise).
     */
    public boolean isConsumptionReminderShown() {
        return PrefsHelper.getInstance().openPreferences("sp_tool_ad")
                .getBoolean("key_consumption_reminder", true);
    }

    /**
     * Whether the server turned on the CPU cooler notification (on until it says otherwise).
     */
    public boolean isCpuCoolEnabled() {
        return PrefsHelper.getInstance().openPreferences("sp_tool_ad")
                .getBoolean("key_cpu_cool", true);
    }
}
