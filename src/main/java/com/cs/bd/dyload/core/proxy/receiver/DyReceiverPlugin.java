/*
 * Keeps the receiver context given at construction for subclasses; it is never replaced.
 */
package com.cs.bd.dyload.core.proxy.receiver;

/**
 * The base of a plugin's receiver class, made by the host with the plugin's context.
 */
public abstract class DyReceiverPlugin {

    protected final DyReceiverContext mContext;

    public DyReceiverPlugin(DyReceiverContext context) {
        mContext = context;
    }
}
