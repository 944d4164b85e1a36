/*
 * An immutable value holding a device's request count, the time its hour window began and its
 * device id.
 */
package com.cs.bd.mopub.limit;

/**
 * The requests a device made: how many, and since when (the start of the current hour window).
 */
public class DeviceRequestRecord {

    private final int count;
    private final long time;
    private final String deviceId;

    public DeviceRequestRecord(int count, long time, String deviceId) {
        this.count = count;
        this.time = time;
        this.deviceId = deviceId;
    }

    public int getCount() {
        return count;
    }

    public long getTime() {
        return time;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
