// Stands in for the Baidu location SDK's fix: one position as the device reported it.
package com.baidu.location;

public class BDLocation {

	/** Type of a fix from the GPS provider. */
	static final int GPS = 61;
	/** Type of a fix from the network provider. */
	static final int NETWORK = 161;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final double altitude;
	private final float radius;
	private final String addrStr;
	private final String city;

	BDLocation(int locType, double latitude, double longitude, double altitude,
			float radius, String addrStr, String city) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		this.radius = radius;
		this.addrStr = addrStr;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getAltitude() {
		return altitude;
	}

	public float getRadius() {
		return radius;
	}

	/** The address the device's geocoder gives for the fix; null when it gives none. */
	public String getAddrStr() {
		return addrStr;
	}

	/** The city the device's geocoder gives for the fix; "" when it gives none. */
	public String getCity() {
		return city;
	}
}
