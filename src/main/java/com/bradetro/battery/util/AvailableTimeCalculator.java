/*
 * Estimates remaining battery runtime from the battery level, on/off flags for radios, sync and
 * GPS, CPU load and frequency, and screen brightness. Each active feature adds a fixed drain rate
 * divided by a coefficient derived from the battery's design capacity, and the result is the level
 * divided by the summed rate, plus one. When history produced by normalizeUsage is passed in, each
 * feature's rate is a weighted blend of the fixed rate and the averaged historical value.
 * getFrequencyFactor maps the frequency input linearly onto a CPU multiplier used in both
 * branches.
 */
package com.bradetro.battery.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * \brief 用于计算手机续航时间
 */
public class AvailableTimeCalculator {
  /**
   * \param context Context
   * \param batterylevel 剩余电量
   * \param brightnessUsage 屏幕亮度
   * \param wifiUsage wifi状态，为1时计入耗电
   * \param gprsUsage gprs状态，为1时计入耗电
   * \param commModeUsage	通讯模式，为1时计入耗电
   * \param bluetoothUsage 蓝牙状态，为1时计入耗电
   * \param autosyncUsage 自动同步，为1时计入耗电
   * \param maxCpuFrequency CPU最大频率
   * \param cpuLoad CPU使用率，浮点数
   * \param gpsUsage GPS状态，为1时计入耗电
   * \param standardUsage 标准耗电数据，为空时只使用实时数据
   */
  public static int estimateRemainingTime (Context context, int batterylevel, int brightnessUsage,
                                            int wifiUsage, int gprsUsage, int commModeUsage,
                                            int bluetoothUsage, int autosyncUsage, int maxCpuFrequency,
                                            double cpuLoad, int gpsUsage, ArrayList<Map<String, Double> > standardUsage) {
    double coefficient; // 根据电池容量计算的系数
    // Larger design capacity gives a larger coefficient and so smaller rates; e.g. a capacity of
    // 3000 gives (1200 + 1000) / 1800 ≈ 1.222.
    coefficient = (1200 + BatteryInfoUtil.getDesignCapacity(context).doubleValue() / 3.0) / 1800.0;
    // Guards the later divisions by coefficient against a zero value.
    if (coefficient == 0.0)
      coefficient = 1.0;


    // A level of zero or below returns 0 before any rate is computed.
    if (batterylevel <= 0) {
      return 0; // 电池已耗尽
    }
    // The value -2 is replaced by 125, which getFrequencyFactor turns into 3.25.
    if (maxCpuFrequency == -2)
      maxCpuFrequency = 125;

    if (standardUsage != null && standardUsage.size() != 0) { // 有标准耗电数据时按权重混合计算
      int size = standardUsage.size();
      int i;
      double avgCommModeUsage = 0, avgWifiUsage = 0, avgGprsUsage= 0, avgbrightnessUsage=0;
      double avgBluetoothUsage = 0, avgAutosyncUsage = 0, avgGpsUsage=0;
      // 累加标准耗电数据
      for (i=0; i<size; i++) {
        // Every history map must hold all seven keys; a missing key unboxes null and throws
        // NullPointerException.
        avgCommModeUsage += standardUsage.get(i).get("comm_mode");
        avgWifiUsage += standardUsage.get(i).get("wifi");
        avgGprsUsage += standardUsage.get(i).get("gprs");
        avgbrightnessUsage += standardUsage.get(i).get("brightness");
        avgBluetoothUsage += standardUsage.get(i).get("bluetooth");
        avgAutosyncUsage += standardUsage.get(i).get("autosync");
        avgGpsUsage += standardUsage.get(i).get("gps");
      }
      // The weight given to history grows with the square of the number of maps; with the single
      // map normalizeUsage returns, factor is 0.002, so fixed rates carry 99.8% of each term.
      double factor = (size * size / 500.0);
      double averageusage = 0.0;

      // 使用标准耗电数据
      if (commModeUsage == 1) {
        averageusage += (1 -factor) * 0.0027 / coefficient + factor * avgCommModeUsage/size;
      }
      if (gprsUsage == 1) {
        averageusage += (1 -factor) * 0.008 / coefficient + factor * avgGprsUsage/size;
      }
      if (gpsUsage == 1) {
        averageusage += (1 -factor) * 0.024 / coefficient + factor * avgGpsUsage/size;
      }
      if (wifiUsage == 1) {
        averageusage += (1 - factor) * 0.008 / coefficient + factor *avgWifiUsage/size;
      }
      // The CPU term is added whatever the flags are.
      averageusage += (1 - factor) * (0.00096 * cpuLoad * getFrequencyFactor(maxCpuFrequency)) / coefficient + factor * avgbrightnessUsage / size;
      if (bluetoothUsage == 1) {
        averageusage += (1 - factor) * 0.008 / coefficient + factor * avgBluetoothUsage / size;
      }
      if (autosyncUsage == 1) {
        averageusage += (1 - factor) * 0.008 / coefficient + factor * avgAutosyncUsage / size;
      }
      // 屏幕亮度及基础耗电
      averageusage += (0.0027 + 0.000135 * brightnessUsage) / coefficient;

      return (int)(batterylevel / averageusage) + 1;
    } else { // 无标准耗电数据

      // Without history only the fixed rates are summed, each divided by the coefficient.
      double powerUsage = 0;
      if (wifiUsage == 1) {
        powerUsage += 0.008 / coefficient;
      }
      if (gprsUsage == 1) {
        powerUsage += 0.008 / coefficient;
      }
      if (commModeUsage == 1) {
        powerUsage += 0.0027 / coefficient;
      }
      if (gpsUsage == 1) {
        powerUsage += 0.024 / coefficient;
      }
      if (bluetoothUsage == 1) {
        powerUsage += 0.008 / coefficient;
      }
      if (autosyncUsage == 1) {
        powerUsage += 0.008 / coefficient;
      }
      // CPU耗电
      powerUsage += 0.00096 * cpuLoad * getFrequencyFactor(maxCpuFrequency) / coefficient;
      // 屏幕亮度及基础耗电
      powerUsage += (0.0027 + 0.000135 * brightnessUsage) / coefficient;
      // Worked case with coefficient 1, level 80, only wifi on, cpuLoad 0.5, frequency 100 (factor
      // 3), brightness 100: 0.008 + 0.00144 + 0.0162 = 0.02564, 80 / 0.02564 ≈ 3120.1, truncated
      // to 3120, plus one gives 3121.
      return (int)(batterylevel / powerUsage) + 1;
    }
  }

    /**
     * 对标准数据进行转换
     */
    public static ArrayList<Map<String, Double> > normalizeUsage(ArrayList<Map<String, Integer> > history) {
    // Fewer than 7 entries returns null, which estimateRemainingTime treats as no history; entries
    // beyond the seventh are ignored.
    if (history.size() < 7) {
      return null;
    }
    // Each of the first seven maps must hold all eight keys, or unboxing a missing value throws
    // NullPointerException.
    int i, commUsage=0, wifiUsage=0, gprsUsage=0, brightness=0, bluetooth=0, autosync=0, gps=0, batterylevel=0;
    for (i=0; i<7; i++) {
      commUsage += history.get(i).get("comm_mode");
      wifiUsage += history.get(i).get("wifi");
      gprsUsage += history.get(i).get("gprs");
      brightness += history.get(i).get("brightness");
      bluetooth += history.get(i).get("bluetooth");
      autosync += history.get(i).get("autosync");
      gps += history.get(i).get("gps");
      batterylevel += history.get(i).get("batterylevel");
    }
    // 计算加权系数
    double factor = 1.0*batterylevel / 1260.0;

    // The total covers the seven feature counts only; the battery-level sum feeds factor instead.
    // If all seven sums are 0, every share below is 0/0.0, which is NaN.
    double all = commUsage + wifiUsage + gprsUsage + brightness + bluetooth + autosync + gps;

    ArrayList<Map<String, Double> > standardUsage = new ArrayList<Map<String, Double> >();
    Map<String, Double> normalized = new HashMap<String, Double>();
    // Each share is the feature's fraction of the total scaled by factor; e.g. battery sum 630
    // gives factor 0.5, and wifi 20 of a total 100 gives 0.2 × 0.5 = 0.1.
    normalized.put("comm_mode", commUsage / all * factor);
    normalized.put("wifi", wifiUsage / all * factor);
    normalized.put("gprs", gprsUsage / all * factor);
    normalized.put("brightness", brightness / all * factor);
    normalized.put("bluetooth", bluetooth / all * factor);
    normalized.put("autosync", autosync / all * factor);
    normalized.put("gps", gps / all * factor);
    // The list holds one map, so estimateRemainingTime sees a size of 1.
    standardUsage.add(normalized);
    return standardUsage;
  }

    /**
     * 计算CPU频率的影响因子 将频率转换为(CPU_MAX Frequency:MaxCurrentRealValue) (CPU_MIN Frequency:
     * MinCurrentRealValue) 之间的数 公式：(MaxCurrentRealValue - MinCurrentRealValue) * (
     * CurrentFrequency - MinFrequency) / (MaxFrequency - MinFrequency) +MinCurrentRealValue
     * @param frequency CPU频率
     * @return double
     */
    public static double getFrequencyFactor(int frequency) {
    // Maps 0 to 2.0 and 100 to 3.0 on a straight line, e.g. 50 gives 2.5; inputs outside 0..100
    // are not clamped, so 125 gives 3.25.
    double kMinFrequency = 0.0;
    double kMaxFrequency = 100.0;

    double kFactorMinFrequency = 2.0;
    double kFactorMaxFrequency = 3.0;

    return ((kFactorMaxFrequency - kFactorMinFrequency) * ( frequency - kMinFrequency) / (kMaxFrequency - kMinFrequency)
        + kFactorMinFrequency);
  }
}
