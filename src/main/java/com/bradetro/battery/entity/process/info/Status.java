/*
 * Wraps one integer code fixed at construction; no values are checked or named here.
 */
package com.bradetro.battery.entity.process.info;

/**
 * 状态码
 *
 */
public class Status {
    private int code;

    public Status(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
