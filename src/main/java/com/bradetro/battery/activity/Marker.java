package com.bradetro.battery.activity;

/**
 * Empty interface with no methods. Types carry it only to be identified by it.
 */
public interface Marker {
}
