/*
 * Watches the system broadcast that closes system dialogs and turns its "reason" extra into calls
 * on a ListenerHolder: the home key, the recent-apps key, or the screen lock. The constructor
 * registers the receiver right away on the given context. Each instance therefore needs one later
 * unregister() call to remove it.
 */
package com.bradetro.battery.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

/**
 * 
 * 提供home、recent、lockscreen事件监测帮助类
 *
 */
public class AutoFinishTimer {
    
    private BroadcastReceiver receiver;
    private Context context;
    private ListenerHolder listener;
    
    public AutoFinishTimer(Context context, ListenerHolder listener) {
        receiver = null;
        this.context = null;
        this.listener = null;
        this.context = context;
        this.listener = listener;
        if (receiver == null) {
           receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only the close-system-dialogs action is handled; any other intent that
                    // reaches this receiver is ignored.
                    if (intent != null && intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                        String reason = intent.getStringExtra("reason");
                        // An absent or empty reason gives no callback, and so does any reason
                        // other than the three matched below.
                        if (!TextUtils.isEmpty(reason)) {
                            if (reason.equals("homekey")) {
                                // The listener is checked on every event because the constructor
                                // accepts a null listener.
                                if (AutoFinishTimer.this.listener != null) {
                                    AutoFinishTimer.this.listener.onHomeKey();
                                }
                                return;
                            }
                            if (reason.equals("recentapps")) {
                                if (AutoFinishTimer.this.listener != null) {
                                    AutoFinishTimer.this.listener.onRecentKey();
                                }
                                return;
                            }
                            if (reason.equals("lock")) {
                                if (AutoFinishTimer.this.listener != null) {
                                    AutoFinishTimer.this.listener.onScreenOff();
                                }
                            }
                        } 
                    }
                }
                
            };
        }
        
        // Registration happens here rather than in a separate call, so events start arriving as
        // soon as the object exists.
        this.context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
    
    
    
    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            // Clearing the field turns a second unregister() call into a no-op instead of
            // unregistering the same receiver twice.
            receiver = null;
        }
    }
    
}
