// Stands in for MapABC's MapView: the Google stand-in's map, giving MapABC GeoPoints.
package com.mapabc.mapapi;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

public class MapView extends com.google.android.maps.MapView {

	private MapController controller;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public MapController getController() {
		if (controller == null) {
			controller = new MapController(this);
		}
		return controller;
	}

	@Override
	public Projection getProjection() {
		final com.google.android.maps.Projection projection = super.getProjection();
		return new Projection() {
			public Point toPixels(com.google.android.maps.GeoPoint in, Point out) {
				return projection.toPixels(in, out);
			}

			public GeoPoint fromPixels(int x, int y) {
				return toMapabc(projection.fromPixels(x, y));
			}
		};
	}

	@Override
	public GeoPoint getMapCenter() {
		return toMapabc(super.getMapCenter());
	}

	static GeoPoint toMapabc(com.google.android.maps.GeoPoint point) {
		return point == null ? null : new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
	}
}
