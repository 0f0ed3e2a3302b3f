package com.torvomex.android.map.api;

/**
 * A map coordinate held as two ints in microdegrees.
 */
public interface IGeoPoint {

	/**
	 * @return latitude in microdegrees (degrees * 1E6).
	 */
	public int getLatitudeE6();
	
	/**
	 * @return longitude in microdegrees (degrees * 1E6).
	 */
	public int getLongitudeE6();
}
