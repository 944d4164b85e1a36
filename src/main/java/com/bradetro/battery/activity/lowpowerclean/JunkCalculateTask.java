/*
 * Runnable that runs the junk size calculation with the application context, so it can be handed
 * to another thread.
 */
package com.bradetro.battery.activity.lowpowerclean;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.engine.process.JunkSizeCalculator;

class JunkCalculateTask implements Runnable {

    @Override
    public void run() {
        JunkSizeCalculator.calculate(BlueBatteryApplication.getAppContext());
    }
}
