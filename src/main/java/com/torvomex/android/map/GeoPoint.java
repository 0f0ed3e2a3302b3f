package com.torvomex.android.map;

import com.torvomex.android.map.api.IGeoPoint;

/**
 * A point of the hand-drawn map, in microdegrees (degrees * 1E6); the altitude is kept as given.
 */
public class GeoPoint implements IGeoPoint {

	private int latitudeE6;
	private int longitudeE6;
	private int altitude;

	/**
	 * The two-argument constructors leave altitude at 0.
	 */
	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public GeoPoint(int latitudeE6, int longitudeE6, int altitude) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
		this.altitude = altitude;
	}

	/**
	 * @param latitude	纬度(度)
	 * @param longitude	经度(度)
	 */
	public GeoPoint(double latitude, double longitude) {
		// The cast truncates toward zero: 39.9999999 degrees gives 39999999, and 180 degrees gives
		// 180,000,000, which fits in an int.
		this.latitudeE6 = (int) (latitude * 1E6);
		this.longitudeE6 = (int) (longitude * 1E6);
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
