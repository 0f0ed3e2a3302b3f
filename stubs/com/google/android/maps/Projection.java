// Stands in for the Google Maps v1 add-on's Projection: converts between GeoPoints and pixels of a MapView.
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {

	/** Screen pixel of the point, written into out (a new Point when out is null). */
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
