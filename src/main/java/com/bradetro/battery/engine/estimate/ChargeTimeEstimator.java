/*
 * Estimates charging time from a battery level by blending a fixed per-level default with
 * per-level averages taken from recorded curves.
 */
package com.bradetro.battery.engine.estimate;

import java.util.ArrayList;
import java.util.Map;

public class ChargeTimeEstimator {

    /**
     * An out-of-range level returns 0. The learned part sums per-level averages; its weight is the
     * curve count divided by 10. Example: level 80 with five curves gives 0.5 × 2300 + 0.5 ×
     * learned.
     */
    public static int estimate(int level, ArrayList<Map<String, Integer>> chargeData) {
        if (level < 0 || level > 100) {
            return 0;
        }
        int timeLevelP = 0;
        double numP = 0;
        if (chargeData == null || chargeData.size() == 0) {
            timeLevelP = 0;
            numP = 0;
        } else {
            int size = chargeData.size();
            for (int i = level + 1; i <= 100; i++) {
                int weightedAvg = 0;
                int rawAvg = 0;
                for (int index = 0; index <= size - 1; index++) {
                    Map<String, Integer> cVec = chargeData.get(index);
                    if (cVec != null) {
                        rawAvg += cVec.get("time_level_" + i);
                    }
                }
                // Integer division by the full list size, so null entries lower the average; for
                // example, a sum of 300 over 4 curves gives 75.
                weightedAvg = rawAvg / size;
                timeLevelP += weightedAvg;
            }
            numP = size / (double) 10;
        }

        int pc = 0;
        if (level < 90) {
            pc = 115;
        } else {
            pc = 205;
        }
        int time = (int) (pc * (100 - level));

        int finalTime = (int) (time * (1 - numP) + timeLevelP * numP);
        return finalTime;
    }
}
