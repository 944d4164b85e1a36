package com.bradetro.battery.util;

public class TemperatureUtils {

	/**
	 * 摄氏度到华氏度
	 *
	 * @param celsius 摄氏度
	 * @return 华氏度
	 */
	public static double celsiusToFahrenheit(double celsius) {
		// e.g. 37 °C gives 37 × 1.8 + 32, about 98.6 °F, give or take double rounding.
		double fahrenheit = celsius * 1.8 + 32;
		return fahrenheit;
	}

}
