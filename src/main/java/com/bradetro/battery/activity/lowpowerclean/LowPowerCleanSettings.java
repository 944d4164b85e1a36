/*
 * Lazily created singleton over the preferences file FILE_NAME, holding the popup on/off switch,
 * the next allowed show time and a first-run flag. getInstance uses double-checked locking on the
 * volatile field, so concurrent first calls build one instance.
 */
package com.bradetro.battery.activity.lowpowerclean;

import com.bradetro.battery.engine.ad.AdManager;
import com.bradetro.battery.engine.prefs.PrefsHelper;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.entity.model.CommonStatisticsBean;

public class LowPowerCleanSettings {

	protected static volatile LowPowerCleanSettings instance;

	public static LowPowerCleanSettings getInstance() {
		if (instance == null) {
			synchronized (LowPowerCleanSettings.class) {
				if (instance == null) {
					instance = new LowPowerCleanSettings();
				}
			}
		}
		return instance;
	}

	public static final String FILE_NAME = "low_power_clean_control_conf";

	private static final String SWITCH_KEY = "low_power_clean_switch_key";
	
	private static final String NEXT_SHOW_TIME = "key_low_power_clean_next_show_time"; // 下次显示时间
	private static final String NEW_USER = "key_low_power_clean_new_user"; // 新用户

	private PrefsHelper preferences;

	public LowPowerCleanSettings() {
		if (preferences == null) {
			preferences = PrefsHelper.getInstance().openPreferences(FILE_NAME);
		}
	}

	// 广告配置是否允许展示
	public boolean canShowAd() {
		return AdManager.getInstance().isAdAllowed();
	}

	public boolean isSwitchOn() {
		// Until setSwitchOn writes a value, the switch follows whatever AdManager allows at each
		// call; after that the stored value wins.
		return preferences.getBoolean(SWITCH_KEY, canShowAd());
	}

	public void setSwitchOn(boolean isOn) {
		if (isOn) {
		    StatisticsReporter.getInstance().logStatistics(new CommonStatisticsBean("t000_lowpower_reopen"));
		}
		preferences.putBoolean(SWITCH_KEY, isOn);
		preferences.apply();
	}
	
	public boolean isNextShowTimeReached() {
	    // With nothing stored the default is one millisecond before now, so the check returns
	    // true.
	    long nextShowTime = preferences.getLong(NEXT_SHOW_TIME, System.currentTimeMillis() - 1);
	    if (System.currentTimeMillis() >= nextShowTime) {
	        return true;
	    }
	    return false;
	}
	
	public boolean isNewUser() {
	    // Reading also clears the flag: the first call ever returns true and stores false, so
	    // every later call, from any caller, returns false.
	    boolean isNewUser = preferences.getBoolean(NEW_USER, true);
        if (isNewUser) {
            preferences.putBoolean(NEW_USER, false);
            preferences.apply();
        }
        return isNewUser;
	}
	
}
