/*
 * Carries the new on/off state of the floating-window switch, posted on EventBus whenever that
 * switch is saved.
 */
package com.bradetro.battery.activity.wallpaper;

public class FloatingWindowEvent {
    public boolean enabled;

    public FloatingWindowEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
