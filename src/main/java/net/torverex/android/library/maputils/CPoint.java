/*
 * Latitude and longitude in degrees, public so Converter can write them directly, plus an optional
 * android.graphics.Point that stays null until setpoint is called.
 */
package net.torverex.android.library.maputils;

import android.graphics.Point;

/**
 * 经纬度坐标（度），以及它在地图屏幕上的点
 */
public class CPoint {

	public double latitude;
	public double longitude;
	private Point point;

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

	public Point getPoint() {
		return point;
	}

	public void setpoint(Point point) {
		this.point = point;
	}
}
