/*
 * Checks the battery status page of the main screen: the readings it takes from the sticky battery
 * broadcast and BatteryManager, the temperature unit setting, the optimize link, and that link's
 * colour, which depends on when the last optimize ran. setBattery sets the battery state before
 * every test, and open builds a fresh MainActivity so each check sees the state read at start-up.
 */
package com.bradetro.battery.activity.main.status;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.bradetro.battery.activity.main.MainActivity;
import com.bradetro.battery.activity.optimize.viewholder.BatterySaveActivity;
import com.bradetro.battery.entity.model.SettingTable;
import com.tool.powercleanx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryStatusFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setBattery() {
        // A sticky broadcast stays available to later registrations, so the page still gets these
        // values although it is sent before the activity exists. Level 80 of scale 100 is shown as
        // "80%"; temperature is in tenths of a degree, 315 = 31.5 °C; voltage 4123 mV is shown as
        // "4.1".
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315).putExtra(BatteryManager.EXTRA_VOLTAGE, 4123));
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // The charge counter is in microampere-hours; 1,234,000 is shown as "1234".
        shadowOf(manager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 1_234_000);
    }

    private MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted while the activity started, so the views hold their readings before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheReadingsInTheUnitsSetAndOpensOptimize() {
        MainActivity activity = open();
        assertEquals("80%", text(activity, R.id.tv_battery));
        // 31.5 °C is shown as whole degrees, 31.
        assertEquals("31", text(activity, R.id.tv_main_battery_temperature));
        assertEquals("°C", text(activity, R.id.tv_main_battery_temperature_unit));
        assertEquals("1234", text(activity, R.id.tv_main_battery_capacity));
        assertEquals("4.1", text(activity, R.id.tv_main_battery_voltage));

        activity.findViewById(R.id.tv_main_battery_optimize).performClick();
        assertEquals(BatterySaveActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With the temperature mark OFF the page shows Fahrenheit; 87 matches converting the
        // whole-degree value with integer math: 31 * 9 / 5 = 55, plus 32 = 87.
        SettingTable.setTemperatureMark(context, SettingTable.OFF);
        // A new activity is opened so the changed setting is read at start-up.
        activity = open();
        assertEquals("87", text(activity, R.id.tv_main_battery_temperature));
        assertEquals("°F", text(activity, R.id.tv_main_battery_temperature_unit));
    }

    @Test
    public void isBlueOnlyWithinHalfAnHourOfAnOptimize() {
        MainActivity activity = open();
        TextView optimize = activity.findViewById(R.id.tv_main_battery_optimize);
        // With no last-optimize time stored, the link is red.
        assertEquals(context.getResources().getColor(R.color.boostTextRed), optimize.getCurrentTextColor());

        // commit writes at once, so the activity opened next reads it; 29 minutes ago is inside
        // the half hour, so the link must turn blue.
        context.getSharedPreferences("sp_tool_user", Context.MODE_PRIVATE).edit()
                .putLong("sp_key_last_optimize_time", System.currentTimeMillis() - 29 * 60 * 1000).commit();
        optimize = open().findViewById(R.id.tv_main_battery_optimize);
        assertEquals(context.getResources().getColor(R.color.boostTextBlue), optimize.getCurrentTextColor());
    }
}
