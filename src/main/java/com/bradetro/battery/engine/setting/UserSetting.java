/*
 * Stores user toggles as booleans in the "sp_user_setting" preferences file through PrefsHelper.
 * Each setter writes one key and calls commit2 straight away. Each getter defaults to true, so a
 * toggle reads as on until the user turns it off. The charge locker flag has a setter here but no
 * getter.
 */
package com.bradetro.battery.engine.setting;

import com.bradetro.battery.engine.prefs.PrefsHelper;

/**
 * 设置类
 */
public class UserSetting {

    public static void setShowHighTempPrompt(boolean ifShow) {
        saveBoolean("key_user_setting_is_show_high_temp_prompt", ifShow);
    }

    public static boolean isShowHighTempPrompt() {
        return getBoolean("key_user_setting_is_show_high_temp_prompt", true);
    }

    public static void setLauncherChargeStatus(boolean ifChargingStatus) {
        saveBoolean("key_user_setting_is_launcher_charge_status", ifChargingStatus);
    }

    public static boolean isLauncherChargeStatus() {
        return getBoolean("key_user_setting_is_launcher_charge_status", true);
    }

    public static void setShowPowerNewsPaper(boolean show) {
        saveBoolean("key_user_setting_is_show_power_news_paper", show);
    }

    public static boolean isShowPowerNewsPaper() {
        return getBoolean("key_user_setting_is_show_power_news_paper", true);
    }

    public static void setShowChargeLocker(boolean show) {
        saveBoolean("key_user_setting_is_show_charge_locker", show);
    }

    /**
     * Opens the preferences file on every call, then writes a single key followed by commit2.
     */
    public static void saveBoolean(String key, boolean ifValue) {
        final PrefsHelper prefsHelper = PrefsHelper.getInstance().openPreferences("sp_user_setting");
        prefsHelper.putBoolean(key, ifValue);
        prefsHelper.commit2();
    }

    /**
     * Returns defaultValue when the key has never been written.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return PrefsHelper.getInstance().openPreferences("sp_user_setting").getBoolean(key, defaultValue);
    }
}
