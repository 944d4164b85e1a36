package com.bradetro.battery.util;

import android.text.TextUtils;

import com.bradetro.battery.entity.model.CpuInfo;

/**
 * Probes a fixed list of thermal files and keeps the first reading that falls in a plausible CPU
 * temperature range.
 */
public class CpuTemperatureReader {

    // The class to manage the CPU temperature paths
    static private class TempPathIterator {
        // many exhaustive temperature paths
        final private int pathCount = 14;
        final private String paths[] = new String[pathCount];
        {
            // Order sets priority: earlier paths are tried first.
            paths[0] = "/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp";
            paths[1] = "/sys/devices/system/cpu/cpu0/cpufreq/FakeShmoo_cpu_temp";
            paths[2] = "/sys/class/thermal/thermal_zone1/temp";
            paths[3] = "/sys/class/i2c-adapter/i2c-4/4-004c/temperature";
            paths[4] = "/sys/devices/platform/tegra-i2c.3/i2c-4/4-004c/temperature";
            paths[5] = "/sys/devices/platform/omap/omap_temp_sensor.0/temperature";
            paths[6] = "/sys/devices/platform/tegra_tmon/temp1_input";
            paths[7] = "/sys/kernel/debug/tegra_thermal/temp_tj";
            paths[8] = "/sys/devices/platform/s5p-tmu/temperature";
            paths[9] = "/sys/class/thermal/thermal_zone0/temp";
            paths[10] = "/sys/devices/virtual/thermal/thermal_zone0/temp";
            paths[11] = "/sys/class/hwmon/hwmon0/device/temp1_input";
            paths[12] = "/sys/devices/virtual/thermal/thermal_zone1/temp";
            paths[13] = "/sys/devices/platform/s5p-tmu/curr_temp";
        }
        // current search position
        private int index = 0;
        public TempPathIterator() { reset(); }

        public void reset() { index = 0; }
        public boolean hasNext() { return (index < pathCount); }
        public String nextPath() {
            if (index >= pathCount) {
                index++;
                throw new IndexOutOfBoundsException();
            } else {
                String s = paths[index];
                index++;
                return s;
            }
        }
    }

    //read a temperature from the file with file_path
    private static int readTempFromFile(String file_path) {
        // A null result returns -1.
        String contents = com.cs.bd.utils.FileUtils.readFileToString(file_path);
        if (contents != null) {
            // A trailing newline still leaves one token because split drops trailing empty
            // strings, so "45000\n" takes the single-token branch.
            String[] inttemp = contents.split("\\s");
            if (inttemp != null) {
                // Non-numeric text makes parseFloat throw NumberFormatException, which is
                // caught here and gives -1.
                try {
                    if (inttemp.length == 1) {
                        // An empty file reads as 0, which readCpuTemperature then rejects as out of
                        // range.
                        if (inttemp[0].trim().equals("") || TextUtils.isEmpty(inttemp[0])) {
                            inttemp[0] = String.valueOf(0);
                        }
                        // normalize milli degree C to degree C
                        if (Float.parseFloat(inttemp[0]) > 100.0f) {
                            // Values above 100 are treated as millidegrees: 45000 becomes 45, while 45
                            // stays 45.
                            return (int)Float.parseFloat(inttemp[0])/1000;
                        } else {
                            return (int)Float.parseFloat(inttemp[0]);
                        }
                    } else {
                        // With two or more tokens the second token is the value, with no millidegree
                        // scaling; for example, "temp: 52" gives 52.
                        if (inttemp[1].trim().equals("") || TextUtils.isEmpty(inttemp[1])) {
                            inttemp[1] = String.valueOf(0);
                        }
                        return (int)Float.parseFloat(inttemp[1]);
                    }
                } catch (NumberFormatException e) {
                    return -1;
                }
            }
        }
        return -1;
    }


    /**
     * Function to read the CPU temperature
     * @return The temperature value, or -1 if no valid value was found
     */
    public static int readCpuTemperature() {
        TempPathIterator paths = new TempPathIterator();
        // start to search
        paths.reset();
        int temp = -1;

        // search in all paths, exit with valid value
        CpuInfo cpuInfo = CpuInfo.getInstance();
        while (paths.hasNext()) {
            String next_target = paths.nextPath();
            temp = readTempFromFile(next_target);
            // CPU temperature should NOT exceed 90C and below 10C in normal environment
            if (temp > 90 || temp < 10) {
                // Readings outside 10..90, including the -1 failure marker, are discarded and the
                // next path is tried.
                temp = -1;
                continue;
            }
            break;
        }
        // Stores -1 when no path gave a usable reading.
        cpuInfo.setCpuRealTemperature(temp);
        return temp;
    }
}
