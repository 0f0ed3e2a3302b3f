// Stands in for the Google Maps v1 add-on's Overlay: something drawn over a MapView.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** A tap at screen pixel x, y; true when this overlay took it. */
	boolean onTap(int x, int y, MapView mapView) {
		// Takes screen pixels, where the add-on's onTap takes a GeoPoint.
		return false;
	}
}
