// Stands in for the AMap SDK's Projection: the Google stand-in's projection, giving AMap GeoPoints.
package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

public interface Projection extends com.google.android.maps.Projection {

	GeoPoint fromPixels(int x, int y);
}
