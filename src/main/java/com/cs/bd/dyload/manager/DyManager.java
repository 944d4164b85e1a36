package com.cs.bd.dyload.manager;

import android.content.Context;

import com.cs.bd.dyload.update.AbsClientParams;

/**
 * The plugin (dyload) component's manager; it holds the client params its update and download
 * requests are made with.
 */
public class DyManager {
    private static DyManager sInstance;

    private final Context mContext;
    private volatile AbsClientParams mClientParams;

    private DyManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized DyManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DyManager(context);
        }
        return sInstance;
    }

    public void setClientParams(AbsClientParams clientParams) {
        mClientParams = clientParams;
    }

    public AbsClientParams getClientParams() {
        return mClientParams;
    }
}
