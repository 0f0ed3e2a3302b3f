/*
 * Facility map item for dining points; marker selection and data access are inherited unchanged
 * from the base facility item.
 */
package com.torvomex.itravel.map.google;

import android.content.Context;

import com.google.android.maps.GeoPoint;
import com.torvomex.itravel.entity.BasicTravelPoint;

public class DinningOverlayItem extends BasicFacilityOverlayItem {
	public DinningOverlayItem(Context context, GeoPoint point, BasicTravelPoint tPoint){
		super(context, point, tPoint);
	}
}
