package com.torvomex.itravel.entity;

/**
 * 当前位置 (degrees) as the location service last received it. Both coordinates are
 * Integer.MAX_VALUE until the first fix.
 */
public class GeoLocation {

	/**
	 * As a double this is 2147483647.0, far outside ±90 and ±180, so it cannot be mistaken for a
	 * real fix.
	 */
	private double latitude = Integer.MAX_VALUE;
	private double longitude = Integer.MAX_VALUE;
	/**
	 * Altitude starts at 0 and address at null until set.
	 */
	private double altitude;
	private String address;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
