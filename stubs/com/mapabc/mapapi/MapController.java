// Stands in for MapABC's MapController: the Google stand-in's controller of a MapABC MapView.
package com.mapabc.mapapi;

public class MapController extends com.google.android.maps.MapController {

	MapController(MapView mapView) {
		super(mapView);
	}
}
