/*
 * Returns the application context of the context passed in.
 */
package com.cs.bd.product;

import android.content.Context;

/**
 * The product the SDK runs in.
 */
public class Product {

    /**
     * The context whose resources hold the product's commerce config: the app's.
     */
    public static Context getResourceContext(Context context) {
        return context.getApplicationContext();
    }
}
