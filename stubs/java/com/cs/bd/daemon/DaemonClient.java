package com.cs.bd.daemon;

import android.content.Context;

/**
 * Stand-in for the keep-alive daemon SDK's client. On a phone the SDK watches the app's
 * background service from a second process and restarts it when the system kills it; that
 * watching is not rebuilt here, so attaching only records the base context.
 */
public class DaemonClient {
    private static Context attachedContext;

    public static void attach(Context base) {
        attachedContext = base;
    }
}
