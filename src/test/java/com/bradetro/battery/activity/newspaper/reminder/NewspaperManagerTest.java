/*
 * Checks that NewspaperManager, once initialised, sets a daily alarm for 21:00, and that its
 * daily-check broadcast opens the small report screen only once a day. send broadcasts an action
 * and idles the main looper so the receivers run before the test looks at started activities.
 */
package com.bradetro.battery.activity.newspaper.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bradetro.battery.activity.newspaper.PowerNewsPaperDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NewspaperManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensTheDailyReportAtNineOnceADay() {
        NewspaperManager.getInstance().init();
        ShadowAlarmManager.ScheduledAlarm daily = null;
        // Keeps the last scheduled alarm with a one-day repeat; if none repeats daily, daily stays
        // null and the next step throws NullPointerException.
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (alarm.getIntervalMs() == AlarmManager.INTERVAL_DAY) {
                daily = alarm;
            }
        }
        // The trigger time is read in the default time zone, where it must be exactly 21:00.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(daily.getTriggerAtMs());
        assertEquals(21, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));

        // The first daily check of the day opens PowerNewsPaperDialogActivity.
        send("com.bradetro.battery.ACTION_DAILY_CHECK_POWER_CONSUMPTION_NEWS_PAPER_DIALOG");
        assertEquals(PowerNewsPaperDialogActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Not again today, however often the phone is unplugged.
        send(Intent.ACTION_POWER_DISCONNECTED);
        send("com.bradetro.battery.ACTION_DAILY_CHECK_POWER_CONSUMPTION_NEWS_PAPER_DIALOG");
        // getNextStartedActivity removes the intent it returns, so null here means nothing was
        // started after the first check.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
