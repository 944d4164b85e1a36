/*
 * Deprecated, lazily created singleton that forwards every Avoider call unchanged to an
 * AvoiderImpl. That AvoiderImpl is built from the context passed to the first getInstance call.
 */
package com.cs.bd.ad.avoid;

import android.content.Context;

/**
 * @see AvoiderImpl
 */
@Deprecated
public class AvoiderFacade implements Avoider {

    private static AvoiderFacade sInstance = null;

    private Context mApp;

    private Avoider mAvoider;

    private AvoiderFacade(Context context) {
        mApp = context.getApplicationContext();
        mAvoider = new AvoiderImpl(context);
    }

    /**
     * Double-checked creation: the first caller's context builds the instance, and later calls
     * return that same instance and ignore their context argument.
     */
    public static AvoiderFacade getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AvoiderFacade.class) {
                if (sInstance == null) {
                    sInstance = new AvoiderFacade(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void track(Object... params) {
        mAvoider.track(params);
    }

    @Override
    public boolean isAvoided() {
        return mAvoider.isAvoided();
    }

    @Override
    public boolean isShielded() {
        return mAvoider.isShielded();
    }


}
