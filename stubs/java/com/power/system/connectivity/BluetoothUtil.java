package com.power.system.connectivity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

/**
 * Stand-in for the device-state library's Bluetooth helper: the adapter's state, one of
 * BluetoothAdapter.STATE_*, or STATE_OFF on a device without Bluetooth.
 */
public class BluetoothUtil {
    public static int getState(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null ? BluetoothAdapter.STATE_OFF : adapter.getState();
    }
}
