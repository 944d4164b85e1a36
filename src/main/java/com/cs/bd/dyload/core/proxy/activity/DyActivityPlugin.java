/*
 * Keeps the activity context given at construction for subclasses; it is never replaced.
 */
package com.cs.bd.dyload.core.proxy.activity;

/**
 * The base of a plugin's activity class, made by the host with the plugin's context.
 */
public abstract class DyActivityPlugin {

    protected final DyActivityContext mContext;

    public DyActivityPlugin(DyActivityContext context) {
        mContext = context;
    }
}
