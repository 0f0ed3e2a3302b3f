/*
 * Itemized overlay for areas that hands the given default marker to BasicItemizedOverlay and adds
 * no behaviour of its own.
 */
package com.torvomex.itravel.map.google;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class GeoItemizedOverlayViewArea extends BasicItemizedOverlay {
	private static final int LEFT_PADDING = 4;
	private static final int TOP_PADDING = 20;
	private Bitmap marker;
	
	public GeoItemizedOverlayViewArea(Drawable marker) {
		super(marker);
	}
}
