package com.bradetro.battery.engine.deepclean;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.bradetro.battery.widget.BoostingFloatWindow;
import com.tool.powercleanx.R;

/**
 * Turns the fan of the deep clean window while the apps are being stopped.
 */
public class DeepCleanAnimator {

    private final ObjectAnimator fanAnimator;

    public DeepCleanAnimator(BoostingFloatWindow window) {
        View fan = window.findViewById(R.id.iv_deep_clean_fan);
        fanAnimator = ObjectAnimator.ofFloat(fan, "rotation", 0f, 360f);
        fanAnimator.setInterpolator(new LinearInterpolator());
        fanAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    /** Starts the fan, one turn a second. */
    public void start10() {
        fanAnimator.setDuration(1000);
        fanAnimator.start();
    }

    /** Stops the fan: every app is done. */
    public void finish() {
        fanAnimator.cancel();
    }
}
