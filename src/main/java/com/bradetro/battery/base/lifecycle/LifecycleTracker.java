package com.bradetro.battery.base.lifecycle;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;

/**
 * A lifecycle owner that is not a screen: it is active from start() until stop(), so LiveData
 * delivers to observers bound to it for that span only.
 */
public class LifecycleTracker implements LifecycleOwner {
    private final LifecycleRegistry registry = new LifecycleRegistry(this);

    public void start() {
        registry.markState(Lifecycle.State.RESUMED);
    }

    /**
     * Ends the span for good: observers bound to this owner are removed.
     */
    public void stop() {
        registry.markState(Lifecycle.State.DESTROYED);
    }

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
