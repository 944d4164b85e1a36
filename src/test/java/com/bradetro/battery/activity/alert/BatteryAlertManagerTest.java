/*
 * Drives the alert manager with sticky battery broadcasts. A fall from 31 to 30 percent must post
 * the NOTIFICATION_ID_IN_CHARGING notification on a channel that exists. A high temperature
 * reading must then start HightTemperatureTipActivity, with the temperature text in its extra.
 */
package com.bradetro.battery.activity.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.bradetro.battery.activity.temperature.HightTemperatureTipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BatteryAlertManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Scale is fixed at 100, so level is a percent. Every broadcast is sticky and is followed by
     * draining the main looper, so receivers have handled it before the next step.
     */
    private void battery(int level, int temperature) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void warnsOfALowBatteryAndAHotOne() throws InterruptedException {
        // Sent before getInstance, so a reading of 31 already stands when the manager starts; the
        // following 30 then arrives as a change.
        battery(31, 300);
        BatteryAlertManager.getInstance();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        battery(30, 300);
        Notification low = shadowOf(manager).getNotification(NotificationHelper.NOTIFICATION_ID_IN_CHARGING);
        assertNotNull(manager.getNotificationChannel(low.getChannelId()));

        battery(30, 470);
        // Moves the main looper clock 5 seconds ahead so that delayed work posted after the hot
        // reading gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent tip = null;
        // Tries up to 100 times, 20 ms apart, about 2 seconds in all, for the start to be
        // recorded. If it never is, tip stays null and the next line fails with a
        // NullPointerException instead of an assertion message.
        for (int i = 0; i < 100 && tip == null; i++) {
            Thread.sleep(20);
            tip = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(HightTemperatureTipActivity.class.getName(), tip.getComponent().getClassName());
        assertTrue(tip.getStringExtra("temperature_key").contains("46.0"));
    }
}
