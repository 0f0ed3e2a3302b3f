/*
 * Named subclass for lodging points that adds nothing of its own; all marker and data behavior
 * comes from BasicFacilityOverlayItem.
 */
package com.torvomex.android.map.overlay;

import android.content.Context;

import com.torvomex.android.map.GeoPoint;
import com.torvomex.itravel.entity.BasicTravelPoint;

/**
 * 用来进行POI分类显示的overlay item
 * 
 */
public class LodgeOverlayItem extends BasicFacilityOverlayItem {

	public LodgeOverlayItem(Context context, GeoPoint point,
			BasicTravelPoint tPoint) {
		super(context, point, tPoint);
	}
}
