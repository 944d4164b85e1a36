/*
 * Checks that the charging screen, opened on a half-full battery on AC power, shows the level, the
 * time to full and one card. The battery broadcast is sent before the screen is built so that it
 * is already there when the screen reads it.
 */
package com.bradetro.battery.activity.charging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.tool.powercleanx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChargingActivityTest {

    @Test
    public void showsTheLevelTheTimeToFullAndTheCards() {
        // A sticky broadcast stays with the system and is handed to any ACTION_BATTERY_CHANGED
        // receiver registered later: level 50 of scale 100, plugged into AC.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        ActivityController<ChargingActivity> controller = Robolectric.buildActivity(ChargingActivity.class,
                new Intent().putExtra("enter_activity_from_what", 2).putExtra("intent_key_enter_from_click", true)).setup();
        // Runs the main-looper tasks posted during setup so the texts and the adapter are filled
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ChargingActivity activity = controller.get();

        // 50 × 115 s is 5750 s, or 95 min 50 s, so the expected "1 h 35 min" shows that the
        // seconds are dropped rather than rounded up.
        assertEquals("50%", ((TextView) activity.findViewById(R.id.tv_charge_level)).getText().toString());
        // 50 levels at 115 s each.
        assertEquals("Full in 1 h 35 min", ((TextView) activity.findViewById(R.id.tv_charge_time)).getText().toString());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rv_charge_cards)).getAdapter().getItemCount());
        // Takes the screen down through its lifecycle so nothing it registered outlives the test.
        controller.pause().stop().destroy();
    }
}
