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

	BDLocation(int locType, double latitude, double longitude, double altitude,
			float radius) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.altitude = altitude;
		this.radius = radius;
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

	/** The device reports no address with a fix. */
	public String getAddrStr() {
		return "";
	}

	/** The device reports no city with a fix. */
	public String getCity() {
		return "";
	}
}
