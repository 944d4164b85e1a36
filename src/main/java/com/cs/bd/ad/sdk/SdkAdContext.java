/*
 * Static helpers that unwrap ContextWrapper layers until an Activity appears.
 */
package com.cs.bd.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Finds the Activity behind a context, for ad sources that need one.
 */
public class SdkAdContext {

    /**
     * The Activity the context is or wraps, or null (an application context has none).
     */
    public static Activity getActivity(Context context) {
        // Walks down the base contexts: a theme wrapper around an Activity yields the Activity,
        // while an application context ends the loop and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            // Stops a wrapper whose base is itself from looping forever.
            if (base == context) {
                break;
            }
            context = base;
        }
        return null;
    }

    /**
     * The Activity behind the context when there is one, else the context itself.
     */
    public static Context getContextPriorActivity(Context context) {
        Activity activity = getActivity(context);
        return activity != null ? activity : context;
    }
}
