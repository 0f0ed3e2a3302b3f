// Stands in for MapABC's Overlay: the Google stand-in's overlay, drawn on a MapABC MapView.
package com.mapabc.mapapi;

import android.graphics.Canvas;

public abstract class Overlay extends com.google.android.maps.Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	@Override
	public final void draw(Canvas canvas, com.google.android.maps.MapView mapView, boolean shadow) {
		draw(canvas, (MapView) mapView, shadow);
	}
}
