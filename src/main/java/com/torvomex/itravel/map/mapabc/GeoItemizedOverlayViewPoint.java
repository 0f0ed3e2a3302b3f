/*
 * Itemized overlay that only passes its default marker to BasicItemizedOverlay.
 */
package com.torvomex.itravel.map.mapabc;

import android.graphics.drawable.Drawable;

public class GeoItemizedOverlayViewPoint extends BasicItemizedOverlay {

	public GeoItemizedOverlayViewPoint(Drawable defaultMarker) {
		super(defaultMarker);
	}
}
