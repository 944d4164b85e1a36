/*
 * Picks, once per process, which kernel battery files exist and the scale factor to apply to each
 * value read from them. Every quantity has a candidate path array and a scale array that match
 * index by index, and the constructor probes each candidate with File.exists. The chosen path and
 * scale are stored in package-private fields for other code in this package; a quantity whose
 * candidates are all missing keeps a null path and a scale of 0.
 */
package com.bradetro.battery.util;

import java.io.File;

public class BatterySysfsPaths {
    private static BatterySysfsPaths sInstance;
    /**
     * Paths and scales are paired by index, so adding a candidate path needs a scale at the same
     * position; e.g. a raw 4200000 from voltage_now times 0.000001 gives 4.2.
     */
    private static final String[] voltagePaths = {
            "/sys/class/power_supply/battery/voltage_now",
            "/sys/class/power_supply/battery/batt_vol",
    };
    private static final double[] voltageScales = {
            .000001,
            .001
    };
    private static final String[] currentPaths = {
            "/sys/class/power_supply/battery/current_now",
    };
    private static final double[] currentScales = {
            .000001,
    };
    private static final String[] tempPaths = {
            "/sys/class/power_supply/battery/temp",
            "/sys/class/power_supply/battery/batt_temp",
    };
    private static final double[] tempScales = {
            .1,
            .1,
    };
    private static final String[] chargeCounterPaths = {
            "/sys/class/power_supply/battery/charge_counter",
    };
    private static final double[] chargeScales = {
            .0036,
    };
    private static final String[] capacityPaths = {
            "/sys/class/power_supply/battery/capacity",
    };
    private static final double[] capacityScales = {
            .01,
    };
    private static final String[] fullPaths = {
            "/sys/class/power_supply/battery/full_bat",
    };
    private static final double[] fullScales = {
            .0036,
    };
    /**
     * Holds the shared AppInfoHelper instance, set once when the singleton is built.
     */
    AppInfoHelper statsSource;
    String voltagePath;
    double voltageScale;
    String currentPath;
    double currentScale;
    String tempPath;
    double tempScale;
    String chargeCounterPath;
    double chargeScale;
    String capacityPath;
    double capacityScale;
    String fullPath;
    double fullScale;

    /**
     * Created on first call; the file probing happens only then, so files that appear later are
     * not picked up.
     */
    public static BatterySysfsPaths getInstance() {
        if (sInstance == null) {
            sInstance = new BatterySysfsPaths();
        }
        return sInstance;
    }

    private BatterySysfsPaths () {
        statsSource = AppInfoHelper.getInstance();

        // These loops do not stop at a match, so when several candidates exist the last existing
        // one wins; with both voltage files present, batt_vol and 0.001 are kept.
        for (int i=0; i<voltagePaths.length; i++) {
            if ((new File(voltagePaths[i])).exists()) {
                voltagePath = voltagePaths[i];
                voltageScale = voltageScales[i];
            }
        }

        for (int i=0; i<currentPaths.length; i++) {
            if ((new File(currentPaths[i])).exists()) {
                currentPath = currentPaths[i];
                currentScale = currentScales[i];
            }
        }

        for (int i=0; i<tempPaths.length; i++) {
            if ((new File(tempPaths[i])).exists()) {
                tempPath = tempPaths[i];
                tempScale = tempScales[i];
            }
        }

        for (int i=0; i<chargeCounterPaths.length; i++) {
            if ((new File(chargeCounterPaths[i])).exists()) {
                chargeCounterPath = chargeCounterPaths[i];
                chargeScale = chargeScales[i];
            }
        }

        for (int i=0; i<capacityPaths.length; i++) {
            if ((new File(capacityPaths[i])).exists()) {
                capacityPath = capacityPaths[i];
                capacityScale = capacityScales[i];
            }
        }

        for (int i=0; i<fullPaths.length; i++) {
            if ((new File(fullPaths[i])).exists()) {
                fullPath = fullPaths[i];
                fullScale = fullScales[i];
            }
        }
    }
}
