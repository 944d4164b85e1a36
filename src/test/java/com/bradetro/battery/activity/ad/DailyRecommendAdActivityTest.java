/*
 * Opens the daily recommendation screen and checks its horizontal container. The container starts
 * with two cards. A card's close button removes one card and leaves the DailyRecommandAdView. The
 * all-close button finishes the screen.
 */
package com.bradetro.battery.activity.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.bradetro.battery.widget.ad.DailyRecommandAdView;
import com.tool.powercleanx.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DailyRecommendAdActivityTest {
    /**
     * Built as a field, so every test gets a fresh resumed screen; tearDown destroys it after each
     * test.
     */
    private final ActivityController<DailyRecommendAdActivity> controller =
            Robolectric.buildActivity(DailyRecommendAdActivity.class).setup();

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void closingThePageCardLeavesTheAdCard() {
        // Drains the main looper so that work the screen posts has run before the cards are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup cards = controller.get().findViewById(R.id.ll_horizontal_scroll_view_container);
        assertEquals(2, cards.getChildCount());

        // Only the card holding the first btn_close that findViewById finds is removed, which must
        // leave the ad card as the only child.
        cards.findViewById(R.id.btn_close).performClick();
        assertEquals(1, cards.getChildCount());
        assertTrue(cards.getChildAt(0) instanceof DailyRecommandAdView);

        controller.get().findViewById(R.id.btn_all_close).performClick();
        assertTrue(controller.get().isFinishing());
    }
}
