/*
 * Keeps a cached snapshot of device settings (Wi-Fi, mobile data, airplane mode, Bluetooth,
 * auto-sync, GPS, brightness, battery level and design capacity) and turns it into an estimate of
 * remaining battery time, posted on the EventBus as an AvailableTimeEvent. The snapshot is read
 * once when the singleton is built. After that, a registered receiver updates single fields from
 * broadcasts and recomputes. Each estimate goes through publishAvailableTime, which also tracks
 * extendTime, the change against a remembered baseline. A kill-process broadcast can switch on
 * deepClean scaling and attaches the number of killed apps to the event.
 */
package com.bradetro.battery.engine.estimate;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.base.BaseEngine;
import com.bradetro.battery.entity.state.AvailableTimeEvent;
import com.bradetro.battery.entity.model.SwitcherWeightTable;
import com.bradetro.battery.util.AvailableTimeCalculator;
import com.bradetro.battery.util.LogUtil;
import com.bradetro.battery.util.SettingsUtil;
import com.bradetro.battery.util.BatteryInfoUtil;
import com.power.system.battery.BatteryUtil;
import com.power.system.connectivity.AirplaneModeUtil;
import com.power.system.connectivity.BluetoothUtil;
import com.power.system.connectivity.DataServiceUtil;
import com.power.system.connectivity.GpsUtil;
import com.power.system.connectivity.WifiUtil;
import com.power.system.settings.AutoSyncUtil;
import com.power.system.settings.BrightnessUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Map;

public class AvailableTimeEngine extends BaseEngine {
    private static AvailableTimeEngine instance = null;
    private double batteryCapacity;
    private int availableTime;
    private int batteryLevel;
    private int screenOffTimeout;
    private int wifiState;
    private int bluetoothState;
    private int mobileDataState;
    private int airplaneState;
    private int screenBrightness;
    private int autoSyncState;
    private int gpsState;
    private StateReceiver receiver;
    /**
     * Set only by the kill-process broadcast and kept until the next one. While it is true, every
     * estimate is scaled by scaleByBatteryHealth, including estimates triggered by setting
     * changes.
     */
    private boolean deepClean;
    /**
     * Baseline for extendTime. 0 means there is no baseline yet, so the next published value
     * becomes the baseline without producing a difference.
     */
    private int lastAvailableTime = 0;
    /**
     * Starts at 0, so the first publish after the baseline is seeded always counts as more than
     * five seconds later.
     */
    private long lastUpdateTime;
    private int extendTime = 0;
    /**
     * Starts at -1 so the first battery broadcast always passes the unchanged-level check.
     */
    private int lastBatteryLevel = -1;

    /**
     * Device state is read before the receiver is registered, so the fields hold real values when
     * the first broadcast is handled.
     */
    private AvailableTimeEngine() {
        readDeviceState();
        receiver = new StateReceiver();
        registerStateReceiver();
    }

    private void registerStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.powerx.system.GO_ACTION_WIFI_CHANGED");
        filter.addAction("com.powerx.system.GO_ACTION_GPRS_CHANGED");
        filter.addAction("com.powerx.system.GO_ACTION_AIRPLANE_CHANGED");
        filter.addAction("com.powerx.system.GO_ACTION_SCREEN_BRIGHTNESS_CHANGED");
        filter.addAction("com.powerx.system.GO_ACTION_BLUETOOTH_CHANGED");
        filter.addAction("com.powerx.system.GO_ACTION_AUTOSYNC_CHANGED");
        filter.addAction("com.powerx.system.GO_ACTION_GPS_CHANGED");
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction("com.bradetro.battery.ACTION_KILL_PROCESS_FINISH");

        appContext.registerReceiver(receiver, filter);
    }

    public static AvailableTimeEngine getInstance() {
        if (appContext == null) {
            appContext = BlueBatteryApplication.getAppContext();
        }
        if (instance == null) {
            instance = new AvailableTimeEngine();
        }
        return instance;
    }

    /**
     * Unregisters the receiver and clears the singleton, so the next getInstance rereads device
     * state and registers a new receiver.
     */
    @Override
    public void release() {
        super.release();
        if (receiver != null) {
            appContext.unregisterReceiver(receiver);
            receiver = null;
        }
        instance = null;
    }

    private void readDeviceState() {
        // Filled from SettingsUtil.getRunningProcessCount and passed to the calculator in this
        // slot. The receiver rereads it on every broadcast it handles.
        this.screenOffTimeout = SettingsUtil.getRunningProcessCount(appContext);
        this.batteryLevel = BatteryUtil.getLevel(appContext);
        // Wi-Fi counts as on while it is still enabling.
        this.wifiState = WifiUtil.isEnabled(appContext) ||
                WifiUtil.isEnabling(appContext) ? 1 : 0;
        this.mobileDataState = DataServiceUtil.isEnabled(appContext) ? 1 : 0;
        // Inverted encoding: 1 means airplane mode is off and 0 means it is on, matching the
        // receiver's airplane branch.
        this.airplaneState = AirplaneModeUtil.isEnabled(appContext) ? 0 : 1;
        // -2 marks automatic brightness in place of a manual level, here and in the receiver.
        if (BrightnessUtil.isAutoBrightness(appContext)) {
            this.screenBrightness = -2;
        } else {
            this.screenBrightness = BrightnessUtil.getBrightness(appContext);
        }
        this.bluetoothState = 0;
        int isBt = BluetoothUtil.getState(appContext);
        if (isBt == BluetoothAdapter.STATE_ON
                || isBt == BluetoothAdapter.STATE_TURNING_ON) {
            this.bluetoothState = 1;
        }
        this.autoSyncState = AutoSyncUtil.isEnabled(appContext) ? 1 : 0;
        this.gpsState = GpsUtil.isEnabled(appContext) ? 1 : 0;
        // A design capacity above 10000, or at or below 0, is replaced with 8.0 before it reaches
        // the calculator. For example, a reported 0 becomes 8.0, while 3000 is kept.
        this.batteryCapacity = BatteryInfoUtil.getDesignCapacity(appContext).doubleValue();
        if (this.batteryCapacity > 10000 || this.batteryCapacity <= 0) {
            this.batteryCapacity = 8.0;
        }
    }

    /**
     * Only the cached fields and the per-switcher weight list are used here, so callers must
     * update the fields before calling.
     */
    private int computeAvailableTime(Context context) {
        ArrayList<Map<String, Double>> switcherLevelPerMinList = new ArrayList<>();
        switcherLevelPerMinList = SwitcherWeightTable.getSwitcherLevelPerMinList(context);
        int availableTime = AvailableTimeCalculator.estimateRemainingTime(
                context,
                batteryLevel,
                screenOffTimeout,
                wifiState,
                mobileDataState,
                airplaneState,
                bluetoothState,
                autoSyncState,
                screenBrightness,
                batteryCapacity,
                gpsState, switcherLevelPerMinList);

        if (deepClean) {
            availableTime = scaleByBatteryHealth(availableTime);
        }

        return availableTime;
    }

    private void updateAvailableTime(int availableTime) {
        publishAvailableTime(availableTime, -1);
    }

    /**
     * The first call, with the baseline at 0, stores the value and leaves extendTime unchanged.
     * Later calls move extendTime and the baseline only if more than 5000 ms have passed since the
     * previous call. Closer calls keep the old extendTime but still push lastUpdateTime forward.
     * Example: a baseline of 300 and a new value of 340 arriving 6 s later give extendTime 40 and
     * a baseline of 340. killAppSize is -1 for ordinary updates.
     */
    private void publishAvailableTime(int availableTime, int killAppSize) {
        if (lastAvailableTime == 0) {
            lastAvailableTime = availableTime;
        } else {
            if (System.currentTimeMillis() - lastUpdateTime > 5000) {
                extendTime = Math.abs(availableTime - lastAvailableTime);
                lastAvailableTime = availableTime;
            }
            lastUpdateTime = System.currentTimeMillis();
        }
        AvailableTimeEvent event = new AvailableTimeEvent();
        event.setAvailableTime(availableTime);
        event.setExtendTime(extendTime);
        event.setKillAppSize(killAppSize);
        EventBus.getDefault().post(event);

        LogUtil.debug("sh", "sendAvailableTime: " + availableTime + ", extendTime: " + extendTime);
    }

    /**
     * Multiplies by 1.1 raised to the battery fraction, truncates, then adds 1. Example: level 50
     * and 600 give 600 × 1.1^0.5 ≈ 629.3, which truncates to 629, plus 1 gives 630.
     */
    private int scaleByBatteryHealth(int originTime) {
        float power = (float) batteryLevel / 100;
        return (int) (originTime * Math.pow(1.1, power)) + 1;
    }

    /**
     * Recomputes from the cached snapshot on demand; it does not reread device settings.
     */
    public void refreshAvailableTime() {
        availableTime = computeAvailableTime(appContext);
        updateAvailableTime(availableTime);
    }

    private class StateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            screenOffTimeout = SettingsUtil.getRunningProcessCount(appContext);
            if (action.equals("com.powerx.system.GO_ACTION_WIFI_CHANGED")) {
                // A missing extra defaults to WIFI_STATE_UNKNOWN, which maps to 0 like every state
                // other than enabled or enabling.
                int status = intent.getIntExtra("com.powerx.system.STATUS", WifiManager.WIFI_STATE_UNKNOWN);
                if (status == WifiManager.WIFI_STATE_ENABLED || status == WifiManager.WIFI_STATE_ENABLING) {
                    wifiState = 1;
                } else {
                    wifiState = 0;
                }
                availableTime = computeAvailableTime(context);
                updateAvailableTime(availableTime);

                LogUtil.debug("sh", "Wi-Fi: " + wifiState);
            } else if (action.equals("com.powerx.system.GO_ACTION_GPRS_CHANGED")) {
                // The STATUS extra is stored as-is, and a missing extra gives 0; the auto-sync and
                // GPS branches below do the same.
                mobileDataState = intent.getIntExtra("com.powerx.system.STATUS", 0);
                availableTime = computeAvailableTime(context);
                updateAvailableTime(availableTime);

                LogUtil.debug("sh", "MobileData: " + mobileDataState);
            } else if (action.equals("com.powerx.system.GO_ACTION_AIRPLANE_CHANGED")) {
                int controlType = intent.getIntExtra("com.powerx.system.STATUS", 0);
                // STATUS 1 stores 0, following the inverted airplane encoding used in
                // readDeviceState.
                if (controlType == 1) {
                    airplaneState = 0;
                } else {
                    airplaneState = 1;
                }
                availableTime = computeAvailableTime(context);
                updateAvailableTime(availableTime);

                LogUtil.debug("sh", "PhoneState: " + airplaneState);
            } else if (action.equals("com.powerx.system.GO_ACTION_SCREEN_BRIGHTNESS_CHANGED")) {
                // When BrightnessUtil.isAvailable is false, the broadcast changes nothing:
                // brightness keeps its old value and no estimate is published.
                boolean isBrightnessAutoModel = BrightnessUtil.isAvailable(context);
                if (isBrightnessAutoModel) {
                    if (BrightnessUtil.isAutoBrightness(context)) {
                        screenBrightness = -2;
                    } else {
                        screenBrightness = BrightnessUtil.getBrightness(context);
                    }
                    availableTime = computeAvailableTime(context);
                    updateAvailableTime(availableTime);

                    LogUtil.debug("sh", "ScreenBrightness: " + screenBrightness);
                }
            } else if (action.equals("com.powerx.system.GO_ACTION_BLUETOOTH_CHANGED")) {
                int status = intent.getIntExtra("com.powerx.system.STATUS", 0);
                if (status == BluetoothAdapter.STATE_ON || status == BluetoothAdapter.STATE_TURNING_ON) {
                    bluetoothState = 1;
                } else {
                    bluetoothState = 0;
                }
                availableTime = computeAvailableTime(context);
                updateAvailableTime(availableTime);

                LogUtil.debug("sh", "BlueTooth: " + bluetoothState);
            } else if (action.equals("com.powerx.system.GO_ACTION_AUTOSYNC_CHANGED")) {
                autoSyncState = intent.getIntExtra("com.powerx.system.STATUS", 0);
                availableTime = computeAvailableTime(context);
                updateAvailableTime(availableTime);
                LogUtil.debug("sh", "AutoSync: " + autoSyncState);
            } else if (action.equals("com.powerx.system.GO_ACTION_GPS_CHANGED")) {
                gpsState = intent.getIntExtra("com.powerx.system.STATUS", 0);
                availableTime = computeAvailableTime(context);
                updateAvailableTime(availableTime);

                LogUtil.debug("sh", "GPS: " + gpsState);
            } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {

                // The level comes from BatteryUtil, not from the intent extras. Repeated
                // broadcasts at the same level return before anything is recomputed.
                int level = BatteryUtil.getLevel(context);
                if (lastBatteryLevel == level) {
                    return;
                }
                batteryLevel = level;
                lastBatteryLevel = level;
                availableTime = computeAvailableTime(context);
                updateAvailableTime(availableTime);
            } else if (action.equals("com.bradetro.battery.ACTION_KILL_PROCESS_FINISH")) {
                int killAppSize = intent.getIntExtra("kill_app_size", 0);
                // Each kill broadcast overwrites deepClean, so a later broadcast without the extra
                // turns the scaling off again.
                deepClean = intent.getBooleanExtra("com.bradetro.battery.EXTRA_IS_DEEP_CLEAN", false);
                availableTime = computeAvailableTime(context);

                // This compares against the baseline without the five-second window.
                // publishAvailableTime then runs its own window check against this updated
                // baseline before posting the event with killAppSize.
                if (lastAvailableTime == 0) {
                    lastAvailableTime = availableTime;
                } else {
                    extendTime = Math.abs(availableTime - lastAvailableTime);
                    lastAvailableTime = availableTime;
                }
                publishAvailableTime(availableTime, killAppSize);
            }
        }
    }
}
