// Stands in for the Google Maps v1 add-on's OverlayItem: a point with a title, a snippet and an optional marker.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {

	private final GeoPoint point;
	private final String title;
	private final String snippet;
	private Drawable marker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	/** The marker, already bounded around its anchor (e.g. by boundCenterBottom); null draws the overlay's default. */
	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	/**
	 * Ignores stateBitset, where the add-on sets the marker's drawable state from it.
	 */
	public Drawable getMarker(int stateBitset) {
		return marker;
	}
}
