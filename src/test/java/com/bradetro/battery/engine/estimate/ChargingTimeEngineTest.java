package com.bradetro.battery.engine.estimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.bradetro.battery.entity.model.ChargingDataTable;
import com.bradetro.battery.entity.state.Tick;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChargingTimeEngineTest {
    private final Application app = RuntimeEnvironment.getApplication();

    public static class Ticks {
        final List<Integer> seconds = new ArrayList<>();

        @Subscribe
        public void onTick(Tick tick) {
            seconds.add(tick.getTick());
        }
    }

    /** The battery at that level, as the system sends it; a minute passes first. */
    private void battery(int level, boolean plugged) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0)
                .putExtra(BatteryManager.EXTRA_STATUS, plugged ? BatteryManager.BATTERY_STATUS_CHARGING
                        : BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Charges from 20 % to 85 %, a minute a level, then runs down twelve levels unplugged. */
    private void chargeAndUse() {
        battery(20, true);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        for (int level = 21; level <= 85; level++) {
            battery(level, true);
        }
        for (int level = 84; level >= 72; level--) {
            battery(level, false);
        }
    }

    @Test
    public void recordsEachChargeCurveOnceAndEstimatesFromThem() {
        battery(20, false);
        Ticks ticks = new Ticks();
        EventBus.getDefault().register(ticks);
        ChargingTimeEngine engine = ChargingTimeEngine.getInstance();
        // 80 levels to go at 115 s each, before any curve is recorded.
        assertEquals(Integer.valueOf(80 * 115), ticks.seconds.get(ticks.seconds.size() - 1));

        chargeAndUse();
        assertEquals(1, ChargingDataTable.getChargingTimeData(app).size());
        assertEquals(60, ChargingDataTable.getLevelPointTime(app, 0, 50));
        // The discharge after the curve closed records no empty curves: the next charge is kept.
        chargeAndUse();
        assertEquals(2, ChargingDataTable.getChargingTimeData(app).size());
        // At 72 %: 28 levels at 115 s, blended 0.8 / 0.2 with the curves' 28 levels at 60 s.
        assertEquals(Integer.valueOf((int) (28 * 115 * 0.8 + 28 * 60 * 0.2)),
                ticks.seconds.get(ticks.seconds.size() - 1));

        // Released, the next engine is a live one.
        engine.release();
        ChargingTimeEngine next = ChargingTimeEngine.getInstance();
        assertNotSame(engine, next);
        ticks.seconds.clear();
        battery(71, false);
        assertEquals(1, ticks.seconds.size());
        // It records the next charge after the stored curves, not over the first.
        chargeAndUse();
        assertEquals(3, ChargingDataTable.getChargingTimeData(app).size());
        EventBus.getDefault().unregister(ticks);
    }
}
