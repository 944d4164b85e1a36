/*
 * Carries one battery-time estimate to its subscribers: the minutes left, the minutes gained
 * compared with the previous estimate, and how many apps were stopped to get there.
 */
package com.bradetro.battery.entity.state;

/**
 * Posted by AvailableTimeEngine: the estimated battery time left and the minutes gained since the
 * previous estimate, with the number of apps stopped.
 */
public class AvailableTimeEvent {
    private int availableTime;
    private int extendTime;
    private int killAppSize;

    public int getAvailableTime() {
        return availableTime;
    }

    public void setAvailableTime(int availableTime) {
        this.availableTime = availableTime;
    }

    public int getExtendTime() {
        return extendTime;
    }

    public void setExtendTime(int extendTime) {
        this.extendTime = extendTime;
    }

    public void setKillAppSize(int killAppSize) {
        this.killAppSize = killAppSize;
    }
}
