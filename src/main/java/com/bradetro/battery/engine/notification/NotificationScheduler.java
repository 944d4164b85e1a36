/*
 * Static entry points that hand all work to the NotificationSender singleton: show asks it to
 * schedule all notifications and hide asks it to release them.
 */
package com.bradetro.battery.engine.notification;

import com.bradetro.battery.engine.notification.engine.NotificationSender;

public class NotificationScheduler {
    /**
     * 展示所有可展示Notification
     */
    public static void show() {
        NotificationSender.getInstance().scheduleAll();
    }

    /**
     * 释放所有Notification
     */
    public static void hide() {
        NotificationSender.getInstance().release();
    }
}
