/*
 * Pooled, serializable record of one uid's usage: set fills the raw fields, while the transient
 * percent, value and unit are computed later and are not serialized.
 */
package com.bradetro.battery.usage;

import com.bradetro.battery.util.ObjectPool;

import java.io.Serializable;

public class UsageStats2 implements Serializable, Comparable {
    private static ObjectPool<UsageStats2> pool = new ObjectPool<>();

    /**
     * Returns an instance popped from the pool when the pool gives one, else a new one.
     */
    public static UsageStats2 obtain() {
        UsageStats2 entry = pool.pop();
        if (entry != null) return entry;
        return new UsageStats2();
    }

    public int uid;
    public int estimate;

    public long energy;
    public long duration;

    //换成百分比
    public transient double percent;

    public transient double value;
    public transient String unit;

    private UsageStats2() {
    }

    public void set(int uid, int estimate, long energy, long duration) {
        this.uid = uid;
        this.estimate = estimate;
        this.energy = energy;
        this.duration = duration;
    }

    @Override
    public int compareTo(Object other) {
        UsageStats2 entry = (UsageStats2) other;

        // Orders by value, highest first, so larger values sort first.
        if (this.value > entry.value) {
            return -1;
        } else if (this.value == entry.value) {
            return 0;
        } else {
            return 1;
        }
    }
}
