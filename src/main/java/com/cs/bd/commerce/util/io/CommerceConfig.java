/*
 * Reads the app's integer and boolean resources by name, looking up the identifier in the app's
 * package on every call. The instance is made once per process from the application context.
 */
package com.cs.bd.commerce.util.io;

import android.content.Context;
import android.content.res.Resources;

/**
 * The commerce settings of the product (res/values/commerce_cfg.xml), read by name. A missing
 * setting throws Resources.NotFoundException.
 */
public class CommerceConfig {

    private static CommerceConfig sInstance;

    private final Resources mResources;
    private final String mPackageName;

    private CommerceConfig(Context context) {
        mResources = context.getResources();
        mPackageName = context.getPackageName();
    }

    public static synchronized CommerceConfig getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CommerceConfig(context.getApplicationContext());
        }
        return sInstance;
    }

    public int getInt(String key) {
        return mResources.getInteger(find(key, "integer"));
    }

    public boolean getBoolean(String key) {
        return mResources.getBoolean(find(key, "bool"));
    }

    private int find(String key, String type) {
        // getIdentifier returns 0 when no such resource exists. For example, a missing integer
        // named x throws NotFoundException with the message integer/x rather than passing id 0 on.
        int id = mResources.getIdentifier(key, type, mPackageName);
        if (id == 0) {
            throw new Resources.NotFoundException(type + "/" + key);
        }
        return id;
    }
}
