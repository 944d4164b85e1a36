package com.bradetro.battery.engine.deepclean;

import com.bradetro.battery.engine.prefs.PrefsHelper;

/**
 * When each app was last stopped by a deep clean, so that the next deep clean offers only the
 * apps used since.
 */
public class TimeRecordUtil {

    private static final String PREFS = "deep_clean_record";

    /** Records that the app was stopped now. */
    public static void record(String packageName) {
        PrefsHelper prefs = PrefsHelper.getInstance().openPreferences(PREFS);
        prefs.putLong(packageName, System.currentTimeMillis());
        prefs.commit2();
    }

    /** Whether the app was used (at usedAtMs) after its last deep clean, or was never cleaned. */
    public static boolean isExpired(String packageName, long usedAtMs) {
        return usedAtMs > PrefsHelper.getInstance().openPreferences(PREFS).getLong(packageName, 0L);
    }
}
