/*
 * Estimates how battery drain relates to radio, screen and sync usage by timing how long each
 * feature stays enabled between periodic record alarms. Construction reads each feature's current
 * state and the battery level, registers a receiver and schedules a record broadcast three hours
 * out. Change broadcasts start and stop per-feature timers held in shared fields. The record
 * broadcast turns the timers into minutes and stores one row with the level drop; after a batch of
 * rows it converts them into per-feature weights kept in a second table. Change broadcasts are
 * ignored and no row is stored while external power is connected, and each record pass resets the
 * timers and schedules the next alarm.
 */
package com.bradetro.battery.engine.estimate;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.bradetro.battery.entity.model.SwitcherOnTimeTable;
import com.bradetro.battery.entity.model.SwitcherWeightTable;
import com.bradetro.battery.util.AvailableTimeCalculator;
import com.power.system.battery.BatteryUtil;
import com.power.system.connectivity.AirplaneModeUtil;
import com.power.system.connectivity.BluetoothUtil;
import com.power.system.connectivity.DataServiceUtil;
import com.power.system.connectivity.GpsUtil;
import com.power.system.connectivity.WifiUtil;
import com.power.system.settings.AutoSyncUtil;
import com.power.system.settings.BrightnessUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * Instances are stateful: the receiver registered in the constructor keeps changing these fields
 * until unregisterStateReceiver is called. registerReceiver without a handler delivers onReceive
 * on the main thread.
 */
public class UsageTracker {
    /**
     * Holds elapsed milliseconds while counting and is rewritten to whole minutes only during a
     * record pass; the other minute counters below work the same way. This timer runs while
     * AirplaneModeUtil reports airplane mode as not enabled.
     */
    private int airplaneMinutes;         
    private int wifiMinutes; 
    private int gprsMinutes;
    /**
     * Average of the brightness factor weighted by screen-on milliseconds, computed only in a
     * record pass.
     */
    private double averageBrightness;
    /**
     * Screen minutes scaled by the squared average factor relative to the factor at 255; it fills
     * the row's brightness slot.
     */
    private int brightnessLevel;
    private int bluetoothMinutes;
    private int autoSyncMinutes;
    private int gpsMinutes;
    /**
     * Battery level lost since startLevel; a row is stored only when this is positive.
     */
    private int levelDrop;
    private int startLevel;
    /**
     * Brightness setting used for weighting screen time; auto brightness is treated as 125.
     */
    private int brightness;
    
    private AlarmManager alarmManager;
    private long nextAlarmTime;
    private StateReceiver receiver;
    /**
     * Pending broadcast for the next record alarm, kept so a charger connection can cancel it.
     */
    private PendingIntent alarmIntent;
    private Context appContext;
    /**
     * Each on flag marks its matching start time below as live. A change broadcast adds elapsed
     * time only when it clears a flag, so repeated off or on broadcasts do not count twice.
     */
    private boolean wifiOn;
    private boolean airplaneOn;
    private boolean gprsOn;
    private boolean screenOn;
    private boolean bluetoothOn;
    private boolean autoSyncOn;
    private boolean gpsOn;
    /**
     * Starts false whatever the charger state at construction; only the power broadcasts change
     * it.
     */
    private boolean powerConnected;

    private long wifiStartTime;
    private long gprsStartTime;
    private long screenStartTime;
    private long bluetoothStartTime;
    private long autoSyncStartTime;
    private long airplaneStartTime;
    private long gpsStartTime;
    /**
     * Screen-on milliseconds from spans already closed by screen-off events; the open span is
     * added at record time.
     */
    private long screenOnTime;
    /**
     * Sum of milliseconds times brightness factor; the int compound assignment narrows each added
     * product.
     */
    private int brightnessSum;
  
    /**
     * 180 minutes, which is also the cap for each minute counter.
     */
    private static final long RECORD_INTERVAL = 10800000;// 3 hours

    public UsageTracker(Context context) {
        appContext = context;
        initState();
    }
 
    /**
     * Every feature already on starts its timer at the same instant, so the first interval is
     * measured from construction.
     */
    private void initState() {
        alarmManager = (AlarmManager)appContext.getSystemService(Context.ALARM_SERVICE);
        registerStateReceiver();
        startLevel = BatteryUtil.getLevel(appContext);        
        long startTime = System.currentTimeMillis();
        // The airplane timer starts when airplane mode is off, matching the change handler, which
        // stops it on status 1.
        if (!AirplaneModeUtil.isEnabled(appContext)) {
            airplaneStartTime = startTime;
            airplaneOn = true;
        } 
        // Enabling already counts as on, as in the Wi-Fi change handler.
        if (WifiUtil.isEnabled(appContext) || WifiUtil.isEnabling(appContext)) {
            wifiStartTime = startTime;
            wifiOn = true;
        } 
        if (DataServiceUtil.isEnabled(appContext)) {
            gprsStartTime = startTime;
            gprsOn = true;
        }       
        if (BrightnessUtil.isScreenOn(appContext)) {
            screenStartTime = startTime;
            screenOn = true;
        }
        if (BrightnessUtil.isAutoBrightness(appContext)) {
            brightness = 125;
        } else {
            brightness = BrightnessUtil.getBrightness(appContext);
        }
        // Bluetooth
        int bluetoothState = BluetoothUtil.getState(appContext);
        // TURNING_ON counts as on, like STATE_ON.
        if (bluetoothState == BluetoothAdapter.STATE_ON || bluetoothState == BluetoothAdapter.STATE_TURNING_ON) {
            bluetoothStartTime = startTime;
            bluetoothOn = true;
        } 
        
        if (AutoSyncUtil.isEnabled(appContext)) {
            autoSyncStartTime = startTime;
            autoSyncOn = true;
        } 
        
        if (GpsUtil.isEnabled(appContext)) {
            gpsStartTime = startTime;
            gpsOn = true;
        }    
        
        scheduleAlarm(RECORD_INTERVAL);
    }
  
    /**
     * The record action is the one scheduleAlarm puts into its PendingIntent, so the alarm arrives
     * here; the custom change actions carry status extras that onReceive reads.
     */
    private void registerStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tool.powercleanx_service.action_record");
        filter.addAction("com.powerx.system.GO_ACTION_AIRPLANE_CHANGED");
        filter.addAction("com.powerx.system.GO_ACTION_WIFI_CHANGED");
        filter.addAction("com.powerx.system.GO_ACTION_GPRS_CHANGED");
        filter.addAction("com.powerx.system.GO_ACTION_SCREEN_BRIGHTNESS_CHANGED");
        filter.addAction("com.powerx.system.GO_ACTION_BLUETOOTH_CHANGED");
        filter.addAction("com.powerx.system.GO_ACTION_AUTOSYNC_CHANGED");
        filter.addAction("com.powerx.system.GO_ACTION_GPS_CHANGED");  
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        receiver = new StateReceiver();
        appContext.registerReceiver(receiver, filter);
    }
    
    private class StateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            long now = System.currentTimeMillis();
            if (action.equals("com.tool.powercleanx_service.action_record")) {
                int current = BatteryUtil.getLevel(appContext);
                // Example: startLevel 80 and a current level of 72 give a drop of 8. A charge or
                // an unchanged level gives zero or less and skips the pass.
                levelDrop = startLevel - current;
             
                if (levelDrop <= 0) {
                    resetCounters();
                    scheduleAlarm(RECORD_INTERVAL);
                    return ;
                }
                  
                // Each counter becomes minutes; zero is stored as 1000 and the result is clamped to the interval
                if (airplaneOn) {
                    // The open span since the last start is added so a feature still on at alarm
                    // time is counted; the start time is not moved here, resetCounters does that.
                    airplaneMinutes += now - airplaneStartTime;
                }
                // Integer division drops partial minutes: 2,700,000 ms becomes 45, and 59,999 ms
                // becomes 0.
                airplaneMinutes = airplaneMinutes / 60000;
                airplaneMinutes = (airplaneMinutes == 0 ? 1000 : airplaneMinutes);
         
                if (airplaneMinutes < 0) {
                    airplaneMinutes = 0;
                } else if (airplaneMinutes > RECORD_INTERVAL / 60000) {
                    // Example: a late alarm with 10,860,000 ms gives 181 minutes, which is capped
                    // to 180.
                    airplaneMinutes = (int)(RECORD_INTERVAL / 60000);
                }
               
                if (gprsOn) {
                    gprsMinutes += now - gprsStartTime;
                }
           
                gprsMinutes = gprsMinutes / 60000;
                gprsMinutes = (gprsMinutes == 0 ? 1000 : gprsMinutes);
                if (gprsMinutes < 0) {
                    gprsMinutes = 0;
                } else if (gprsMinutes > RECORD_INTERVAL / 60000) {
                    gprsMinutes = (int)(RECORD_INTERVAL / 60000);
                }
                       
                if (gpsOn) {
                    gpsMinutes += now - gpsStartTime;
      
                }
     
                gpsMinutes = gpsMinutes / 60000;
                gpsMinutes = (gpsMinutes == 0 ? 1000 : gpsMinutes);
                if (gpsMinutes < 0) {
                    gpsMinutes = 0;
                }  else if (gpsMinutes > RECORD_INTERVAL / 60000) {
                    gpsMinutes = (int)(RECORD_INTERVAL / 60000);
                }
             
                if (wifiOn) {                  
                    wifiMinutes += now - wifiStartTime;
                }
             
                wifiMinutes = wifiMinutes / 60000;
                wifiMinutes = (wifiMinutes == 0 ? 1000 : wifiMinutes);
                if (wifiMinutes < 0) {
                    wifiMinutes = 0;
                } else if (wifiMinutes > RECORD_INTERVAL / 60000) {
                    wifiMinutes = (int)(RECORD_INTERVAL / 60000);
                }
               
                if (screenOn) {
                    screenOnTime += now - screenStartTime;
                    // The whole open span is weighted with the brightness current now, even if it
                    // changed during the span.
                    brightnessSum += (now - screenStartTime) * AvailableTimeCalculator.getFrequencyFactor(brightness);
                }
                   
                // With no screen time at all, the current brightness factor stands in for the
                // average and a fixed 1000 replaces the minute count.
                if (screenOnTime == 0) {
                    averageBrightness = AvailableTimeCalculator.getFrequencyFactor(brightness);
                    brightnessLevel = (int)(1000.0 * averageBrightness * averageBrightness / AvailableTimeCalculator.getFrequencyFactor(255));
                } else {
                    // Example: 30 minutes at factor a and 30 at factor b average to (a+b)/2. Then
                    // 90 screen minutes give 90 × avg² / factor(255), truncated to int; 5,430,000
                    // ms still counts as 90 minutes.
                    averageBrightness = brightnessSum / (double)screenOnTime;
                    brightnessLevel = (int)(screenOnTime / 60000L * averageBrightness * averageBrightness / AvailableTimeCalculator.getFrequencyFactor(255));
                }
                
                if (bluetoothOn) {
                    bluetoothMinutes += now - bluetoothStartTime;
                }
                bluetoothMinutes = bluetoothMinutes / 60000;
                bluetoothMinutes = (bluetoothMinutes == 0 ? 1000 : bluetoothMinutes);
                if (bluetoothMinutes < 0) {
                    bluetoothMinutes = 0;
                } else if (bluetoothMinutes > RECORD_INTERVAL / 60000) {
                    bluetoothMinutes = (int)(RECORD_INTERVAL / 60000);
                }
                
                if (autoSyncOn) {
                    autoSyncMinutes += now - autoSyncStartTime;
                }
                autoSyncMinutes = autoSyncMinutes / 60000;
                autoSyncMinutes = (autoSyncMinutes == 0 ? 1000 : autoSyncMinutes);
                if (autoSyncMinutes < 0) {
                    autoSyncMinutes = 0;
                } else if (autoSyncMinutes > RECORD_INTERVAL / 60000) {
                    autoSyncMinutes = (int)(RECORD_INTERVAL / 60000);
                }
              
                // While charging, the counters are still converted but no row is stored; the pass
                // then resets and reschedules below.
                if (!powerConnected) {
                    // The returned number serves both as the slot for the new row and as the batch
                    // trigger: below 6 a row is only stored, and 6 stores the row and then
                    // evaluates the batch.
                    int index = SwitcherOnTimeTable.getSwitcherTimeLevelListNum(context);
                    if (index < 6) {
                        SwitcherOnTimeTable.insertSwitcherTimeLevelTable(context, 
                                index, 
                                airplaneMinutes, 
                                wifiMinutes, 
                                gprsMinutes, 
                                brightnessLevel, 
                                bluetoothMinutes, 
                                autoSyncMinutes, 
                                gpsMinutes, 
                                levelDrop);
                    } else if (index == 6) {
                        SwitcherOnTimeTable.insertSwitcherTimeLevelTable(context, index, airplaneMinutes, wifiMinutes, gprsMinutes, brightnessLevel, bluetoothMinutes,autoSyncMinutes, gpsMinutes, levelDrop);
                        ArrayList<Map<String, Double>> usageTime = new ArrayList<Map<String, Double>>();
                        // If normalizeUsage throws, usageTime stays the empty list created above,
                        // and the empty check below ends the pass without clearing the rows.
                        try {
                            usageTime = AvailableTimeCalculator.normalizeUsage(SwitcherOnTimeTable.getSwitcherOnTimeList(context));
                        } catch (Exception e) {
                        }
                        
                        if (usageTime == null || usageTime.isEmpty()) {
                            resetCounters();
                            scheduleAlarm(RECORD_INTERVAL);
                            return ;
                        }
                        
                        // Only the first normalized map is read; its keys name the features, with
                        // comm_mode holding the airplane-timer value.
                        double airplane_v = usageTime.get(0).get("comm_mode");
                        double wifi_v = usageTime.get(0).get("wifi");
                        double gprs_v = usageTime.get(0).get("gprs");        
                        double brightness_v = usageTime.get(0).get("brightness");
                        double bluetooth_v = usageTime.get(0).get("bluetooth");
                        double autoSync_v = usageTime.get(0).get("autosync");
                        double gps_v = usageTime.get(0).get("gps");
                   
                        // Any negative weight drops only the first stored row and keeps the rest,
                        // and no weights are saved.
                        if (airplane_v < 0 || wifi_v < 0 || gprs_v < 0 || brightness_v < 0 || bluetooth_v < 0 || autoSync_v < 0 || gps_v < 0) {
                            SwitcherOnTimeTable.deleteFirstSwitcherTimeLevelTable(context);
                            resetCounters();
                            scheduleAlarm(RECORD_INTERVAL);
                            return ;
                        }
                            
                        // A valid batch clears the on-time rows before its weights are saved.
                        SwitcherOnTimeTable.deleteSwitcherOnTimeTable(context);
                        int indexAvali = SwitcherWeightTable.getSwitchLevelPerMinListNum(context);
                        // The weight table is held near 20 rows: below 20 a row is added, at 20 a
                        // row is added and the first removed, and above 20 only the first is
                        // removed.
                        if (indexAvali < 20) {
                            SwitcherWeightTable.insertSwitchLevelPerMinTable(context, indexAvali, airplane_v, wifi_v, gprs_v, brightness_v, bluetooth_v, autoSync_v, gps_v);
                        } else if (indexAvali == 20) {
                            SwitcherWeightTable.insertSwitchLevelPerMinTable(context, indexAvali, airplane_v, wifi_v, gprs_v, brightness_v, bluetooth_v, autoSync_v, gps_v);
                            SwitcherWeightTable.deleteFristRecord(context);
                        } else {
                            SwitcherWeightTable.deleteFristRecord(context);
                        }
                      
                    } else {
                        // A value above 6 clears the on-time table without computing weights.
                        SwitcherOnTimeTable.deleteSwitcherOnTimeTable(context);
                    }        
                }
                // Every exit from the record pass resets, because the counters now hold minutes
                // and further millisecond additions would mix units.
                resetCounters();
                scheduleAlarm(RECORD_INTERVAL);
            } else if (action.equals("com.powerx.system.GO_ACTION_AIRPLANE_CHANGED")) {
                if (!powerConnected) {
                    // Status 1 stops the timer, and any other value, including a missing extra,
                    // starts it. This is the inverse of the other toggle handlers.
                    if (intent.getIntExtra("com.powerx.system.STATUS", 0) == 1) {
                        if (airplaneOn) {
                            airplaneMinutes += now - airplaneStartTime;
                            airplaneOn = false;
       
                        }    
                    } else {
                        if (!airplaneOn) {
       
                            airplaneStartTime = now;
                            airplaneOn = true;
                        }  
                    }
                }
            } else if (action.equals("com.powerx.system.GO_ACTION_WIFI_CHANGED")) {
                if (!powerConnected) {
                    // A missing status defaults to UNKNOWN, which falls into the else branch and
                    // counts Wi-Fi as on.
                    int status = intent.getIntExtra("com.powerx.system.STATUS", WifiManager.WIFI_STATE_UNKNOWN);
                    if (status == WifiManager.WIFI_STATE_DISABLED || status == WifiManager.WIFI_STATE_DISABLING) {
                        if (wifiOn) {
                            wifiMinutes += now - wifiStartTime;
                            wifiOn = false;
                        }  
                    } else {                  
                        if (!wifiOn) {
                            wifiStartTime = now;
                            wifiOn = true;
                        }
                    }
                }
            } else if (action.equals("com.powerx.system.GO_ACTION_GPRS_CHANGED")) {
              
                if (!powerConnected) {
                    // Status 0 or a missing extra means off, and any other value means on; the
                    // Bluetooth, auto sync and GPS handlers follow the same rule.
                    if (intent.getIntExtra("com.powerx.system.STATUS", 0) == 0) {
                        if (gprsOn) {
                            gprsMinutes += now - gprsStartTime;
                         
                            gprsOn = false;
                        }
                    } else {
                        if (!gprsOn) {
                            gprsStartTime = now;
                            gprsOn = true;
                        }
                    }
                }
            } else if (action.equals("com.powerx.system.GO_ACTION_SCREEN_BRIGHTNESS_CHANGED")) {
                if (!powerConnected) {
                    // The new value applies to the whole open screen span, because weighting
                    // happens only at screen off or in a record pass.
                    if (intent.getIntExtra("com.powerx.system.AUTO_BRIGHTNESS", 0) == 1) {
                        brightness = 125;
                    } else {
                        brightness = intent.getIntExtra("com.powerx.system.BRIGHTNESS", 0);
                    }
                }
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                if (!powerConnected) {
                    // The time since the screen went off is not screen time: counting starts now.
                    screenStartTime = now;
                    // A second SCREEN_ON without a SCREEN_OFF restarts the span and drops the time
                    // since the first.
                    screenOn = true;
                }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                // The screenOn check keeps a screen-off from adding a span that was never started.
                if (!powerConnected && screenOn) {
                    screenOnTime += now - screenStartTime;
                    brightnessSum += (now - screenStartTime) * AvailableTimeCalculator.getFrequencyFactor(brightness);
                    screenOn = false;
                }
            } else if (action.equals("com.powerx.system.GO_ACTION_BLUETOOTH_CHANGED")) {
                if (!powerConnected) {
                    if (intent.getIntExtra("com.powerx.system.STATUS", 0) == 0) {
                        if (bluetoothOn) {
                            bluetoothMinutes += now - bluetoothStartTime;
                            bluetoothOn = false;
                        } 
                    } else {                
                        if (!bluetoothOn) {
                            bluetoothStartTime = now;
                            bluetoothOn = true;
                        } 
                    }
                }
            } else if (action.equals("com.powerx.system.GO_ACTION_AUTOSYNC_CHANGED")) {
                if (!powerConnected) {
                    if (intent.getIntExtra("com.powerx.system.STATUS", 0) == 0) {
                        if (autoSyncOn) {
                            autoSyncMinutes += now - autoSyncStartTime;
                            autoSyncOn = false;
                        }
                    } else {
                        if (!autoSyncOn) {
                            autoSyncStartTime = now;
                            autoSyncOn = true;
                        } 
                    }
                }
            } else if (action.equals("com.powerx.system.GO_ACTION_GPS_CHANGED")) {
                if (!powerConnected) {
                    if (intent.getIntExtra("com.powerx.system.STATUS", 0) == 0) {
                        if (gpsOn) {
                            gpsMinutes += now - gpsStartTime;
                            gpsOn = false;
                        }
                    } else {
                        if (!gpsOn) {
                            gpsStartTime = now;
                            gpsOn = true;
                        }
                    }
                }
            } else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                // Cancelling stops the next record alarm. The on flags then freeze, because change
                // broadcasts are ignored until disconnect.
                powerConnected = true;
                if (alarmIntent != null) {
                    alarmIntent.cancel();
                }
            } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                powerConnected = false;
                // Timers restart from the flags as they stood when power was connected, and
                // startLevel moves to the current level, so the drop is measured from here.
                resetCounters();
                scheduleAlarm(RECORD_INTERVAL);
            }
        }
    }
   
    /**
     * FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending record alarm, so at
     * most one is pending. RTC does not wake the device, so delivery waits until the device is
     * awake after nextAlarmTime. Any exception is swallowed, leaving no alarm set while
     * nextAlarmTime already holds the new time.
     */
    private void scheduleAlarm(long timeInMillis) {
        try {
            nextAlarmTime = System.currentTimeMillis() + timeInMillis;
            Intent myIntent = new Intent("com.tool.powercleanx_service.action_record");
            alarmIntent = PendingIntent.getBroadcast(appContext, 0, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.set(AlarmManager.RTC, nextAlarmTime, alarmIntent);
        } catch (Exception e) {
        }
    }
    
    /**
     * Starts a new interval: startLevel is read again, and each feature that is on restarts its
     * timer now. The minute counters and screen sums return to zero. averageBrightness,
     * brightnessLevel and levelDrop keep their values until the next pass overwrites them.
     */
    private void resetCounters() {
        startLevel = BatteryUtil.getLevel(appContext);
        long now = System.currentTimeMillis();
        if (wifiOn) {
            wifiStartTime = now;
        }
        if (airplaneOn) {
            airplaneStartTime = now;
        }
        if (gprsOn) {
            gprsStartTime = now;
        }
        if (bluetoothOn) {
            bluetoothStartTime = now;
        }
        if (autoSyncOn) {
            autoSyncStartTime = now;
        }
        if (gpsOn) {
            gpsStartTime = now;
        }
        if (screenOn) {
            screenStartTime = now;
        }
       
        airplaneMinutes = 0;
        wifiMinutes = 0;
        gprsMinutes = 0;
        screenOnTime = 0;
        brightnessSum = 0;
        bluetoothMinutes = 0;
        autoSyncMinutes = 0;
        gpsMinutes = 0;
    }

    /**
     * Clearing receiver after a successful unregister makes repeated calls do nothing. A failed
     * unregister is swallowed and leaves receiver set. The pending record alarm is not cancelled
     * here.
     */
    public void unregisterStateReceiver() {
        if (receiver != null) {
            try {
                appContext.unregisterReceiver(receiver);
   
                receiver = null;
            } catch (Exception e) {
            }
        }
    }
}
