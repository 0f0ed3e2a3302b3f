// Stands in for MapABC's MyLocationOverlay: the Google stand-in's, giving MapABC GeoPoints.
package com.mapabc.mapapi;

import android.content.Context;

public class MyLocationOverlay extends com.google.android.maps.MyLocationOverlay {

	public MyLocationOverlay(Context context, MapView mapView) {
		super(context, mapView);
	}

	@Override
	public GeoPoint getMyLocation() {
		return MapView.toMapabc(super.getMyLocation());
	}
}
