// Stands in for the Google Maps v1 add-on's MapController: moves and zooms its MapView at once (no animation).
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	protected MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.moveTo(point);
	}

	public void setCenter(GeoPoint point) {
		mapView.moveTo(point);
	}

	public int setZoom(int zoomLevel) {
		return mapView.zoomTo(zoomLevel);
	}

	public boolean zoomIn() {
		int zoom = mapView.getZoomLevel();
		return mapView.zoomTo(zoom + 1) != zoom;
	}

	public boolean zoomOut() {
		int zoom = mapView.getZoomLevel();
		return mapView.zoomTo(zoom - 1) != zoom;
	}

	/** Zooms in while the map point under pixel x, y stays there. */
	public boolean zoomInFixing(int x, int y) {
		return mapView.zoomInFixing(x, y);
	}

	/** The closest zoom at which the spans (in microdegrees) fit into the view around the current centre. */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
		mapView.zoomToSpan(latSpanE6, lonSpanE6);
	}
}
