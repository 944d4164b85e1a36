/*
 * Starts the update prompt with its three extras and checks that it shows them, that OK opens the
 * market page and finishes the prompt, and then takes the activity through the rest of its
 * lifecycle.
 */
package com.bradetro.battery.activity.prompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.tool.powercleanx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PromptUpdateActivityTest {

    @Test
    public void showsTheUpdateItIsGivenAndOpensItsMarketPage() {
        // update_describe is expected in the title view and UpdateTips in the log view.
        Intent intent = new Intent().putExtra("UpdateTips", "Faster boost").putExtra("update_describe", "Version 2")
                .putExtra("MarketUrl", "market://details?id=com.tool.powercleanx");
        ActivityController<PromptUpdateActivity> controller = Robolectric.buildActivity(PromptUpdateActivity.class, intent).setup();
        PromptUpdateActivity prompt = controller.get();
        assertEquals("Version 2", ((TextView) prompt.findViewById(R.id.tv_update_title)).getText().toString());
        assertEquals("Faster boost", ((TextView) prompt.findViewById(R.id.tv_update_log)).getText().toString());

        prompt.findViewById(R.id.tv_book_dialog_ok).performClick();
        Intent market = shadowOf(prompt).getNextStartedActivity();
        // OK opens the MarketUrl extra with ACTION_VIEW; only its id part is checked, and the full
        // data string is the failure message.
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertTrue(market.getDataString(), market.getDataString().contains("id=com.tool.powercleanx"));
        assertTrue(prompt.isFinishing());
        // Pauses, stops and destroys the prompt so its whole lifecycle runs.
        controller.pause().stop().destroy();
    }
}
