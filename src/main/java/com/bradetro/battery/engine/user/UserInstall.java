/*
 * Tracks install and upgrade state in the "sp_tool_user" preferences file. On the very first
 * launch, trackLaunch stores the current version code and the install time. On later launches it
 * marks the user as upgraded in ABTest when the current version code exceeds the stored one.
 * isFirstLaunch consumes its flag, so only its first call ever returns true.
 */
package com.bradetro.battery.engine.user;

import android.content.Context;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.engine.abtest.ABTest;
import com.bradetro.battery.engine.prefs.PrefsHelper;
import com.bradetro.battery.util.AppUtils;

/**
 * 用户升级
 */
public class UserInstall {

    private static class UserInstallHolder {
        private final static UserInstall INSTANCE = new UserInstall();
    }

    public static UserInstall getInstance() {
        return UserInstallHolder.INSTANCE;
    }

    private UserInstall() {
    }

    /**
     * isFirstLaunch must not be called elsewhere before this, or the flag is consumed and the
     * install data is never saved.
     */
    public void trackLaunch() {
        if (isFirstLaunch()) {
            saveInstallVersionCode();
            saveInstallTime();
        } else {
            if (isUpgradeUser()) {
                markUpgradeUser();
            }
        }
    }

    public boolean isUpgradeUser() {
        // With no stored version the default is 1, so any current version above 1 counts as an
        // upgrade.
        return currentVersionCode() > PrefsHelper.getInstance().openPreferences("sp_tool_user").getInt("key_user_install_version_code", 1);
    }

    public void markUpgradeUser() {
        ABTest.getInstance().setUpgradeUser();
    }

    public void saveInstallVersionCode() {
        final PrefsHelper prefsHelper = PrefsHelper.getInstance().openPreferences("sp_tool_user");
        prefsHelper.putInt("key_user_install_version_code", currentVersionCode());
        prefsHelper.commit2();
    }

    private int currentVersionCode() {
        Context context = BlueBatteryApplication.getAppContext();
        return AppUtils.getVersionCode(context, context.getPackageName());
    }

    private void saveInstallTime() {

        long nowTime = System.currentTimeMillis();
        final PrefsHelper prefsHelper = PrefsHelper.getInstance().openPreferences("sp_tool_user");
        prefsHelper.putLong("key_user_install_time", nowTime);
        prefsHelper.commit2();
    }

    public long getInstallTime() {
        // A missing install time defaults to the current time.
        return PrefsHelper.getInstance().openPreferences("sp_tool_user")
                .getLong("key_user_install_time", System.currentTimeMillis());
    }

    public int getInstallDays() {
        long installTime = PrefsHelper.getInstance().openPreferences("sp_tool_user")
                .getLong("key_user_install_time", System.currentTimeMillis());
        long currentTime = System.currentTimeMillis();
        // Whole days elapsed plus one, so the install day is day 1; 36 hours later gives 1 + 1 =
        // 2. A clock moved 36 hours before install gives -1 + 1 = 0, which is clamped to 1.
        int result = (int) ((currentTime - installTime) / 24 / 60 / 60 / 1000 + 1);
        if (result <= 0) {
            return 1;
        }
        return result;
    }

    public boolean isFirstLaunch() {
        final PrefsHelper prefsHelper = PrefsHelper.getInstance().openPreferences("sp_tool_user");
        boolean isFirstIn = prefsHelper.getBoolean("key_user_is_first_in", true);
        // The flag is set to false and committed on the first read, so later calls return false.
        if (isFirstIn) {
            prefsHelper.putBoolean("key_user_is_first_in", false);
            prefsHelper.commit2();
        }
        return isFirstIn;
    }
}
