/*
 * Map item that passes its context, point and travel point unchanged to BasicFacilityOverlayItem,
 * which chooses its marker.
 */
package com.torvomex.itravel.map.mapabc;

import android.content.Context;

import com.mapabc.mapapi.GeoPoint;
import com.torvomex.itravel.entity.BasicTravelPoint;

public class FPointOverlayItem extends BasicFacilityOverlayItem {

	public FPointOverlayItem(Context context, GeoPoint point, BasicTravelPoint tPoint) {
		super(context, point, tPoint);
	}

}
