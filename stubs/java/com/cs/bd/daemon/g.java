package com.cs.bd.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the keep-alive daemon SDK's inner service base (the app names it under this
 * obfuscated name): an empty service the daemon process binds to keep itself alive.
 */
public class g extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
