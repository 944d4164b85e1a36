package com.bradetro.battery.widget.ripple;

import java.util.Random;

/**
 * 数学相关工具
 */
public final class MathUtils {

	private final static Random random = new Random();

	/**
	 * Returns {@code value} unchanged if it is {@code NaN}.
	 */
	public static float clamp( float value, float min, float max ) {
		if( value < min ) {
			return min;
		} else {
			return value > max ? max : value;
		}
	}

	/**
	 * t = 0 gives a and t = 1 gives b. Other values extrapolate, e.g. lerp(0, 10, 1.5) = 15.
	 */
	public static float lerp( float a, float b, float t ){
		return (b - a) * t + a;
	}

}
