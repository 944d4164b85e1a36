/*
 * Builds the CPU overheating notification on the shared common layout, taking title, content and
 * button text from string resources. When the instance is active, the title embeds a live CPU
 * temperature. Tapping the notification sends a broadcast. Dismissal logs a statistics event and
 * records one display under this notification's tag with the frequency controller.
 */
package com.bradetro.battery.engine.notification.view;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.widget.RemoteViews;

import com.bradetro.battery.engine.notification.engine.NotificationFrequencyController;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.entity.model.CommonStatisticsBean;
import com.bradetro.battery.entity.model.SettingTable;
import com.bradetro.battery.util.CpuTemperatureReader;
import com.bradetro.battery.util.TemperatureUtils;
import com.tool.powercleanx.R;

/*CPU散热降温*/
public class CpuCoolDownNotification extends BaseNotification {

    public CpuCoolDownNotification(boolean isActive) {
        super(isActive);
    }

    @Override
    protected void init() {
    }

    @Override
    public RemoteViews createRemoteViews() {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_common_layout);
        remoteViews.setImageViewResource(R.id.switch_imageview_entrance_new, R.drawable.notify_cpu_icon);
        remoteViews.setTextViewText(R.id.tv_notification_title, getTitle());
        remoteViews.setTextViewText(R.id.tv_notification_content, getContent());
        remoteViews.setTextViewText(R.id.tv_notification_btn_text, getButtonText());

        return remoteViews;
    }

    @Override
    public CharSequence getTitle() {
        CharSequence title;
        if (isActive) {
            // The sensor is read on every getTitle call, so each createRemoteViews build takes a
            // fresh reading.
            int cpuTemp = CpuTemperatureReader.readCpuTemperature();
            String format;
            // Mark 1 selects Celsius; any other value goes through the Fahrenheit conversion, and
            // the int cast truncates, so a result of 104.9 shows as 104.
            if (SettingTable.getTemperatureMark(context) == 1) {
                format = String.valueOf(cpuTemp) + "°C";
                // Html.fromHtml renders any markup in the resource template around the formatted
                // temperature.
                title = Html.fromHtml(String.format(context.getResources().getString(R.string.overheating_alert), format));
            } else {
                format = String.valueOf((int) TemperatureUtils.celsiusToFahrenheit(cpuTemp)) + "℉";
                title = Html.fromHtml(String.format(context.getResources().getString(R.string.overheating_alert), format));
            }
        } else {
            // Inactive instances show a fixed alert without reading the temperature.
            title = new SpannableString(context.getResources().getString(R.string.high_temp_alert));
        }

        return title;
    }

    @Override
    public CharSequence getContent() {
        return context.getResources().getString(R.string.click_to_cool_down);
    }

    @Override
    public PendingIntent getPendingIntent() {
        Intent cpu_intent = new Intent("com.tool.powercleanx.ACTION_CHECK_CPU_NOTIFY_TO_ACTIVITY");
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent for
        // this action and update it in place.
        return PendingIntent.getBroadcast(context, 0, cpu_intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public int getNotificationId() {
        // Fixed id, distinct from 12000 and 2311 used by the other notifications, so posting this
        // one again updates it without replacing the others.
        return 11000;
    }

    private String getButtonText() {
        return context.getResources().getString(R.string.cool);
    }

    @Override
    public void onDismissed() {
        StatisticsReporter.getInstance().logStatistics(new CommonStatisticsBean("cool_not_show"));
        // Display counts are kept per tag string, in the same way
        // ExcessiveAppNotification.buildTitle reads its own tag back.
        NotificationFrequencyController.getInstance(context).recordDisplay("TAG_CPUCOOLDOWN_NOTIFICATION");
    }
}
