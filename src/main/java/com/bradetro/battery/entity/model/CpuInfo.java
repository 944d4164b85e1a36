/*
 * Keeps two CPU temperature readings in one shared instance that getInstance() creates on its
 * first call. Both fields are volatile, so a value set on one thread is seen by readers on others;
 * each reads 0 until first set.
 */
package com.bradetro.battery.entity.model;

public class CpuInfo {

    private static volatile CpuInfo sINSTANCE;

    private volatile int mCpuRealTemperature;

    private volatile int mCpuTempTemperature;

    public static CpuInfo getInstance() {
        if (sINSTANCE == null) {
            sINSTANCE = new CpuInfo();
        }
        return sINSTANCE;
    }

    /**
     * 真实温度 cpu
     */
    public int getCpuRealTemperature() {
        return mCpuRealTemperature;
    }

    public void setCpuRealTemperature(int cpuRealTemperature) {
        mCpuRealTemperature = cpuRealTemperature;
    }

    public int getCpuTempTemperature() {
        return mCpuTempTemperature;
    }

    public void setCpuTempTemperature(int cpuTempTemperature) {
        mCpuTempTemperature = cpuTempTemperature;
    }
}
