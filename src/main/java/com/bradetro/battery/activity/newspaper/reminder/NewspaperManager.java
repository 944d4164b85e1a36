/*
 * Decides when to pop up the daily power report. A repeating alarm at 21:00 and power-disconnect
 * broadcasts open a window, and screen on/off broadcasts track whether the display is on. The
 * dialog activity starts once the window is open and the screen is on. The next allowed showing
 * time is kept in the power_news_paper_conf preferences, so that gate survives restarts while the
 * in-memory flags do not. init() must be called once on the singleton before anything else, since
 * it sets the context that registerReceiver() uses.
 */
package com.bradetro.battery.activity.newspaper.reminder;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.activity.newspaper.PowerNewsPaperDialogActivity;
import com.bradetro.battery.engine.alarm.AlarmScheduler;
import com.bradetro.battery.engine.prefs.PrefsHelper;
import com.bradetro.battery.engine.setting.UserSetting;

import java.util.Calendar;

public class NewspaperManager {
    /**
     * Volatile together with the double check in getInstance(), so no thread sees a half-built
     * instance.
     */
    protected static volatile NewspaperManager instance;
    private boolean canShowDialog = false;
    /**
     * Assumes the screen is on at start, since no screen-on broadcast arrives for a screen that is
     * already lit.
     */
    private boolean screenOn =true;
    private ActionReceiver receiver;
    private Context context;

    private NewspaperManager() {
    }

    public static NewspaperManager getInstance() {
        if (null == instance) {
            synchronized (NewspaperManager.class) {
                if (null == instance) {
                    instance = new NewspaperManager();
                }
            }
        }
        return instance;
    }

    public void init(){
        context = BlueBatteryApplication.getAppContext();
        receiver = new ActionReceiver();
        registerReceiver();
        // The alarm is set only if the report is on at init time; turning it on later does not
        // schedule it here.
        if (UserSetting.isShowPowerNewsPaper()) {
            scheduleDailyAlarm(context);
        }
    }

    /**
     * Aims at 21:00:00.000 today, or tomorrow when that has passed: at 20:00 the first alarm is
     * today at 21:00, at 22:30 it is tomorrow at 21:00. It then repeats every day.
     */
    private void scheduleDailyAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 21);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
            // 已过9点  设置第二天的闹钟
            calendar.add(Calendar.DATE, 1);
        }
        AlarmScheduler.startRepeatingAlarmWithInterval(context, 4, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                "com.bradetro.battery.ACTION_DAILY_CHECK_POWER_CONSUMPTION_NEWS_PAPER_DIALOG");
    }

    /**
     * Registered at runtime, so broadcasts arrive only while the process lives; screen on/off
     * broadcasts are delivered only to receivers registered this way.
     */
    protected void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.bradetro.battery.ACTION_DAILY_CHECK_POWER_CONSUMPTION_NEWS_PAPER_DIALOG");
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(receiver, filter);
    }

    /**
     * With no stored value the default is just below now, so the first check passes. After a
     * showing, the stored value is the next day's 21:00: if the dialog was shown Monday at 21:05,
     * a Tuesday 15:00 unplug fails and the Tuesday 21:00 alarm passes.
     */
    private void checkShowTime(Context context) {
        long lastCheckTime = PrefsHelper.getInstance()
                .openPreferencesWithMode("power_news_paper_conf", Context.MODE_PRIVATE)
                .getLong("key_last_power_news_dialog_show_tm_time", System.currentTimeMillis()-1);
        long checkTime = System.currentTimeMillis();
        if (checkTime >= lastCheckTime){
            // Set here, cleared when the dialog opens.
            canShowDialog = true;
        }
    }

    /**
     * Opens the daily report dialog over whatever is on the screen, once: the next chance comes
     * from 21:00 tomorrow on.
     */
    private void showDialog(Context context) {
        // Cleared before the setting check, so with the report turned off the flag is not left
        // pending.
        canShowDialog = false;
        if (!UserSetting.isShowPowerNewsPaper()) {
            return;
        }
        // Counted from now, not from the scheduled time: a dialog shown at 00:30 on Wednesday
        // stores Thursday 21:00.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DATE, 1);
        next.set(Calendar.HOUR_OF_DAY, 21);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        PrefsHelper prefs = PrefsHelper.getInstance()
                .openPreferencesWithMode("power_news_paper_conf", Context.MODE_PRIVATE);
        prefs.putLong("key_last_power_news_dialog_show_tm_time", next.getTimeInMillis());
        prefs.commit2();
        // NEW_TASK is needed because the context here comes from a receiver, not from an activity.
        context.startActivity(new Intent(context, PowerNewsPaperDialogActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen flags are updated before the check below, so a dialog that came due while the
            // screen was off opens on the SCREEN_ON broadcast.
            String action = intent.getAction();
            if (action.equals("com.bradetro.battery.ACTION_DAILY_CHECK_POWER_CONSUMPTION_NEWS_PAPER_DIALOG")) {
                checkShowTime(context);
            } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                checkShowTime(context);
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                screenOn = false;
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                screenOn = true;
            }
            // Shown when it is due and someone is looking: now, or when the screen comes on.
            if (canShowDialog && screenOn) {
                showDialog(context);
            }
        }
    }
}
