package com.bradetro.battery.entity.progress;

/**
 * Holds a percent and a long duration as plain mutable fields. Neither setter checks ranges, so
 * percent can fall outside 0 to 100.
 */
public class Progress {

    private int percent;
    private long duration;

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
