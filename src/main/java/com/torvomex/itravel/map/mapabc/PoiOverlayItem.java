/*
 * Overlay item for a travel point at a given position, passing every argument unchanged to
 * BasicOverlayItem.
 */
package com.torvomex.itravel.map.mapabc;

import android.content.Context;

import com.mapabc.mapapi.GeoPoint;
import com.torvomex.itravel.entity.BasicTravelPoint;

public class PoiOverlayItem extends BasicOverlayItem {
	
	public PoiOverlayItem(Context context, GeoPoint pos, BasicTravelPoint tPoint) {
		super(context, pos, tPoint);
	}
	
}
