package com.bradetro.battery.base;

import android.content.Context;

/**
 * Base of the long-lived engines: they share the application context, which getInstance sets
 * before the first engine is built, and are released when their service stops.
 */
public abstract class BaseEngine {
    protected static Context appContext;

    public void release() {
    }
}
