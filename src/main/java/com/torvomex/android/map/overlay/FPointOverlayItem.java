/*
 * Named subclass of BasicFacilityOverlayItem with no added behavior; its marker, title, snippet
 * and data handling come entirely from the parent.
 */
package com.torvomex.android.map.overlay;

import android.content.Context;

import com.torvomex.android.map.GeoPoint;
import com.torvomex.itravel.entity.BasicTravelPoint;

/**
 * 用来进行POI分类显示的overlay item
 * 
 */
public class FPointOverlayItem extends BasicFacilityOverlayItem {

	public FPointOverlayItem(Context context, GeoPoint point,
			BasicTravelPoint tPoint) {
		super(context, point, tPoint);
	}
}
