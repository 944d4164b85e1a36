/*
 * Singleton store for server-controlled settings in the private preferences file
 * server_control_conf. Every write stages a value on the bound helper and commits it at once, so
 * each setter does one synchronous disk write. Reads return the default when the key is absent.
 * Several read and write methods differ only in name and run the same getInt or commitInt.
 */
package com.bradetro.battery.engine.prefs;

import android.content.Context;

/**
 * 管理服务器控制相关设置config
 */
public class ServerControlConfig {

    private PrefsHelper prefs;

    private ServerControlConfig() {
        // Opened once, on the first getInstance call; the helper is null if no application context
        // exists at that moment.
        prefs = PrefsHelper.getInstance().openPreferencesWithMode("server_control_conf",
                Context.MODE_PRIVATE);
    }

    public static ServerControlConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        private static final ServerControlConfig INSTANCE = new ServerControlConfig();
    }


    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }


    public int readInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public int readIntCached(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public int readIntLegacy(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void writeInt(String key, int value) {
        commitInt(key, value);
    }

    public int readIntFlag(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void writeLong(String key, long value) {
        prefs.putLong(key, value);
        prefs.commit2();
    }

    public void writeIntAlt(String key, int value) {
        commitInt(key, value);
    }

    public int readIntAlt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void writeIntAlt2(String key, int value) {
        commitInt(key, value);
    }

    public int readIntAlt2(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /**
     * Put and then commit2, so the value is on disk when this returns unless the commit fails, and
     * a failed commit is not reported.
     */
    public void commitInt(String key, int value) {
        prefs.putInt(key, value);
        prefs.commit2();
    }

    public void writeBoolean(String key, boolean value) {
        prefs.putBoolean(key, value);
        prefs.commit2();
    }

    public void writeLongDirect(String key, long value) {
        prefs.putLong(key, value);
        prefs.commit2();
    }

    private long readLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public long readLongWithDefault(String key, long defValue) {
        return readLong(key, defValue);
    }

    public void setPopupWindowEnabled(boolean enabled) {
        writeBoolean("sp_key_popup_window_enable", enabled);
    }

    public boolean isPopupWindowEnabled() {
        // Returns false when the key was never written.
        return prefs.getBoolean("sp_key_popup_window_enable", false);
    }


    public void setAbConfigSwitch(boolean enable) {
        writeBoolean("key_sp_ab_config_switch", enable);
    }

    public boolean isAbConfigSwitch() {
        return prefs.getBoolean("key_sp_ab_config_switch", false);
    }

    public void setUserConfigState(int newState) {
        commitInt("key_sp_user_config_state", newState);
    }

    /**
     * Returns 0 when no state was ever stored.
     */
    public int getUserConfigState() {
        return prefs.getInt("key_sp_user_config_state", 0);
    }

    /**
     * Example: a stored count of 3 becomes 4. A missing key counts as 0, so the first call stores
     * 1.
     */
    public void incrementEnterCount() {
        int enterCount = getEnterCount();
        commitInt("key_enter_count", ++enterCount);
    }

    public int getEnterCount() {
        int count = prefs.getInt("key_enter_count", 0);
        return count;
    }

    /**
     * The key is the prefix joined directly to the package name, giving one entry per package.
     * getAppCleanTime returns 0 for a package that was never recorded.
     */
    public void setAppCleanTime(String pkgName, long cleanTime) {
        writeLongDirect("key_app_clean_prefix" + pkgName, cleanTime);
    }

    public long getAppCleanTime(String pkgName) {
        return readLong("key_app_clean_prefix" + pkgName, 0);
    }

}
