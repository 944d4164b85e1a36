/*
 * Lazily created singleton that reads the AdMob test settings by resource name, through a
 * ResourcesFinder over the product's resource context. Both getters turn any lookup or parse
 * failure into the value that means the request does not take part.
 */
package com.cs.bd.ad.abtest;

import android.content.Context;

import com.cs.bd.product.Product;
import com.cs.bd.utils.ResourcesFinder;

/**
 * The ad SDK's AdMob test, from the product's commerce config: the share of requests that go to
 * AdMob (cfg_commerce_admob_frequency, 0 to 1) and the AdMob ad unit id of each request slot
 * (cfg_commerce_admob_req_id_[slot]). Without them no request takes part.
 */
public class ABTestManager {

    private static ABTestManager sInstance;

    private final ResourcesFinder finder;

    private ABTestManager(Context context) {
        finder = new ResourcesFinder(Product.getResourceContext(context));
    }

    public static synchronized ABTestManager getInstance(Context context) {
        // The finder is built from the first caller's context, and later getInstance calls ignore
        // the context they pass.
        if (sInstance == null) {
            sInstance = new ABTestManager(context);
        }
        return sInstance;
    }

    public double getFrequency() {
        try {
            // Missing or non-numeric text throws and is caught below as 0, so a bad value sends no
            // request to AdMob. The range is not checked, so "1.5" comes back as 1.5.
            return Double.parseDouble(finder.getString("cfg_commerce_admob_frequency"));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * The ad unit id of the slot (0 banner, 1 interstitial), or null.
     */
    public String getReqId(int slot) {
        try {
            return finder.getString("cfg_commerce_admob_req_id_" + slot);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
