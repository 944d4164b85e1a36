/*
 * Builds the junk-cleaning notification on the shared common layout, with fixed title, content and
 * button strings from resources; the isActive flag has no effect here. Tapping sends a broadcast
 * for the clean action. Dismissal logs a statistics event and records one display under this
 * notification's own tag with the frequency controller.
 */
package com.bradetro.battery.engine.notification.view;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.SpannableString;
import android.widget.RemoteViews;

import com.bradetro.battery.engine.notification.engine.NotificationFrequencyController;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.entity.model.CommonStatisticsBean;
import com.tool.powercleanx.R;

/*垃圾清理*/
public class TrashCleanNotification extends BaseNotification {

    public TrashCleanNotification(boolean isActive) {
        super(isActive);
    }

    @Override
    protected void init() {
    }

    @Override
    public RemoteViews createRemoteViews() {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_common_layout);
        remoteViews.setImageViewResource(R.id.switch_imageview_entrance_new, R.drawable.notify_trash_icon);
        // The title is a SpannableString and the content a plain String; both are set as
        // CharSequence.
        remoteViews.setTextViewText(R.id.tv_notification_title, getTitle());
        remoteViews.setTextViewText(R.id.tv_notification_content, getContent());
        remoteViews.setTextViewText(R.id.tv_notification_btn_text, getButtonText());

        return remoteViews;
    }

    @Override
    public CharSequence getTitle() {
        return new SpannableString(context.getResources().getString(R.string.running_slowly));
    }

    @Override
    public CharSequence getContent() {
        return context.getResources().getString(R.string.free_up_storage);
    }

    @Override
    public PendingIntent getPendingIntent() {
        Intent intent = new Intent("com.tool.powercleanx.ACTION_CLICK_CLEAN_NOTIFY_TO_ACTIVITY");
        // Same request code 0 as the other notifications, but PendingIntent matching compares the
        // intent action, so each action keeps its own PendingIntent.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public int getNotificationId() {
        // Id distinct from 11000 and 2311, so posting this notification does not replace the CPU
        // or app-consumption ones.
        return 12000;
    }

    @Override
    public void onDismissed() {
        StatisticsReporter.getInstance().logStatistics(new CommonStatisticsBean("f000_notifi_junk"));
        // The count is stored under this tag string, separate from the tags the other
        // notifications record.
        NotificationFrequencyController.getInstance(context).recordDisplay("TAG_THRASHCLEAN_NOTIFICATION");
    }

    private String getButtonText() {
        return context.getResources().getString(R.string.boost);
    }
}
