/*
 * Dining map item that passes its arguments unchanged to BasicFacilityOverlayItem, which picks its
 * marker from the travel point.
 */
package com.torvomex.itravel.map.mapabc;

import android.content.Context;

import com.mapabc.mapapi.GeoPoint;
import com.torvomex.itravel.entity.BasicTravelPoint;

public class DinningOverlayItem extends BasicFacilityOverlayItem{

	public DinningOverlayItem(Context context, GeoPoint point, BasicTravelPoint tPoint) {
		
		super(context, point, tPoint);
	}

}
