// Stands in for MapABC's Projection: the Google stand-in's projection, giving MapABC GeoPoints.
package com.mapabc.mapapi;

public interface Projection extends com.google.android.maps.Projection {

	GeoPoint fromPixels(int x, int y);
}
