// Stands in for the AMap SDK's MyLocationOverlay: the Google stand-in's, giving AMap GeoPoints.
package com.amap.mapapi.map;

import android.content.Context;

import com.amap.mapapi.core.GeoPoint;

public class MyLocationOverlay extends com.google.android.maps.MyLocationOverlay {

	public MyLocationOverlay(Context context, MapView mapView) {
		super(context, mapView);
	}

	@Override
	public GeoPoint getMyLocation() {
		return MapView.toAmap(super.getMyLocation());
	}
}
