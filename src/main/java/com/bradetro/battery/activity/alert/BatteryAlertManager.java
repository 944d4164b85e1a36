/*
 * Watches battery broadcasts and raises full-charge, low-battery and high-temperature alerts
 * through sounds, notifications and a tip screen. The single instance registers a receiver for
 * level changes and power unplugging, and subscribes to EventBus for available-time results that
 * feed the full-charge message. Each level broadcast runs the full-charge, low-level and
 * temperature checks in that order and then stores the level, so the checks compare against the
 * previous broadcast. Ringtone stops and the temperature tip run on a worker thread after five
 * seconds, and release undoes both registrations.
 */
package com.bradetro.battery.activity.alert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.activity.temperature.HightTemperatureTipActivity;
import com.bradetro.battery.engine.estimate.AvailableTimeEngine;
import com.bradetro.battery.engine.setting.UserSetting;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.entity.model.CommonStatisticsBean;
import com.bradetro.battery.entity.model.SettingTable;
import com.bradetro.battery.entity.state.AvailableTimeEvent;
import com.bradetro.battery.util.TemperatureUtils;
import com.bradetro.battery.util.ThreadUtil;
import com.power.system.battery.BatteryUtil;
import com.tool.powercleanx.R;

import java.text.DecimalFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BatteryAlertManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    protected static volatile BatteryAlertManager instance;
    private static Context appContext;
    private static BatteryAlertManager instanceCache;
    private BatteryReceiver batteryReceiver;
    private Ringtone ringtone;
    /**
     * Level from the previous level broadcast, starting at 0; the full-charge and low-level checks
     * use it to act only when the level crosses a mark.
     */
    private int lastBatteryLevel;
    //可用时间
    private int availableMinutes;
    /**
     * Time of the last temperature tip; starting at 0 means the first tip is not held back by the
     * one-hour wait.
     */
    private long lastTemperatureTipTime = 0l;
    /**
     * Cleared when a tip screen opens and set again only when a reading falls below 46, so a
     * further tip needs the battery to cool first.
     */
    private boolean canShowTemperatureTip = true;
    private boolean fullChargeHandled = false;

    public static BatteryAlertManager getInstance() {
        if (instance == null) {
            synchronized (BatteryAlertManager.class) {
                if (instance == null) {
                    instance = new BatteryAlertManager();
                }
            }
        }
        return instance;
    }

    /**
     * The receiver registered here for ACTION_BATTERY_CHANGED, a sticky broadcast, gets the
     * current battery state right away, so checks start without waiting for a change.
     */
    private BatteryAlertManager() {
        appContext = BlueBatteryApplication.getAppContext();
        EventBus.getDefault().register(this);
        IntentFilter intentFilter = new IntentFilter();
        //电量改变
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        //拔出电源线
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);

        batteryReceiver = new BatteryReceiver();
        //注册广播接收者
        appContext.registerReceiver(batteryReceiver, intentFilter);
    }

    public void release() {
        EventBus.getDefault().unregister(this);
        if (batteryReceiver != null) {
            try {
                // Any exception from unregistering is swallowed, so release still goes on to clear
                // the instance and a later getInstance builds and registers a fresh manager.
                appContext.unregisterReceiver(batteryReceiver);
                batteryReceiver = null;
            } catch (Exception e) {
            }
        }
        instance = null;
    }

    /**
     * 是通过电源充电
     */
    private boolean isPowerConnected() {
        return BatteryUtil.isAcCharging(appContext) || BatteryUtil.isUsbCharging(appContext);
    }

    private boolean isDaytime() {
        Calendar calendar = Calendar.getInstance();
        // Seconds since midnight; for example 21:30:00 gives 77400, inside the 28800 to 79200
        // window, while 22:00:01 gives 79201 and counts as night.
        int beforeSec = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + //时
                calendar.get(Calendar.MINUTE) * 60 +//分
                calendar.get(Calendar.SECOND);//秒
        // 白天: 08:00:00-22:00:00
        if (beforeSec <= 79200 && beforeSec >= 28800) {
            return true;
        }
        return false;
    }

    /**
     * 充满电的时间播放充满电铃声
     */
    private void playFullChargeRingtone() {
        // A second parameter of 1 limits the full-charge sound to daytime; any other value plays
        // it at any hour.
        if(1 == SettingTable.getPowerFullTipParam2(appContext) && !isDaytime()) {
            return;
        } else {
            playRingtone(Uri.parse(SettingTable.getPowerFullTipParam1(appContext)));
        }
    }

    /**
     * 播放低电量铃声
     */
    private void playLowPowerRingtone() {
        playRingtone(Uri.parse(SettingTable.getPowerLowTipParam1(appContext)));
    }

    /**
     * 播放铃声
     */
    private void playRingtone(Uri uri) {
        // These two values end the call with no sound and no stop task.
        if(uri == null
                || (uri.toString().equals("silent")
                || uri.toString().equals("file:///"))) {
            return;
        }
        //如果没有切歌完毕的情况
        if(null != ringtone && ringtone.isPlaying()) {
            ringtone.stop();
        }
        RingtoneManager manager = new RingtoneManager(appContext);
        ringtone = RingtoneManager.getRingtone(appContext, uri);
        if (null != ringtone) {
            //判断一下是否存在RingtoneManager列表中
            if (manager.getRingtonePosition(uri) != -1) {
                ringtone.play();
            }
        }
        //5秒钟后停掉
        ThreadUtil.runOnWorkThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if(ringtone != null && ringtone.isPlaying()) {
                    ringtone.stop();
                }
            }
        }, 5000L);
    }

    /**
     * 充满电的时候显示充电提醒
     */
    private void showFullChargeNotification(int remainingTime) {
        if (remainingTime == 0) {
            return;
        }
        if (SettingTable.getPowerFullTipState(appContext) != 1) {
            return;
        }
        //播放充电铃声
        playFullChargeRingtone();
        //计算时间
        int hour = remainingTime / 60;
        int minute = remainingTime % 60;
        String str;
        if (hour < 10) {
            str = "0" + hour + "h ";
        } else {
            str = "" + hour + "h ";
        }
        if (minute < 10) {
            str += "0" + minute + "mins";
        } else {
            str += "" + minute + "mins";
        }
        str = String.format(appContext.getString(R.string.charge_finished_battery_usage), str);
        NotificationHelper.showNotification(appContext.getString(R.string.app_name), str);

        StatisticsReporter.getInstance().logStatistics(new CommonStatisticsBean("f000_chargefinish"));
    }

    private boolean isThermalAlertAllowed() {
        return UserSetting.isShowHighTempPrompt();
    }

    private boolean canShowHighTemperatureTip() {
        // True once more than an hour (3600000 ms) has passed since the last tip.
        boolean shortTime = (System.currentTimeMillis() - lastTemperatureTipTime) > 60 * 60 * 1000;
        return shortTime && canShowTemperatureTip;
    }

    private void notifyHighTemperature() {
        //5秒之后处理
        ThreadUtil.runOnWorkThreadDelayed(new Runnable() {
            @Override
            public void run() {
                playAlarmSound();
                startTemperatureTipActivity();
            }
        }, 5000L);
    }

    private void startTemperatureTipActivity() {
        // Cleared before the screen opens, so hot readings hold further tips back until
        // checkBatteryTemperature sees the battery cool.
        canShowTemperatureTip = false;
        int tempType = SettingTable.getTemperatureMark(appContext);
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        String tempString = "";
        // The text always names the fixed 46 degree limit rather than the measured value: a mark
        // of 1 shows 46.0°C, and any other mark converts it to Fahrenheit with one decimal.
        if (tempType == 1) {
            tempString = decimalFormat.format(46.0) + "\u00B0C";
        } else {
            tempString = decimalFormat.format(TemperatureUtils.celsiusToFahrenheit(46.0)) +  "\u00B0F";
        }
        String temperatureTip = String.format(appContext.getResources().
                getString(R.string.temperature_tip), tempString);
        Intent intent = new Intent();
        intent.putExtra("temperature_key", temperatureTip);
        // NEW_TASK is needed to start an activity from the application context; SINGLE_TOP reuses
        // a tip screen already on top instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(appContext, HightTemperatureTipActivity.class);
        appContext.startActivity(intent);

        lastTemperatureTipTime = System.currentTimeMillis();
    }

    private void playAlarmSound() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(appContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // Each player releases itself on completion or on error, since no reference to it is
            // kept after this method returns.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp.release();
                    return false;
                }
            });
            // prepare runs synchronously; a missing or unreadable notification sound throws, and
            // the catch below drops the alarm without a sound.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
        }
    }

    private void checkBatteryTemperature(Context context) {
        int status = BatteryUtil.getTemperature(context);
        // Divided by ten: a reading of 465 becomes 46.5 and reaches the limit, while 459 becomes
        // 45.9 and rearms the tip.
        double temperature = status / 10.0d;
        if (temperature >= 46) {
            if (isThermalAlertAllowed()) {
                if (canShowHighTemperatureTip()) {
                    notifyHighTemperature();
                }
            }
        } else {
            canShowTemperatureTip = true;
        }
    }

    /**
     * 处理充满电的时候通知
     */
    private void handleFullCharge(int nowBatteryLevel) {
        // With no estimate yet, asks the engine to recompute; the result arrives later through
        // queryAvailableTimeFinished, and this broadcast shows nothing.
        if (availableMinutes == 0) {
            AvailableTimeEngine.getInstance().refreshAvailableTime();
        } else if(nowBatteryLevel == 100 && lastBatteryLevel != 100) {
            showFullChargeNotification(availableMinutes);
        }
    }

    /**
     * 处理低电的时候通知 只发一次
     */
    private void handleLowPowerLevel(int nowBatteryLevel) {
        if (SettingTable.getPowerLowTipState(BlueBatteryApplication.getAppContext()) == 1) {
            if(!isPowerConnected()) {
                // Needs an exact hit on 10 or 30 while the level falls, so each mark alerts once
                // per descent; the first broadcast never alerts here because lastBatteryLevel
                // starts at 0.
                if(nowBatteryLevel == 10 && lastBatteryLevel > nowBatteryLevel) {
                    showLowPowerNotification(appContext.getResources().getString(R.string.low_power_tip_10_des));
                    StatisticsReporter.getInstance().logStatistics(new CommonStatisticsBean("f000_lowpower_noti", 1));
                } else if (nowBatteryLevel == 30 && lastBatteryLevel > nowBatteryLevel) {
                    showLowPowerNotification(appContext.getResources().getString(R.string.low_power_tip_30_des));
                    StatisticsReporter.getInstance().logStatistics(new CommonStatisticsBean("f000_lowpower_noti", 2));
                } else if(90 > nowBatteryLevel && nowBatteryLevel > 30) {
                    NotificationHelper.cancelNotification(NotificationHelper.NOTIFICATION_ID_IN_CHARGING);
                }
            }
        }
    }

    /**
     * 处理关闭电源的时候通知
     */
    private void handleDisconnectLowPower(int nowBatteryLevel) {
        // Unplugging checks ranges rather than exact marks: unplugging at 7 percent gives the 10
        // percent tip, at 25 the 30 percent tip, and 0 or 90 and above do nothing.
        if (SettingTable.getPowerLowTipState(BlueBatteryApplication.getAppContext()) == 1) {
            if(!isPowerConnected()) {
                if(nowBatteryLevel > 0 && nowBatteryLevel <= 10) {
                    showLowPowerNotification(appContext.getResources().getString(R.string.low_power_tip_10_des));
                    StatisticsReporter.getInstance().logStatistics(new CommonStatisticsBean("f000_lowpower_noti", 1));
                } else if (10 < nowBatteryLevel && nowBatteryLevel <= 30) {
                    showLowPowerNotification(appContext.getResources().getString(R.string.low_power_tip_30_des));
                    StatisticsReporter.getInstance().logStatistics(new CommonStatisticsBean("f000_lowpower_noti", 2));
                } else if(90 > nowBatteryLevel && nowBatteryLevel > 30) {
                    NotificationHelper.cancelNotification(NotificationHelper.NOTIFICATION_ID_IN_CHARGING);
                }
            }
        }
    }

    private void showLowPowerNotification(CharSequence tip) {
        playLowPowerRingtone();
        NotificationHelper.showNotification(appContext.getString(R.string.app_name), tip);
    }

    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread, like the EventBus subscriber below, which marks it MAIN, so
            // availableMinutes and lastBatteryLevel are read and written on that thread.
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                //处理满电时候通知
                int nowBatteryLevel = BatteryUtil.getBatteryLevel(context);
                handleFullCharge(nowBatteryLevel);
                //处理低电量通知
                handleLowPowerLevel(nowBatteryLevel);
                //处理温度通知
                checkBatteryTemperature(context);

                lastBatteryLevel = nowBatteryLevel;
            } else if(Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                //处理拔出电源时电量通知
                int nowBatteryLevel = BatteryUtil.getBatteryLevel(context);
                handleDisconnectLowPower(nowBatteryLevel);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void queryAvailableTimeFinished(AvailableTimeEvent availableTimeEvent) {
        // Stores the estimate in minutes for the next full-charge check; a value of 0 makes
        // handleFullCharge request a refresh again.
        availableMinutes = availableTimeEvent.getAvailableTime();
    }
}
