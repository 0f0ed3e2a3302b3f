// Stands in for the AMap SDK's MapView: the Google stand-in's map, giving AMap GeoPoints; hand zooms reach the zoom listener.
package com.amap.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.amap.mapapi.core.GeoPoint;

public class MapView extends com.google.android.maps.MapView {

	private final ZoomButtonsController zoomButtonsController = new ZoomButtonsController();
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
				return toAmap(projection.fromPixels(x, y));
			}
		};
	}

	@Override
	public GeoPoint getMapCenter() {
		return toAmap(super.getMapCenter());
	}

	public ZoomButtonsController getZoomButtonsController() {
		return zoomButtonsController;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int zoom = getZoomLevel();
		boolean handled = super.onTouchEvent(event);
		if (getZoomLevel() != zoom) {
			zoomButtonsController.zoomed(getZoomLevel() > zoom);
		}
		return handled;
	}

	static GeoPoint toAmap(com.google.android.maps.GeoPoint point) {
		return point == null ? null : new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
	}
}
