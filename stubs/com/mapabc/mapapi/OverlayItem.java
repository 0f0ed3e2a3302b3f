// Stands in for MapABC's OverlayItem: the Google stand-in's item at a MapABC GeoPoint.
package com.mapabc.mapapi;

public class OverlayItem extends com.google.android.maps.OverlayItem {

	public OverlayItem(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}

	@Override
	public GeoPoint getPoint() {
		return (GeoPoint) super.getPoint();
	}
}
