/*
 * Learns how long the battery takes to charge and posts an estimate of time to full as a Tick on
 * the EventBus. A receiver watches the battery level and power connect and disconnect. On each
 * level change it recomputes the estimate from the curves in ChargingDataTable through
 * ChargeTimeEstimator, then records the session. While charging, the seconds taken by each
 * one-percent rise are written into the current curve slot. After unplugging, a session that rose
 * far enough is padded to cover all 100 levels and the slot advances.
 */
package com.bradetro.battery.engine.estimate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.base.BaseEngine;
import com.bradetro.battery.entity.state.Tick;
import com.bradetro.battery.entity.model.ChargingDataTable;
import com.bradetro.battery.util.LogUtil;
import com.power.system.battery.BatteryUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Map;

public class ChargingTimeEngine extends BaseEngine {
    public static ChargingTimeEngine instance;
    private int currentLevel;
    private int chargeTime;
    private int lastLevel;
    private ChargeReceiver chargeReceiver;
    /**
     * Slot in ChargingDataTable for the curve being recorded, starting after the curves already
     * stored. It advances only after a session is completed and padded.
     */
    private int curveIndex;

    private int startLevel;
    private int levelEnd;
    private long lastSampleTime;
    private int lastSampledLevel;

    private ChargingTimeEngine() {
        chargeReceiver = new ChargeReceiver();
        currentLevel = BatteryUtil.getLevel(appContext);
        startLevel = currentLevel;
        lastSampledLevel = currentLevel;
        lastSampleTime = SystemClock.elapsedRealtime();
        // Skips slots that already hold level points, so recording starts in the first empty slot.
        while (ChargingDataTable.getLevelPointNum(appContext, curveIndex) > 0) {
            curveIndex++;
        }
        registerChargeReceiver();
        // Publishes an estimate at once, so subscribers get a value before any broadcast arrives.
        computeChargeTime();
    }

    public static ChargingTimeEngine getInstance() {
        if (appContext == null) {
            appContext = BlueBatteryApplication.getAppContext();
        }
        if (instance == null) {
            instance = new ChargingTimeEngine();
        }
        return instance;
    }

    private void registerChargeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        appContext.registerReceiver(chargeReceiver, filter);
    }

    @Override
    public void release() {
        super.release();
        if (chargeReceiver != null) {
            appContext.unregisterReceiver(chargeReceiver);
            chargeReceiver = null;
        }
        // The next getInstance builds a live engine again.
        instance = null;
    }

    private class ChargeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                LogUtil.debug("sh", "onReceive: battery changed " + BatteryUtil.getLevel(context));
                currentLevel = BatteryUtil.getLevel(context);
                // lastLevel starts at 0, so the first broadcast at a nonzero level always
                // proceeds. The estimate is computed before this level is recorded.
                if (currentLevel == lastLevel) {
                    return;
                }
                computeChargeTime();
                recordChargeCurve();
                lastLevel = currentLevel;

            } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                LogUtil.debug("sh", "onReceive: power connected" + BatteryUtil.getLevel(context));
                currentLevel = BatteryUtil.getLevel(context);
                computeChargeTime();
                // A new charging session starts here: the sample timer, start level and sample
                // base all move to the current level.
                lastSampleTime = SystemClock.elapsedRealtime();
                startLevel = currentLevel;
                lastSampledLevel = currentLevel;
            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                LogUtil.debug("sh", "onReceive: power disconnected " + BatteryUtil.getLevel(context));
                // Only the estimate is refreshed; curve work waits until the level next changes
                // while unplugged.
                computeChargeTime();
            }
        }
    }

    /**
     * Being plugged in counts as charging even when the battery does not report charging.
     */
    private boolean isCharging() {
        return BatteryUtil.isCharging(appContext) || BatteryUtil.isPluggedIn(appContext);
    }


    private void recordChargeCurve() {
        // Once curveIndex passes 10, nothing more is recorded or padded.
        if (curveIndex > 10) {
            return;
        }
        if (isCharging()) {
            // Samples are stored only when the level rose by exactly one since the previous
            // sample. Other changes store nothing and move the sample base to the current level.
            if (currentLevel - lastSampledLevel == 1) {
                long currentTime = SystemClock.elapsedRealtime();
                // elapsedRealtime is not affected by wall-clock changes. Example: a rise from 41
                // to 42 that comes 95 s after the previous sample stores 95 at level 42.
                int timeGap = (int) ((currentTime - lastSampleTime) / 1000);

                ChargingDataTable.setLevelPointTime(appContext, curveIndex, currentLevel, timeGap);
                lastSampleTime = currentTime;
                lastSampledLevel = currentLevel;
            } else {
                lastSampleTime = SystemClock.elapsedRealtime();
                lastSampledLevel = currentLevel;
            }
        } else {
            // Reached on each level change while unplugged. A gap under 6, including drops, does
            // nothing and keeps startLevel.
            levelEnd = currentLevel;
            int gap = levelEnd - startLevel;
            if (gap >= 60) {
                // Levels up to startLevel copy the time at startLevel + 1, and levels above
                // levelEnd copy the time at levelEnd. Example: a start of 30 and an end of 95 copy
                // level 31's time into levels 1 to 30 and level 95's time into levels 96 to 100.
                int startTime = ChargingDataTable.getLevelPointTime(appContext, curveIndex, startLevel + 1);
                int endTime = ChargingDataTable.getLevelPointTime(appContext, curveIndex, levelEnd);
                //补全开始
                for (int i = 1; i <= startLevel; ++i) {
                    ChargingDataTable.setLevelPointTime(appContext, curveIndex, i, startTime);
                }
                //补全结束
                for (int i = levelEnd + 1; i <= 100; ++i) {
                    ChargingDataTable.setLevelPointTime(appContext, curveIndex, i, endTime);
                }
                curveIndex++;
                // The next curve starts from here.
                startLevel = currentLevel;
            } else if (gap < 60 && gap >= 6) {
                // Shorter sessions are padded only when the slot holds at least 60 level points.
                // Otherwise the slot and startLevel stay as they are.
                int num = ChargingDataTable.getLevelPointNum(appContext, curveIndex);
                if (num < 60) {
                    return;
                }
                // At each stored value, this fills empty leading levels from the first stored
                // value, empty trailing levels from the last stored value, and any empty run right
                // after it with the mean of the two values around that run.
                for (int i = 1; i <= 100; ++i) {
                    if (ChargingDataTable.getLevelPointTime(appContext, curveIndex, i) != 0) {
                        if (ChargingDataTable.getLevelPointTime(appContext, curveIndex, 1) == 0) {
                            for (int j = 1; j <= i - 1; ++j) {
                                ChargingDataTable.setLevelPointTime(appContext, curveIndex, j,
                                        ChargingDataTable.getLevelPointTime(appContext, curveIndex, i));
                            }
                        }
                        if (ChargingDataTable.getLevelPointTime(appContext, curveIndex, 100) == 0) {
                            for (int j = 99; j >= 1; --j) {
                                if (ChargingDataTable.getLevelPointTime(appContext, curveIndex, j) != 0) {
                                    for (int k = j + 1; k <= 100; ++k) {
                                        ChargingDataTable.setLevelPointTime(appContext, curveIndex, k,
                                                ChargingDataTable.getLevelPointTime(appContext, curveIndex, j));
                                    }
                                    break;
                                }
                            }
                        }
                        if (ChargingDataTable.getLevelPointTime(appContext, curveIndex, i + 1) == 0) {
                            int start = ChargingDataTable.getLevelPointTime(appContext, curveIndex, i);
                            for (int k = i + 2; k <= 100; ++k) {
                                if (ChargingDataTable.getLevelPointTime(appContext, curveIndex, k) != 0) {
                                    int end = ChargingDataTable.getLevelPointTime(appContext, curveIndex, k);
                                    for (int g = i + 1; g <= k - 1; ++g) {
                                        // Every level in the run gets the same mean. Example: 80
                                        // at level 50 and 100 at level 53 give 90 to levels 51 and
                                        // 52.
                                        int value = (start + end) / 2;
                                        ChargingDataTable.setLevelPointTime(appContext, curveIndex, g,
                                                value);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                curveIndex++;
                startLevel = currentLevel;
            }
        }
    }

    private void computeChargeTime() {
        // Levels of 255 or more publish -1 instead of an estimate.
        if (currentLevel < 255) {
            ArrayList<Map<String, Integer>> chargingTimeData = ChargingDataTable.getChargingTimeData(appContext);
            chargeTime = ChargeTimeEstimator.estimate(currentLevel, chargingTimeData);
        } else {
            chargeTime = -1;
        }
        publishChargeTime(chargeTime);
    }

    private void publishChargeTime(int chargeTime) {
        LogUtil.debug("sh", "sendChargingTimeMsg: " + chargeTime);
        Tick tick = new Tick();
        tick.setTick(chargeTime);
        EventBus.getDefault().post(tick);
    }

    /**
     * Reposts the last computed value without recomputing it.
     */
    public void refreshChargeTime() {
        publishChargeTime(chargeTime);
    }
}
