/*
 * Pairs a name with a long timestamp, both set once in the constructor and only read afterwards;
 * no unit is enforced.
 */
package com.bradetro.battery.entity.process.info;

/**
 * 一个带有时间戳的命名
 *
 */
public class NamedTimestamp {
    private String name;
    private long timestamp;

    public NamedTimestamp(String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
