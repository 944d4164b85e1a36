/*
 * Shows and cancels the app's ongoing notification with four tap targets, and decides from stored
 * settings whether to show it. showIfEnabled reads three values from ServerControlConfig: the
 * entry count, a user state written by setUserSwitch, and a server switch written by
 * applyAbTestConfig. show builds a custom RemoteViews layout whose buttons each broadcast to
 * PowerNotificationBroadcastReceiver with a distinct action number, posts it under id 1001 and
 * sets a shown flag. cancel removes id 1001 and clears that flag, which lives on the instance
 * handed out by getInstance.
 */
package com.bradetro.battery.engine.notification.engine;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.RemoteViews;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.engine.prefs.ServerControlConfig;
import com.bradetro.battery.engine.statistics.EventReporter;
import com.bradetro.battery.entity.model.ABTestResponse;
import com.bradetro.battery.util.LogUtil;
import com.tool.powercleanx.R;

public class PowerNotificationManager {

    private static final PowerNotificationManager instance = new PowerNotificationManager();
    private static final String TTAG = "PowerNotificationManager";

    /**
     * Changed only by show and cancel, so it reflects calls made through this object, not a
     * dismissal by the user or the system.
     */
    private boolean notificationShown = false;

    public static PowerNotificationManager getInstance() {
        return instance;
    }

    public boolean isSwitchOn() {
        boolean result = ServerControlConfig.getInstance().isAbConfigSwitch();
        return result;
    }

    public int getSwitchLevel() {
        int result = ServerControlConfig.getInstance().getUserConfigState();
        return result;
    }

    /**
     * The server switch is stored as on only when the switch value is exactly the string "1"; any
     * other value, including null, stores off.
     */
    public void applyAbTestConfig(ABTestResponse.Datas.Infos855.Cfgs cfg) {
        boolean on = "1".equals(cfg.getSwitch());
        ServerControlConfig.getInstance().setAbConfigSwitch(on);
    }

    /**
     * Encodes the user's choice as 2 for on and 1 for off, leaving 0 for "never set", which
     * showIfEnabled treats as deferring to the server switch.
     */
    public void setUserSwitch(boolean isOn) {
        int userConfig = isOn ? 2 : 1;
        ServerControlConfig.getInstance().setUserConfigState(userConfig);
    }

    /**
     * Decides in priority order: a first entry always shows, then the user state, then the server
     * switch. Example: entry count 3, user state 0 and server switch on shows the notification;
     * the same with user state 1 falls to default and shows nothing.
     */
    public void showIfEnabled() {
        int firstTimeEntry = ServerControlConfig.getInstance().getEnterCount();
        if (firstTimeEntry == 1) { //首次进入，默认开启
            show();
            LogUtil.log(TTAG, "用户首次进入开启");
            return;
        }
        int level = PowerNotificationManager.getInstance().getSwitchLevel();
        switch (level) {
            case 2://强制更改为开启
                show();
                LogUtil.log(TTAG, "用户配置开启");
                break;
            case 0://未设置，根据服务器配置开关
                if (PowerNotificationManager.getInstance().isSwitchOn()) {
                    show();
                    LogUtil.log(TTAG, "Ab配置开启");
                } else {
                    LogUtil.log(TTAG, "Ab配置关闭");
                }
                break;
            // Covers 1 (user turned it off) and any unexpected value, so neither shows the
            // notification.
            default:
                LogUtil.log(TTAG, "用户配置关闭");
                break;
        }
    }

    /**
     * Cancels any existing post first and rebuilds from scratch, so calling it again replaces the
     * notification with id 1001.
     */
    public void show() {
        cancel();
        Context context = BlueBatteryApplication.getAppContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1000");
        builder.setOngoing(true);
        builder.setAutoCancel(false);
        // An empty pattern means no vibration before Android O; from O on, the channel settings
        // below govern vibration.
        builder.setVibrate(new long[0]);//禁止震动

        builder.setSmallIcon(R.mipmap.ic_launcher);
        // 2 is NotificationCompat's maximum priority, which applies on devices before O where
        // priority is set per notification.
        builder.setPriority(2);

        // The four intents differ only in the key_intent_action extra, 1 to 4, one value per
        // button.
        Intent intent01 = PowerNotificationBroadcastReceiver.createIntent();
        intent01.putExtra("key_intent_action", 1);

        Intent intent02 = PowerNotificationBroadcastReceiver.createIntent();
        intent02.putExtra("key_intent_action", 2);

        Intent intent03 = PowerNotificationBroadcastReceiver.createIntent();
        intent03.putExtra("key_intent_action", 3);

        Intent intent04 = PowerNotificationBroadcastReceiver.createIntent();
        intent04.putExtra("key_intent_action", 4);


        //通知栏自定义布局
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.remote_view_notification_clean);

        // Distinct request codes keep the four PendingIntents apart; intents differing only in
        // extras would otherwise match, and FLAG_UPDATE_CURRENT would rewrite one shared intent so
        // every button sent the same action.
        contentView.setOnClickPendingIntent(R.id.iv_boost,
                PendingIntent.getBroadcast(context, 0x11, intent01,
                PendingIntent.FLAG_UPDATE_CURRENT));

        contentView.setOnClickPendingIntent(R.id.iv_save_battery,
                PendingIntent.getBroadcast(context, 0x22, intent02,
                        PendingIntent.FLAG_UPDATE_CURRENT));

        contentView.setOnClickPendingIntent(R.id.iv_clean,
                PendingIntent.getBroadcast(context, 0x33, intent03,
                        PendingIntent.FLAG_UPDATE_CURRENT));

        contentView.setOnClickPendingIntent(R.id.iv_cool_down,
                PendingIntent.getBroadcast(context, 0x44, intent04,
                        PendingIntent.FLAG_UPDATE_CURRENT));

        builder.setContent(contentView);

        Notification notification = builder.build();

        // From Android O a notification must belong to a channel; the id "1000" created here
        // matches the id given to the builder, and IMPORTANCE_LOW makes no sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence name = "PowerCleanerX_Short";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(
                    "1000", name, importance);
            mChannel.enableVibration(false);
            mChannel.setVibrationPattern(new long[]{0});

            if(notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
                notificationManager.notify(1001, notification);
            }

        } else {
            NotificationManagerCompat.from(context).notify(1001, notification);
        }


        notificationShown = true;

        // Reported on every call, including reposts that replace a notification already shown.
        EventReporter.reportEvent("f000_notibar_show");
    }

    /**
     * Cancelling an id with nothing posted has no effect, which lets show call this
     * unconditionally.
     */
    public void cancel() {
        Context context = BlueBatteryApplication.getAppContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if(notificationManager != null) {
                notificationManager.cancel(1001);
            }

        } else {
            NotificationManagerCompat.from(context).cancel(1001);
        }

        notificationShown = false;
    }

    public boolean isShowing() {
        return notificationShown;
    }

}
