/*
 * Checks that AvailableTimeEngine posts a fresh AvailableTimeEvent on the default EventBus when a
 * switch broadcast or a kill-finished broadcast arrives. The battery level is given as a sticky
 * broadcast and the listener is registered before the engine exists, so every event it posts is
 * caught. The send helper idles the main looper after each broadcast so the engine's receivers and
 * any posted work finish before checking.
 */
package com.bradetro.battery.engine.estimate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;

import com.bradetro.battery.entity.state.AvailableTimeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AvailableTimeEngineTest {
    private final Application app = RuntimeEnvironment.getApplication();

    public static class Events {
        /**
         * Holds only the latest event; the test clears it to prove that the next send posts again.
         */
        AvailableTimeEvent last;

        @Subscribe
        public void onTime(AvailableTimeEvent event) {
            last = event;
        }
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theTimeLeftFollowsTheSwitchesAndTheStoppedApps() {
        // Sticky, so the engine reads 50 of 100 on creation without waiting for a change.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Events events = new Events();
        EventBus.getDefault().register(events);
        AvailableTimeEngine.getInstance();
        shadowOf(Looper.getMainLooper()).idle();

        // Each switch change brings a new estimate, as does a boost that stopped apps.
        send(new Intent("com.powerx.system.GO_ACTION_WIFI_CHANGED")
                .putExtra("com.powerx.system.STATUS", WifiManager.WIFI_STATE_ENABLED));
        // With half a battery, the estimate after Wi-Fi turns on has to be positive.
        assertTrue(events.last.getAvailableTime() > 0);
        // Cleared so the next assertion can only pass on a new post.
        events.last = null;
        // Reports three apps stopped by a boost, which has to bring a new estimate.
        send(new Intent("com.bradetro.battery.ACTION_KILL_PROCESS_FINISH").putExtra("kill_app_size", 3));
        assertNotNull(events.last);
        EventBus.getDefault().unregister(events);
    }
}
