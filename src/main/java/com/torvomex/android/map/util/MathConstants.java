/*
 * Float angle constants: pi, its half and its quarter, plus degree-radian conversion factors.
 */
package com.torvomex.android.map.util;

public interface MathConstants {
	public static final float PI = (float) Math.PI;
	public static final float PI_2 = PI / 2.0f;
	public static final float PI_4 = PI / 4.0f;
	public static final float RAD2DEG = 57.29578f;
	public static final float DEG2RAD = 0.017453292f;
}
