// Stands in for the AMap SDK's GeoPoint: the Google stand-in's point (latitude/longitude in microdegrees).
package com.amap.mapapi.core;

public class GeoPoint extends com.google.android.maps.GeoPoint {

	public GeoPoint() {
		this(0, 0);
	}

	public GeoPoint(int latitudeE6, int longitudeE6) {
		super(latitudeE6, longitudeE6);
	}
}
