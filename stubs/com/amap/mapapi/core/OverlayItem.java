// Stands in for the AMap SDK's OverlayItem: the Google stand-in's item at an AMap GeoPoint.
package com.amap.mapapi.core;

public class OverlayItem extends com.google.android.maps.OverlayItem {

	public OverlayItem(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}

	@Override
	public GeoPoint getPoint() {
		return (GeoPoint) super.getPoint();
	}
}
