package com.bradetro.battery.activity;

/**
 * Single-method callback, so a lambda or method reference can supply it.
 */
public interface ValueCallback<T> {
    void accept(T t);
}
