// Stands in for MapABC's GeoPoint: the Google stand-in's point (latitude/longitude in microdegrees).
package com.mapabc.mapapi;

public class GeoPoint extends com.google.android.maps.GeoPoint {

	public GeoPoint(int latitudeE6, int longitudeE6) {
		super(latitudeE6, longitudeE6);
	}
}
