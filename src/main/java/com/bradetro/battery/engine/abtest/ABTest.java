package com.bradetro.battery.engine.abtest;

import com.bradetro.battery.engine.prefs.PrefsHelper;

/**
 * The A/B test user group of this install, kept in the user prefs. "w" is the group of users who
 * upgraded from an earlier version; a user put in no group has "".
 */
public class ABTest {
    private static final String USER_UPGRADE = "w";
    private static final String KEY_TEST_USER = "key_ab_test_user";

    private static class ABTestHolder {
        private final static ABTest INSTANCE = new ABTest();
    }

    public static ABTest getInstance() {
        return ABTestHolder.INSTANCE;
    }

    private ABTest() {
    }

    public boolean isTestUser(String user) {
        return user != null && user.equals(getUser());
    }

    public void setUpgradeUser() {
        PrefsHelper prefsHelper = PrefsHelper.getInstance().openPreferences("sp_tool_user");
        prefsHelper.getEditor().putString(KEY_TEST_USER, USER_UPGRADE);
        prefsHelper.commit2();
    }

    public String getUser() {
        return PrefsHelper.getInstance().openPreferences("sp_tool_user").getString(KEY_TEST_USER, "");
    }
}
