/*
 * Posts and cancels the app's battery alert notification, always under one fixed id, so a new
 * alert replaces the one before it. Tapping the notification opens the charging screen through a
 * pending intent. On API 16 and above a compat builder with a channel and a custom two-text layout
 * is used, while older versions fall back to the platform builder with a plain title and text.
 */
package com.bradetro.battery.activity.alert;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.activity.charging.ChargingActivity;
import com.bradetro.battery.engine.notification.engine.NotificationSender;
import com.tool.powercleanx.R;

public class NotificationHelper {
    public static final int NOTIFICATION_ID_IN_CHARGING = 11031;
    /**
     * Taken from the application once, when the class loads; every method here posts or cancels
     * through it.
     */
    static Context context = BlueBatteryApplication.getAppContext();

    public static void showNotification(CharSequence contentTitle, CharSequence contentText) {
        postNotification(NOTIFICATION_ID_IN_CHARGING, contentTitle, contentText, R.drawable.logo_white, true);
    }

    public static void cancelNotification(int notificationId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }

    private static void postNotification(int notificationId, CharSequence contentTitle, CharSequence contentText, int smallIcon, boolean isAutoCancel) {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes its
        // extras on each post.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, createChargingIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= 16) {
            // The second argument, from NotificationSender.createChannel, is the channel id the
            // compat builder attaches to this notification.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationSender.createChannel(context));
            builder.setAutoCancel(isAutoCancel);
            builder.setSmallIcon(smallIcon);
            // -1 is the low priority level, which keeps the alert less prominent.
            builder.setPriority(-1);
            builder.setContentIntent(pendingIntent);
            //通知的自定义样式
            builder.setContent(buildRemoteViews(contentTitle, contentText));
            android.app.Notification notification = builder.build();
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification);
        } else {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(smallIcon);
            builder.setContentTitle(contentTitle);
            builder.setContentText(toText(contentText));
            builder.setAutoCancel(isAutoCancel);
            builder.setContentIntent(pendingIntent);
            // getNotification builds the notification on these older versions.
            Notification notification = builder.getNotification();
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, notification);
        }
    }

    /**
     * 创建Intent
     */
    private static Intent createChargingIntent() {
        Intent intent = new Intent(context, ChargingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("enter_activity_from_what", 2);
        intent.putExtra("intent_key_enter_from_click", true);

        return intent;
    }

    /**
     * 自定义Notifiation
     */
    private static RemoteViews buildRemoteViews(CharSequence contentTitle, CharSequence contentText) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.intellgent_change_notify);
        contentView.setTextViewText(R.id.tv_title, toTitle(contentTitle));
        contentView.setTextViewText(R.id.tv_content, toText(contentText));
        return contentView;
    }

    /**
     * Both helpers return their input unchanged, so the layout shows the text as given.
     */
    private static CharSequence toText(CharSequence contentText) {
        return contentText;
    }

    private static CharSequence toTitle(CharSequence contentTitle) {
        return contentTitle;
    }
}
