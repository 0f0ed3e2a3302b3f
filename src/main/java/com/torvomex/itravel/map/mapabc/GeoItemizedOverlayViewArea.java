/*
 * Itemized overlay whose constructor hands the given default marker straight to
 * BasicItemizedOverlay without changing it.
 */
package com.torvomex.itravel.map.mapabc;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class GeoItemizedOverlayViewArea extends BasicItemizedOverlay {

	
	public GeoItemizedOverlayViewArea(Drawable defaultMarker) {
		super(defaultMarker);
	}


	private static final int LEFT_PADDING = 4;
	private static final int TOP_PADDING = 20;
	private Bitmap marker;

}
