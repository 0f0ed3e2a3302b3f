/*
 * Degree coordinate that can point at another GeoPoint as its reference; getDistance measures to
 * that reference through GeoUtil and returns 0 when none is set. Because the reference is itself a
 * GeoPoint field, serializing a point also serializes its whole chain of references.
 */
package net.torverex.android.library.geo;

import java.io.Serializable;

/**
 * 带参考点的坐标（度）。距离从参考点量起，单位千米；没有参考点时为0。
 */
public class GeoPoint implements Serializable {

	private static final long serialVersionUID = 1L;

	private double latitude;
	private double longitude;
	private GeoPoint referenceGeoPoint;

	public GeoPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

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

	public void setReferenceGeoPoint(GeoPoint p) {
		referenceGeoPoint = p;
	}

	public GeoPoint getReferenceGeoPoint() {
		return referenceGeoPoint;
	}

	/**
	 * 到参考点的距离（千米）
	 */
	public double getDistance() {
		if (referenceGeoPoint == null)
			return 0;
		return GeoUtil.getDistance(this, referenceGeoPoint);
	}
}
