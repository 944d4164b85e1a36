/*
 * Tracks whether any network and whether Wi-Fi are connected, and tells registered listeners when
 * either flag flips. One shared instance seeds both flags from NetworkUtil when it is built. The
 * first addListener registers a receiver for the Wi-Fi state and connectivity change actions. Each
 * broadcast then re-queries NetworkUtil through the static instance and updates each flag,
 * notifying listeners only when a value differs from the stored one.
 */
package com.cs.bd.commerce.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cs.bd.commerce.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class NetworkStateMonitor {

    private static NetworkStateMonitor instance;
    /**
     * The application context is kept so the receiver registration does not hold on to the
     * caller's Activity or Service.
     */
    private Context context;
    /**
     * Last known states. The update methods compare against them, so repeated broadcasts that
     * change nothing notify no one.
     */
    private boolean netConnected;
    private boolean wifiConnected;
    private NetworkChangeReceiver receiver;
    private ArrayList<NetworkStateListener> listeners = new ArrayList<>();
    /**
     * A zero-length array used only as the monitor guarding listeners.
     */
    private byte[] lock = new byte[0];

    private NetworkStateMonitor(Context context) {
        this.context = context.getApplicationContext();
        netConnected = NetworkUtil.isNetworkAvailable(context);
        wifiConnected = NetworkUtil.isWifiConnected(context);
    }

    /**
     * Creates the single instance on the first call; later calls ignore their context argument.
     */
    public static NetworkStateMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkStateMonitor(context);
        }
        return instance;
    }

    /**
     * Registers at most once, because receiver stays non-null afterwards and later addListener
     * calls return here early.
     */
    private void registerReceiver() {
        if (receiver != null) return;
        receiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(receiver, intentFilter);
    }

    /**
     * A null listener is dropped before the receiver is registered, and a listener already present
     * (compared with ==) is not added twice.
     */
    public void addListener(NetworkStateListener listener) {
        if (listener == null) return;
        registerReceiver();
        synchronized (lock) {
            for (NetworkStateListener stateListener : listeners) {
                if (stateListener == listener) return;
            }
            listeners.add(listener);
        }
    }

    /**
     * Callbacks run on this snapshot, so a listener may call addListener during notification and
     * the lock is not held while callbacks run.
     */
    private List<NetworkStateListener> copyListeners() {
        synchronized (lock) {
            return (List<NetworkStateListener>) listeners.clone();
        }
    }

    private void notifyNetStateChanged(boolean connected) {
        List<NetworkStateListener> list = copyListeners();
        for (NetworkStateListener listener : list) {
            if (listener != null) {
                listener.onNetStateChanged(connected);
            }
        }
    }

    private void notifyWifiStateChanged(boolean connected) {
        List<NetworkStateListener> list = copyListeners();
        for (NetworkStateListener listener : list) {
            if (listener != null) {
                listener.onWifiStateChanged(connected);
            }
        }
    }

    private void updateNetState(boolean state) {
        // For example, with netConnected true a broadcast reporting true returns here; only a
        // report of false notifies listeners.
        if (netConnected == state) return;
        netConnected = state;
        notifyNetStateChanged(state);
    }

    private void updateWifiState(boolean state) {
        if (wifiConnected == state) return;
        wifiConnected = state;
        notifyWifiStateChanged(state);
    }

    public static class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // State is reached through the static instance, so broadcasts arriving before
            // getInstance has run are ignored. The net flag is updated before the Wi-Fi flag, so
            // when both change, onNetStateChanged is heard first.
            if (context == null || intent == null || instance == null) return;
            instance.updateNetState(NetworkUtil.isNetworkAvailable(context));
            instance.updateWifiState(NetworkUtil.isWifiConnected(context));
        }
    }

    /**
     * Callbacks arrive on the main thread, since the receiver is registered without a handler.
     */
    public interface NetworkStateListener {
        void onNetStateChanged(boolean connected);

        void onWifiStateChanged(boolean connected);
    }
}
