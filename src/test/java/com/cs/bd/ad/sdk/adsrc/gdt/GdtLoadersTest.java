/*
 * Runs the GDT splash and banner loaders inside a Robolectric activity and checks what they report
 * through two kinds of listener that share one event list. The ad-manager listener built by cfg
 * records only shows, and recorder records each load result or failure code. Both loads are
 * started first and the main looper is idled afterwards, so callbacks the loaders post reach the
 * list before the asserts. The splash config with position id "pos-8" is expected to load a
 * SplashAD and show it once, and the banner with an empty position id is expected to fail with -1.
 */
package com.cs.bd.ad.sdk.adsrc.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;
import com.cs.bd.ad.params.AdSdkParamsBuilder;
import com.cs.bd.ad.params.AdSet;
import com.cs.bd.ad.sdk.adsrc.AdSrcCfg;
import com.cs.bd.ad.sdk.adsrc.IAdLoadListener;
import com.qq.e.ads.splash.SplashAD;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GdtLoadersTest {
    /**
     * Built and set up per test instance, because JUnit makes a new instance for each test;
     * tearDown destroys it so no activity outlives its test.
     */
    private final ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
    /**
     * Filled by both listeners; the asserts check its contents and size, never its order.
     */
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        host.destroy();
    }

    /**
     * Wraps a module data item whose ad type and single position id come from the arguments; every
     * other value is fixed, so the two loads differ only in type and id.
     */
    private AdSrcCfg cfg(int type, String posId) {
        AdSdkManager.ILoadAdvertDataListener listener = new AdSdkManager.ILoadAdvertDataListener() {
            public void onAdInfoFinish(boolean isSuccess, AdModuleInfoBean bean) {
            }

            public void onAdImageFinish(AdModuleInfoBean bean) {
            }

            // Shows are the only ad-manager callback recorded, so a load, failure, click or close
            // reported this way leaves no trace.
            public void onAdShowed(Object ad) {
                events.add("showed");
            }

            public void onAdFail(int code) {
            }

            public void onAdClicked(Object ad) {
            }

            public void onAdClosed(Object ad) {
            }
        };
        AdSdkParamsBuilder params = new AdSdkParamsBuilder.Builder(host.get(), 8645, null, listener)
                .supportAdTypeArray(new AdSet.Builder().build()).build();
        return new AdSrcCfg(params, new BaseModuleDataItemBean(8645, 62, type, new String[]{posId}, "app-1", 1));
    }

    private IAdLoadListener recorder() {
        return new IAdLoadListener() {
            public void onSuccess(List<Object> ads) {
                // Records the class name of the first ad, so a success with an empty list would
                // throw here rather than record anything.
                events.add("loaded " + ads.get(0).getClass().getSimpleName());
            }

            public void onFail(int code, String msg) {
                events.add("failed " + code);
            }
        };
    }

    @Test
    public void splashAndBannerReportLoadShowAndFailure() {
        new GdtSplashLoader().load(cfg(8, "pos-8"), recorder());
        new GdtBannerLoader().load(cfg(1, ""), recorder());
        // Runs everything already posted to the main looper, including callbacks posted while that
        // work runs.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(events.contains("loaded " + SplashAD.class.getSimpleName()));
        assertTrue(events.contains("showed"));
        assertTrue(events.contains("failed -1"));
        // Exactly three events rules out extras such as the banner also reporting a load or the
        // splash showing twice.
        assertEquals(3, events.size());
    }
}
