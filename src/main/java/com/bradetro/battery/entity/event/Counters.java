/*
 * Holds a count and a total; only the count can be read back.
 */
package com.bradetro.battery.entity.event;

public class Counters {
    private int count;
    private int total;

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
