/*
 * Abstract base for notifications rendered as RemoteViews. The constructor binds the application
 * context and the active flag, then calls the subclass init hook, so subclass field initializers
 * have not run yet when init executes.
 */
package com.bradetro.battery.engine.notification.view;

import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import com.bradetro.battery.activity.BlueBatteryApplication;

public abstract class BaseNotification {
    protected Context context;
    protected boolean isActive = false;

    public BaseNotification(boolean isActive) {
        // A new instance's context field is always null at this point, so the application context
        // is always assigned.
        if (context == null) {
            this.context = BlueBatteryApplication.getAppContext();
        }

        this.isActive = isActive;
        init();
    }

    protected abstract void init();

    public abstract RemoteViews createRemoteViews();

    public abstract CharSequence getTitle();

    public abstract CharSequence getContent();

    public abstract PendingIntent getPendingIntent();

    public abstract int getNotificationId();

    public abstract void onDismissed();
}
