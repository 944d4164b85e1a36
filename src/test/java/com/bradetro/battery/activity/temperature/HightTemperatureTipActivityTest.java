/*
 * Checks that the high-temperature tip screen renders its temperature_key extra as HTML, closes on
 * the centre button, and keeps the layout's own text when no extra is given. open builds and sets
 * up the activity with the given intent.
 */
package com.bradetro.battery.activity.temperature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.tool.powercleanx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HightTemperatureTipActivityTest {

    private HightTemperatureTipActivity open(Intent intent) {
        return Robolectric.buildActivity(HightTemperatureTipActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheTipAsHtmlAndClosesOnTheButton() {
        Intent intent = new Intent().putExtra("temperature_key", "Battery at <b>47°C</b>");
        HightTemperatureTipActivity activity = open(intent);

        TextView tip = activity.findViewById(R.id.hight_temperature_tip_id);
        // Parsing the HTML drops the b tags and keeps their text, so the plain text has no markup.
        assertEquals("Battery at 47°C", tip.getText().toString());

        activity.findViewById(R.id.btn_center).performClick();
        // The centre button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keepsTheLayoutTextWithoutAnExtra() {
        // Without the temperature_key extra the text must stay the hight_temperature_tip string.
        HightTemperatureTipActivity activity = open(new Intent());

        TextView tip = activity.findViewById(R.id.hight_temperature_tip_id);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hight_temperature_tip),
                tip.getText().toString());
    }
}
