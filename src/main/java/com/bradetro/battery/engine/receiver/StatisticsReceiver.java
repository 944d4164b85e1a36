/*
 * Handles one broadcast action by sending a basic-info report through StatisticsReporter. On the
 * first matching broadcast this receiver object handles, it reads and clears the stored new-user
 * flag and looks up the channel id, caching both in fields for later calls. Each report joins
 * three battery-info strings with "||" and adds a user id from ABTest, the cached values and the
 * fixed value 520.
 */
package com.bradetro.battery.engine.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bradetro.battery.engine.abtest.ABTest;
import com.bradetro.battery.engine.prefs.PrefsHelper;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.util.BatteryInfoUtil;
import com.bradetro.battery.util.CommerceUtils;
import com.bradetro.battery.util.LogUtil;

public class StatisticsReceiver extends BroadcastReceiver {

    private final boolean enableUpload = false;
    private final boolean debugMode = false;

    private String channelId = null;
    private String userId = "";
    /**
     * Guards the one-time setup in onReceive; the cache lasts only as long as this receiver
     * object.
     */
    private boolean hasChecked = false;
    private boolean isNewUser;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.log("PowerCleanerX", "<StatisticsReceiver> onReceive");
        if (action.equals("com.tool.powercleanx.upload.19.statistics")) {
            LogUtil.log("PowerCleanerX", "<StatisticsReceiver> onReceive ACTION_UPLOAD_19_STATISTICS");

            if (!hasChecked) {
                hasChecked = true;
                this.isNewUser = checkAndMarkNewUser();
                this.channelId = CommerceUtils.getChannelUid(context);
            }

            uploadStatistics(context);
        }
    }

    /**
     * Returns true only on the first run against fresh preferences: a missing key defaults to true
     * and is then written as false, so every later call reads false.
     */
    private boolean checkAndMarkNewUser() {
        PrefsHelper prefsHelper = PrefsHelper.getInstance().openPreferences("sp_statistics");
        boolean isNewUser = prefsHelper.getBoolean("sp_key_is_new_user", true);
        if (isNewUser) {
            prefsHelper.putBoolean("sp_key_is_new_user", false);
            prefsHelper.commit2();
        }
        return isNewUser;
    }

    private void uploadStatistics(Context context) {
        String buildInfo = BatteryInfoUtil.getPrimaryInfo(context) + "||" + BatteryInfoUtil.getSecondaryInfo(context) + "||" + BatteryInfoUtil.getTertiaryInfo(context);
        // userId starts as "" and is filled from ABTest on first use; if that yields null or
        // empty, the lookup repeats on the next upload.
        if (userId == null || userId.equals("")) {
            userId = ABTest.getInstance().getUser();
        }
        StatisticsReporter.getInstance().uploadBasicInfo(String.valueOf(520), channelId, false, false, userId, isNewUser, buildInfo);
    }
}
