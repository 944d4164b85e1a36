/*
 * Builds and posts the notifications for the three tags and opens the screen each one leads to.
 * One NotificationCompat.Builder and one NotificationManager are kept and reused for every post,
 * and the builder is tied to channel "1002". send maps a tag to a BaseNotification subclass whose
 * pending intent, remote views and id drive showNotification. release tears down the scheduler and
 * drops both objects, which showNotification creates again when next needed.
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

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.activity.cpucooldown.CPUCoolDownActivity;
import com.bradetro.battery.activity.main.boost.BoostProcedureActivity;
import com.bradetro.battery.activity.optimize.viewholder.BatterySaveActivity;
import com.bradetro.battery.engine.notification.view.BaseNotification;
import com.bradetro.battery.engine.notification.view.CpuCoolDownNotification;
import com.bradetro.battery.engine.notification.view.ExcessiveAppNotification;
import com.bradetro.battery.engine.notification.view.TrashCleanNotification;
import com.tool.powercleanx.R;

/**
 * 使用统一的NotificationManger来管理Notification
 */
public class NotificationSender {


    /**
     * volatile pairs with the double-checked locking in getInstance.
     */
    protected static volatile NotificationSender instance;
    protected NotificationManager notificationManager;
    protected NotificationCompat.Builder builder;

    public static NotificationSender getInstance() {
        if (instance == null) {
            synchronized (NotificationSender.class) {
                if (instance == null) {
                    instance = new NotificationSender();
                }
            }
        }
        return instance;
    }

    /**
     * createChannel runs before the builder is made, so the channel exists on Android 8+ before
     * anything is posted to it.
     */
    public NotificationSender() {
        builder = new NotificationCompat.Builder(BlueBatteryApplication.getAppContext(),
                createChannel(BlueBatteryApplication.getAppContext()));
        if (notificationManager == null) {
            notificationManager = (NotificationManager) BlueBatteryApplication
                    .getAppContext().getSystemService(
                            Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * The channel of the app's alerts and tips, made on first use: on Android 8+ a notification
     * is shown only in a channel that exists.
     */
    public static String createChannel(Context context) {
        // Below Android 8 there is no channel API; the same id is still returned and passed to the
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .createNotificationChannel(new NotificationChannel("1002",
                            context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return "1002";
    }

    /**
     * Delegates to the scheduler, whose construction registers its receiver on first use.
     */
    public void scheduleAll() {
        NotificationScheduler.getInstance().scheduleAll();
    }

    /**
     * Unknown tags post nothing. inPeriod is passed to each notification's constructor, separating
     * periodic checks (true) from the daily pass (false).
     */
    public void send(String type, boolean inPeriod) {
        switch (type) {
            case "TAG_CONSUME_NOTIFICATION":
                showNotification(new ExcessiveAppNotification(inPeriod));
                break;
            case "TAG_CPUCOOLDOWN_NOTIFICATION":
                showNotification(new CpuCoolDownNotification(inPeriod));
                break;
            case "TAG_THRASHCLEAN_NOTIFICATION":
                showNotification(new TrashCleanNotification(inPeriod));
                break;
        }
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
     * context rather than an activity. The extra lets each screen know it was entered from a
     * notification.
     */
    public void openTargetActivity(String type) {
        Context context = BlueBatteryApplication.getAppContext();
        Intent intent = null;
        switch (type) {
            case "TAG_CONSUME_NOTIFICATION":
                intent = new Intent(context, BatterySaveActivity.class);
                intent.putExtra("key_enter_from_notify", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case "TAG_CPUCOOLDOWN_NOTIFICATION":
                intent = new Intent(context, CPUCoolDownActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("key_enter_from_notify", true);
                context.startActivity(intent);
                break;
            case "TAG_THRASHCLEAN_NOTIFICATION":
                intent = new Intent(context, BoostProcedureActivity.class);
                intent.putExtra("key_enter_from_notify", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * The builder is shared across posts, so any field not set in this call keeps its value from
     * the previous notification. For example, the content intent is replaced only when the new one
     * is non-null.
     */
    protected void showNotification(BaseNotification baseNotification) {
        Context context = BlueBatteryApplication.getAppContext();
        Notification n = null;
        PendingIntent pendingIntent = baseNotification.getPendingIntent();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (builder == null) {
                builder = new NotificationCompat.Builder(context, createChannel(context));
            }
            builder.setAutoCancel(true);

            // The small icon to be displayed in the notification bar
            builder.setSmallIcon(R.mipmap.ic_launcher);
            // 0xFFFFFFFF is the int -1, which NotificationCompat defines as PRIORITY_LOW.
            builder.setPriority(0xFFFFFFFF);

            if (pendingIntent != null) {
                builder.setContentIntent(pendingIntent);
            }

            // The custom RemoteViews supplies the whole visible layout, so no title or text is set
            // on this path.
            builder.setContent(baseNotification.createRemoteViews());
            n = builder.build();

            if (notificationManager == null) {
                notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // Posting with the notification's own id replaces any earlier notification that used
            // the same id.
            notificationManager
                    .notify(baseNotification.getNotificationId(), n);
        } else {
            if (builder == null) {
                builder = new NotificationCompat.Builder(context, createChannel(context));
            }
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle(baseNotification.getTitle());
            builder.setContentText(baseNotification.getContent());
            builder.setAutoCancel(true);
            builder.setContentIntent(pendingIntent);
            n = builder.getNotification();
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }
            notificationManager
                    .notify(baseNotification.getNotificationId(), n);
        }

        // Called right after notify, whatever the user later does with the notification.
        baseNotification.onDismissed();
    }


    /**
     * Also releases the scheduler; both fields are recreated on the next showNotification.
     */
    public void release() {
        NotificationScheduler.getInstance().release();
        notificationManager = null;
        builder = null;
    }

}
