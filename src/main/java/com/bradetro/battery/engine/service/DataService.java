package com.bradetro.battery.engine.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;

import com.bradetro.battery.activity.alert.BatteryAlertManager;
import com.bradetro.battery.activity.charging.ChargingActivity;
import com.bradetro.battery.activity.lowpowerclean.LowPowerMonitor;
import com.bradetro.battery.activity.newspaper.reminder.NewspaperManager;
import com.bradetro.battery.engine.ad.AdManager;
import com.bradetro.battery.engine.ad.appopenexitad.TopAppScheduleService;
import com.bradetro.battery.engine.alarm.AlarmScheduler;
import com.bradetro.battery.engine.config.AbTestManager;
import com.bradetro.battery.engine.estimate.AvailableTimeEngine;
import com.bradetro.battery.engine.estimate.ChargingTimeEngine;
import com.bradetro.battery.engine.estimate.UsageTracker;
import com.bradetro.battery.engine.notification.NotificationScheduler;
import com.bradetro.battery.engine.prefs.PrefsHelper;
import com.bradetro.battery.engine.setting.UserSetting;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.app.AppInitializer;
import com.bradetro.battery.usage.manager.ChargingTaskManager;
import com.bradetro.battery.util.LogUtil;
import com.cs.bd.daemon.g;

/**
 * Long-lived background service: components and the receiver are set up in onCreate and released
 * in onDestroy.
 */
public class DataService extends Service {

    private boolean isRunning = true;
    private BatteryAlertManager activityStateManager;
    private UsageTracker powerEventRecorder;
    private LowPowerMonitor lowPowerCleanManager;
    private ChargingTimeEngine batteryMonitor;
    private AvailableTimeEngine powerStateTracker;
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.log("PowerCleanerX", "DataService onCreate");
        initComponents();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        // A start intent with "stop" set to true ends the service without calling onServiceStart.
        if (intent != null && intent.getBooleanExtra("stop", false)) {
            stopSelf();
            return;
        }
        ChargingTaskManager.getInstance().onServiceStart();
    }

    /**
     * The default onStartCommand calls onStart, where the stop extra and onServiceStart are
     * handled. Replacing this body without keeping that call would skip both.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseComponents();
        unregisterReceivers();
        TopAppScheduleService.stop(this);
    }

    private void initComponents() {
        handler = new Handler();
        AppInitializer.init(getApplicationContext());

        batteryMonitor = ChargingTimeEngine.getInstance();
        powerStateTracker = AvailableTimeEngine.getInstance();
        powerEventRecorder = new UsageTracker(getApplicationContext());
        NewspaperManager.getInstance().init();
        activityStateManager = BatteryAlertManager.getInstance();
        lowPowerCleanManager = LowPowerMonitor.getInstance(getApplicationContext());

        // Paired with NotificationScheduler.hide() in releaseComponents.
        NotificationScheduler.show();

        // Registered after the components above exist, so the first broadcast cannot arrive before
        // them.
        registerReceivers();
        scheduleAbTestRequest();

        TopAppScheduleService.start(this);
    }

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                showChargingPageIfNeeded();
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                handleScreenOn();
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                handleScreenOff();
            } else if (action.equals("com.tool.powercleanx_action_send_abtest_reqeust")) {
                AbTestManager.getInstance().fetchAbTest(context);
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // A missing EXTRA_NO_CONNECTIVITY counts as connected.
                boolean isNetworkConnect = !intent.getBooleanExtra(
                        ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                handleConnectivityChange(context, isNetworkConnect);
            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                TopAppScheduleService.start(getApplicationContext());
            }
        }
    };

    private void releaseComponents() {
        ChargingTaskManager.getInstance().release();
        activityStateManager.release();
        powerStateTracker.release();
        batteryMonitor.release();
        powerEventRecorder.release();
        lowPowerCleanManager.release();
        NotificationScheduler.hide();
    }

    /**
     * First request 20 s after start, then every 8 h (8 × 3600 × 1000 = 28,800,000 ms). The action
     * string must stay identical, character for character, to the one filtered in
     * registerReceivers and matched in screenReceiver.
     */
    private void scheduleAbTestRequest() {
        final int REQUEST_CODE = 3;
        AlarmScheduler.startRepeatingAlarmWithInterval(this,
                REQUEST_CODE,
                System.currentTimeMillis() + 20000L,
                8 * 3600 * 1000L,
                "com.tool.powercleanx_action_send_abtest_reqeust");

    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction("com.tool.powercleanx_action_send_abtest_reqeust");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, filter);

    }

    private void unregisterReceivers() {
        unregisterReceiver(screenReceiver);
    }

    /**
     * The window is 3 × 60 × 1000 = 180,000 ms: if the page was shown at t, a reconnect at t + 2
     * min is skipped. With no stored time (0), the first connect always passes the time check. The
     * time is saved only when the page is actually launched.
     */
    private void showChargingPageIfNeeded() {
        PrefsHelper prefsHelper = PrefsHelper.getInstance().openPreferences("sp_tool_user");
        long lastShowTime = prefsHelper.getLong("key_last_show_charge_page_time", 0L);
        // 做一次时间筛选防止多次弹出
        if (UserSetting.isLauncherChargeStatus()
                && System.currentTimeMillis() - lastShowTime >= 3 * 60 * 1000) {
            Intent launchIntent = new Intent();
            launchIntent.setClass(this, ChargingActivity.class);
            launchIntent.putExtra("intent_key_enter_from_click", false);
            // Required to start an activity from a service context.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntent);

            prefsHelper.putLong("key_last_show_charge_page_time", System.currentTimeMillis());
            prefsHelper.apply();
        }
    }

    private void handleScreenOn() {
        if (AdManager.getInstance().isAvoidSameTime())//广告避免相同
        {
            LogUtil.log("balloon_ad", "BatteryAdController.getInstance().getAdAvoidTag() = true");
            return;
        }
    }

    /**
     * Clears the flag that handleScreenOn checks, so the next screen-on is not blocked by it.
     */
    private void handleScreenOff() {
        AdManager.getInstance().disableAvoidSameTime();
    }

    /**
     * getInstance is reached only when the network is up and the reporter reports itself
     * initialized.
     */
    private void handleConnectivityChange(Context context, boolean isNetworkConnect) {
        if (isNetworkConnect && StatisticsReporter.isInitialized()) {
            StatisticsReporter.getInstance().sendUploadBroadcast(context);
        }
    }

    public static class InnerService1 extends g {

    }
}
