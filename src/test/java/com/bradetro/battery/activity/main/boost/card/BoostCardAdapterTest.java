/*
 * Checks that BoostCardAdapter turns a spacer card and an ad card into a header row and an ad row
 * inside a real RecyclerView. The list is put in a bare host activity and measured and laid out by
 * hand so its rows exist; the host is destroyed after each test.
 */
package com.bradetro.battery.activity.main.boost.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bradetro.battery.activity.charging.card.ChargeAdItem;
import com.bradetro.battery.activity.charging.card.ChargeHeaderViewHolder;
import com.bradetro.battery.activity.charging.card.ChargeSpacerItem;
import com.bradetro.battery.base.ChargingCard;
import com.bradetro.battery.widget.ad.BaseAdViewTest;
import com.tool.powercleanx.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BoostCardAdapterTest {
    /**
     * Built and set up as each test instance is created; JUnit makes a new instance per test
     * method, so every test has its own host.
     */
    private final ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();

    @After
    public void tearDown() {
        // Ends the activity lifecycle that setup() began.
        host.destroy();
    }

    @Test
    public void showsTheHeaderAndTheAdCard() {
        RecyclerView list = new RecyclerView(host.get());
        list.setLayoutManager(new LinearLayoutManager(host.get()));
        host.get().setContentView(list);
        BoostCardAdapter adapter = new BoostCardAdapter();
        list.setAdapter(adapter);

        // The spacer item is expected to bind to a ChargeHeaderViewHolder; the ad item wraps an ad
        // from BaseAdViewTest.loadAd.
        adapter.setItems(Arrays.<ChargingCard>asList(new ChargeSpacerItem(12),
                new ChargeAdItem(BaseAdViewTest.loadAd())));
        // Without measure and layout the RecyclerView creates no child views, and getChildCount
        // would be 0.
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        // Runs anything posted to the main looper during binding before the rows are inspected.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, list.getChildCount());
        assertTrue(list.getChildViewHolder(list.getChildAt(0)) instanceof ChargeHeaderViewHolder);
        TextView title = list.getChildAt(1).findViewById(R.id.ad_title);
        // The ad row's title comes from the loaded ad's text.
        assertEquals("Ad AD_SLOT_ID_7", title.getText().toString());
    }
}
