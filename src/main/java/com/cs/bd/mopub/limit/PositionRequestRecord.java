/*
 * An immutable value like DeviceRequestRecord with the ad position added, so counts are kept per
 * device and position; all four fields are fixed when it is built.
 */
package com.cs.bd.mopub.limit;

/**
 * The requests a device made for one ad position: how many, and since when (the start of the
 * current hour window).
 */
public class PositionRequestRecord {

    private final int count;
    private final long time;
    private final String deviceId;
    private final int position;

    public PositionRequestRecord(int count, long time, String deviceId, int position) {
        this.count = count;
        this.time = time;
        this.deviceId = deviceId;
        this.position = position;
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

    public int getPosition() {
        return position;
    }
}
