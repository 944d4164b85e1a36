package com.bradetro.battery.engine.daemon;

import android.content.Context;

import com.cs.bd.daemon.DaemonClient;

/**
 * Starts the keep-alive daemon from attachBaseContext, before the application's onCreate.
 */
public class DaemonStarter {
    public static void startDaemon(Context base) {
        DaemonClient.attach(base);
    }
}
