/*
 * Drives when notifications are checked and sent, through alarm broadcasts caught by an inner
 * receiver registered at construction. There are three schedules. A first-start check rearms
 * itself every 30 minutes until one notification is sent. A daily 20:00 check sends the first
 * never-shown tag still under its cap. Three per-type one-shot alarms rearm themselves with that
 * type's split interval each time they fire. Eligibility is delegated to
 * NotificationFrequencyController, while posting and opening target screens go to
 * NotificationSender.
 */
package com.bradetro.battery.engine.notification.engine;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.engine.ad.AdPreferences;
import com.bradetro.battery.engine.alarm.AlarmScheduler;

import java.util.Calendar;

public class NotificationScheduler {
    /**
     * volatile pairs with the double-checked locking in getInstance, so another thread never sees
     * a partly built instance.
     */
    private static volatile NotificationScheduler instance;

    public static NotificationScheduler getInstance() {
        if (instance == null) {
            synchronized (NotificationScheduler.class) {
                if (instance == null) {
                    instance = new NotificationScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * Non-static inner class, so it reads the outer instance's context and checkIntervalMillis
     * when rearming alarms.
     */
    private class NotificationEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            String action = intent.getAction();

            if (action
                    .equals("com.tool.powercleanx.ACTION_NOTIFICATION_FIRST_START_CHECK")) {
                /**
                 * 检查通知，逐个检查，有符合条件的就显示，或者符合条件的都已经显示完毕，符合条件的都已显示完毕则不再进行后续定时;
                 * 如果没有符合条件的，间隔固定时间后再检查
                 */
                if (notificationTags != null && notificationTags.length <= 0) {
                    NotificationScheduler.this
                            .scheduleFirstStart(NotificationScheduler.this.context,
                                    checkIntervalMillis);
                } else if (showFirstEligible()) {
                    // A notification was sent, so any pending first-start alarm with the same
                    // PendingIntent is cancelled, and this chain of checks ends.
                    NotificationScheduler.this
                            .cancelFirstStart(NotificationScheduler.this.context);
                } else {
                    // Nothing was eligible, so the check is rearmed 30 minutes ahead; it keeps
                    // repeating until some tag is sent.
                    NotificationScheduler.this
                            .scheduleFirstStart(NotificationScheduler.this.context,
                                    checkIntervalMillis);
                }
            } else if (action
                    .equals("com.tool.powercleanx.ACTION_NOTIFICATION_DAILY_CHECK")) {
                /**
                 * 检查那些没有展示过的
                 */
                if (notificationTags != null && notificationTags.length > 0) {
                    // Walks tags in array order (clean, consume, CPU) and sends the first one
                    // never shown that is still under its cap. The return after sending limits
                    // each daily alarm to one notification, and the false flag selects
                    // isUnderDisplayLimit, which skips the hour gap and device condition.
                    for (int i = 0; i < notificationTags.length; i++) {
                        if (!isShownBefore(notificationTags[i])
                                && checkEligibility(notificationTags[i], false)) {
                            NotificationSender.getInstance().send(
                                    notificationTags[i], false);
                            return;
                        }
                    }
                }
            } else if (action.equals("com.tool.powercleanx.ACTION_CHECK_CONSUM_NOTIFY")) {
                if (checkEligibility("TAG_CONSUME_NOTIFICATION",
                        true)) { // 若满足展示条件，则发送通知栏消息
                    NotificationSender.getInstance().send(
                            "TAG_CONSUME_NOTIFICATION", true);
                }
                // Rearmed whether or not a notification was sent, so the consume check repeats
                // once per split interval. It passes 5, the same value scheduleBackgroundChecks
                // uses for this type.
                AlarmScheduler
                        .startOneShotAlarm(
                                NotificationScheduler.this.context,
                                5,
                                NotificationFrequencyController.getInstance(
                                        NotificationScheduler.this.context)
                                        .getSplitIntervalMillis(
                                                "TAG_CONSUME_NOTIFICATION"),
                                "com.tool.powercleanx.ACTION_CHECK_CONSUM_NOTIFY");

            } else if (action
                    .equals("com.tool.powercleanx.ACTION_CHECK_CONSUM_NOTIFY_TO_ACTIVITY")) {
                // Tap route for the consume notification: opens its target screen rather than
                // posting anything.
                NotificationSender.getInstance().openTargetActivity(
                        "TAG_CONSUME_NOTIFICATION");
            } else if (action.equals("com.tool.powercleanx.ACTION_CHECK_CPU_TEMP")) {
                // The CPU notification is only considered while AdPreferences enables CPU cooling,
                // but the alarm below is rearmed either way, so the check keeps cycling.
                if (AdPreferences.getInstance().isCpuCoolEnabled()) {
                    if (checkEligibility("TAG_CPUCOOLDOWN_NOTIFICATION",
                            true)) { // 若满足展示条件，则发送通知栏消息
                        NotificationSender.getInstance().send(
                                "TAG_CPUCOOLDOWN_NOTIFICATION", true);
                    }
                }

                AlarmScheduler
                        .startOneShotAlarm(
                                NotificationScheduler.this.context,
                                6,
                                NotificationFrequencyController.getInstance(
                                        NotificationScheduler.this.context)
                                        .getSplitIntervalMillis(
                                                "TAG_CPUCOOLDOWN_NOTIFICATION"),
                                "com.tool.powercleanx.ACTION_CHECK_CPU_TEMP");
            } else if (action.equals("com.tool.powercleanx.ACTION_CHECK_CPU_NOTIFY_TO_ACTIVITY")) {
                NotificationSender.getInstance()
                        .openTargetActivity("TAG_CPUCOOLDOWN_NOTIFICATION");
            } else if (action.equals("com.tool.powercleanx.ACTION_CHECK_CLEAN_NOTIFY")) {
                // Same pattern as the consume check, with 7 as the alarm value and the clean tag's
                // split interval.
                if (checkEligibility("TAG_THRASHCLEAN_NOTIFICATION",
                        true)) { // 若满足展示条件，则发送通知栏消息
                    NotificationSender.getInstance().send(
                            "TAG_THRASHCLEAN_NOTIFICATION", true);
                }
                AlarmScheduler
                        .startOneShotAlarm(
                                NotificationScheduler.this.context,
                                7,
                                NotificationFrequencyController.getInstance(
                                        NotificationScheduler.this.context)
                                        .getSplitIntervalMillis(
                                                "TAG_THRASHCLEAN_NOTIFICATION"),
                                "com.tool.powercleanx.ACTION_CHECK_CLEAN_NOTIFY");
            } else if (action
                    .equals("com.tool.powercleanx.ACTION_CLICK_CLEAN_NOTIFY_TO_ACTIVITY")) {
                NotificationSender.getInstance().openTargetActivity(
                        "TAG_THRASHCLEAN_NOTIFICATION");
            }
        }
    }

    /**
     * Order sets priority: showFirstEligible and the daily check both send the first qualifying
     * tag in this order.
     */
    public static final String[] notificationTags = {
            "TAG_THRASHCLEAN_NOTIFICATION", // 清理加速
            "TAG_CONSUME_NOTIFICATION", // 耗电通知栏
            "TAG_CPUCOOLDOWN_NOTIFICATION", // CPU降温
    };

    /**
     * Field initialisers run before the constructor body, so context is already set when
     * registerActions uses it.
     */
    private Context context = BlueBatteryApplication.getAppContext();
    /**
     * 1000 * 60 * 30 = 1,800,000 ms, the delay between first-start checks.
     */
    private int checkIntervalMillis = 1000 * 60 * 30; // 半小时
    private NotificationEventReceiver receiver;

    /**
     * Each construction registers its own receiver.
     */
    public NotificationScheduler() {
        registerActions();
    }

    /**
     * Arms all three schedules; the first-start check fires 30 minutes after this call.
     */
    public void scheduleAll() {
        scheduleFirstStart(context, checkIntervalMillis);
        scheduleDailyCheck(context);
        scheduleBackgroundChecks();
    }

    /**
     * The first firing of each per-type check is one split interval away, by default 8, 6 and 4
     * hours for consume, CPU and clean; each firing then rearms itself in the receiver.
     */
    private void scheduleBackgroundChecks() {
        AlarmScheduler
                .startOneShotAlarm(
                        context,
                        5,
                        NotificationFrequencyController.getInstance(context)
                                .getSplitIntervalMillis(
                                        "TAG_CONSUME_NOTIFICATION"),
                        "com.tool.powercleanx.ACTION_CHECK_CONSUM_NOTIFY");

        AlarmScheduler.startOneShotAlarm(context,
                6, NotificationFrequencyController
                        .getInstance(context).getSplitIntervalMillis(
                        "TAG_CPUCOOLDOWN_NOTIFICATION"),
                "com.tool.powercleanx.ACTION_CHECK_CPU_TEMP");
        AlarmScheduler.startOneShotAlarm(context,
                7, NotificationFrequencyController
                        .getInstance(context).getSplitIntervalMillis(
                        "TAG_THRASHCLEAN_NOTIFICATION"),
                "com.tool.powercleanx.ACTION_CHECK_CLEAN_NOTIFY");
    }

    /**
     * Fires at 20:00 each day: called at 21:15, 20:00 has passed, so the first alarm is tomorrow
     * at 20:00; called at 09:00, it is today at 20:00. The interval 86,400,000 ms is 24 hours.
     * Reusing request code 0x01 with the same intent means a repeat call replaces the existing
     * alarm rather than adding a second one.
     */
    private void scheduleDailyCheck(Context context) {
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.set(Calendar.HOUR_OF_DAY, 20);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (System.currentTimeMillis() > c.getTimeInMillis())
            c.add(Calendar.DAY_OF_MONTH, 1); // 计算成第二天的这个时间
        Intent intent = new Intent("com.tool.powercleanx.ACTION_NOTIFICATION_DAILY_CHECK");
        PendingIntent pi = PendingIntent.getBroadcast(context, 0x01, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), 86400000,
                pi);
    }

    /**
     * Only the receiver is unregistered, and alarms already armed are not cancelled here. Errors
     * from unregistering, for example when it is already unregistered, are ignored. Clearing
     * instance makes the next getInstance build a new scheduler that registers a fresh receiver.
     */
    public void release() {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
                receiver = null;
            } catch (Exception e) {
            }
        }

        instance = null;
    }

    /**
     * One-shot alarm intervalMillis from now. Request code 0x1001 and the same action are shared
     * with cancelFirstStart so both build matching PendingIntents, and a new call replaces any
     * pending first-start alarm.
     */
    private void scheduleFirstStart(Context context, long intervalMillis) {
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(
                "com.tool.powercleanx.ACTION_NOTIFICATION_FIRST_START_CHECK");
        PendingIntent pi = PendingIntent
                .getBroadcast(context, 0x1001, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                + intervalMillis, pi);
    }

    /**
     * Rebuilds the same PendingIntent as scheduleFirstStart so AlarmManager can match and cancel
     * it.
     */
    private void cancelFirstStart(Context context) {
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(
                "com.tool.powercleanx.ACTION_NOTIFICATION_FIRST_START_CHECK");
        PendingIntent pi = PendingIntent
                .getBroadcast(context, 0x1001, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pi);
    }

    /**
     * Registered at runtime on the application context, so these actions are received only while
     * this instance's receiver stays registered.
     */
    private void registerActions() {
        receiver = new NotificationEventReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tool.powercleanx.ACTION_NOTIFICATION_FIRST_START_CHECK");
        filter.addAction("com.tool.powercleanx.ACTION_NOTIFICATION_DAILY_CHECK");
        filter.addAction("com.tool.powercleanx.ACTION_CHECK_CONSUM_NOTIFY");
        filter.addAction("com.tool.powercleanx.ACTION_CHECK_CONSUM_NOTIFY_TO_ACTIVITY");
        filter.addAction("com.tool.powercleanx.ACTION_CHECK_CPU_TEMP");
        filter.addAction("com.tool.powercleanx.ACTION_CHECK_CPU_NOTIFY_TO_ACTIVITY");
        filter.addAction("com.tool.powercleanx.ACTION_CHECK_CLEAN_NOTIFY");
        filter.addAction("com.tool.powercleanx.ACTION_CLICK_CLEAN_NOTIFY_TO_ACTIVITY");
        context.registerReceiver(receiver, filter);
    }

    /**
     * Uses the full periodic check for each tag in array order and sends at most one notification,
     * returning whether one was sent.
     */
    public boolean showFirstEligible() {
        if (notificationTags == null || !(notificationTags.length > 0)) {
            return false;
        }
        for (int i = 0; i < notificationTags.length; i++) {
            if (checkEligibility(notificationTags[i], true)) {
                NotificationSender.getInstance().send(notificationTags[i], true);
                return true;
            }
        }
        return false;
    }

    /**
     * 检查调度标签是否满足条件
     *
     * @param tag
     *            调度标签
     * @param inPeriod
     *            是否在周期内
     * @return 满足为true, 不满足为false
     */
    public boolean checkEligibility(String tag, boolean inPeriod) {
        // true selects the full shouldShow check, with device condition, hour gap and daily reset;
        // false selects isUnderDisplayLimit, which checks only the switch and cap.
        if (inPeriod)
            return NotificationFrequencyController.getInstance(context)
                    .shouldShow(tag);
        else
            return NotificationFrequencyController.getInstance(context)
                    .isUnderDisplayLimit(tag);
    }

    /**
     * 检查调度标签是否显示过
     *
     * @param tag
     *            调度标签
     * @return 显示过为true,没显示过为false
     */
    public boolean isShownBefore(String tag) {
        // Delegates to hasBeenShown, true once the stored count for the tag is above zero.
        return NotificationFrequencyController.getInstance(context)
                .hasBeenShown(tag);
    }
}
