/*
 * Checks that the app starts DataService at launch and that the service's power-connected receiver
 * opens ChargingActivity, but not again on a second plug-in within three minutes. It moves the
 * stored last-shown time back 180000 ms (3 × 60 × 1000) to pass the gap without waiting. It then
 * destroys the service, checks that plugging in opens nothing, and runs one more start and
 * destroy.
 */
package com.bradetro.battery.engine.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bradetro.battery.activity.charging.ChargingActivity;
import com.bradetro.battery.engine.prefs.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idling after the send runs the receiver, so any activity it starts is recorded before the
     * caller checks.
     */
    private void plugIn() {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsWithTheAppAndOpensTheChargingScreenAtMostEveryThreeMinutes() {
        // The application's own start already asked for the service; that recorded intent is
        // reused so the service is built with it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DataService.class.getName(), started.getComponent().getClassName());
        ServiceController<DataService> service = Robolectric.buildService(DataService.class, started).create().startCommand(0, 1);

        plugIn();
        assertEquals(ChargingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        plugIn();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Three minutes on from the first time it opened.
        PrefsHelper prefs = PrefsHelper.getInstance().openPreferences("sp_tool_user");
        // Taking 180000 ms off the stored time makes the last show exactly three minutes old, so
        // the next plug-in passes the wait.
        prefs.putLong("key_last_show_charge_page_time", prefs.getLong("key_last_show_charge_page_time", 0) - 180000);
        // The older time is written before plugging in again, so the receiver reads it.
        prefs.commit2();
        plugIn();
        assertEquals(ChargingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Stopped, it leaves no receiver behind, and a new start builds its engines again.
        service.destroy();
        plugIn();
        assertNull(shadowOf(app).getNextStartedActivity());
        // Start id 2 and an immediate destroy run a second full lifecycle on the same intent,
        // which must complete without error.
        Robolectric.buildService(DataService.class, started).create().startCommand(0, 2).destroy();
    }
}
