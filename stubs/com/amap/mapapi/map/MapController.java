// Stands in for the AMap SDK's MapController: the Google stand-in's controller of an AMap MapView.
package com.amap.mapapi.map;

public class MapController extends com.google.android.maps.MapController {

	MapController(MapView mapView) {
		super(mapView);
	}
}
