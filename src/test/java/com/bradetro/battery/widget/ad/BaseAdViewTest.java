/*
 * Feeds an A/B config for ad slot 8640 into AdConfigHelper, has AdManager2 load it, and checks
 * that DailyRecommandAdView shows the loaded ad's title, reports type 6 and calls its close
 * listener. It also checks that BoostResultHalfAdView, given no ad, hides itself and reports no
 * type. A plain Activity hosts the views and is destroyed after each test.
 */
package com.bradetro.battery.widget.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bradetro.battery.engine.ad.AdManager2;
import com.bradetro.battery.entity.model.ABTestResponse;
import com.bradetro.battery.widget.newAd.AdConfigHelper;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.google.gson.Gson;
import com.tool.powercleanx.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseAdViewTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own host, which tearDown
     * destroys.
     */
    private final ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();

    @After
    public void tearDown() {
        host.destroy();
    }

    /**
     * The ad the chain loads for the first-clean slot (8640: native content, then native).
     */
    public static AdModuleInfoBean loadAd() {
        // The config switches the slot on, for hours 0 to 23 in both windows, with probability 100
        // and interval 0, so it is allowed at any hour and on every request.
        AdConfigHelper.updateConfig(new Gson().fromJson("{\"datas\":{\"infos_853\":{\"cfgs\":[{"
                + "\"ad_switch\":\"1\",\"ad_location_id\":\"8640\",\"ad_time_begin1\":0,\"ad_time_end1\":23,"
                + "\"ad_time_begin2\":0,\"ad_time_end2\":23,\"ad_probability\":100,\"ad_interval\":0}]}}}",
                ABTestResponse.class));
        AdManager2.getInstance().loadAdForApp(8640);
        // Idling lets load callbacks posted to the main looper finish before the ad is read; the
        // result is null if nothing loaded, which callers check.
        shadowOf(Looper.getMainLooper()).idle();
        return AdManager2.getInstance().getAdModuleInfo(8640);
    }

    @Test
    public void showsTheLoadedAdAndClosesThroughItsListener() {
        AdModuleInfoBean ad = loadAd();
        assertNotNull(ad);
        DailyRecommandAdView view = new DailyRecommandAdView(host.get());
        host.get().setContentView(view);
        // A one-element array lets the lambda set a flag, since captured locals must be
        // effectively final.
        boolean[] closed = new boolean[1];
        view.setOnAdCloseListener(() -> closed[0] = true);

        view.showAd(ad, 4120);

        assertEquals(6, view.getAdType());
        // The title must come from the ad loaded above.
        assertEquals("Ad AD_SLOT_ID_7", ((TextView) view.findViewById(R.id.ad_title)).getText().toString());
        view.findViewById(R.id.ad_close).performClick();
        assertTrue(closed[0]);
    }

    @Test
    public void withoutAnAdHidesAndHasNoType() {
        BoostResultHalfAdView view = new BoostResultHalfAdView(host.get());
        // Given a null ad, the view hides itself instead of failing.
        view.showAd(null, 4113);
        assertEquals(View.GONE, view.getVisibility());
        assertFalse(view.hasAdType());
    }
}
