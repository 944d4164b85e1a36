/*
 * Lazily created singleton that holds the application context. Each call reads commerce config
 * strings afresh through a new ResourcesFinder.
 */
package com.cs.bd.ad.manager;

import android.content.Context;

import com.cs.bd.product.Product;
import com.cs.bd.utils.ResourcesFinder;

/**
 * The ad SDK's product config.
 */
public class AdConfigManager {

    private static AdConfigManager sInstance;

    private final Context context;

    private AdConfigManager(Context context) {
        // Storing the application context keeps the singleton from holding an Activity for the
        // life of the process.
        this.context = context.getApplicationContext();
    }

    public static synchronized AdConfigManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdConfigManager(context);
        }
        return sInstance;
    }

    /**
     * Whether the product used the ad servers before they gave out server time, as its commerce
     * config string cfg_commerce_early_server says ("true"); false when it says nothing.
     */
    public boolean isEarlyServer() {
        try {
            // Matching ignores case. Any other text, such as "yes" or "1", reads as false, and so
            // does a failed lookup caught below.
            return Boolean.parseBoolean(new ResourcesFinder(Product.getResourceContext(context))
                    .getString("cfg_commerce_early_server"));
        } catch (RuntimeException e) {
            return false;
        }
    }
}
