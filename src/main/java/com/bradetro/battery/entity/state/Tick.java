/*
 * Holds one integer tick counter with a plain getter and setter.
 */
package com.bradetro.battery.entity.state;

public class Tick {
    private int tick;

    public int getTick() {
        return tick;
    }

    public void setTick(int tick) {
        this.tick = tick;
    }
}
