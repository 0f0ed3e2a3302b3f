/*
 * Area map item that passes its context, point and travel point unchanged to BasicOverlayItem,
 * which picks its marker.
 */
package com.torvomex.itravel.map.mapabc;

import android.content.Context;

import com.mapabc.mapapi.GeoPoint;
import com.torvomex.itravel.entity.BasicTravelPoint;

public class AreaOverlayItem extends BasicOverlayItem{

	public AreaOverlayItem(Context context, GeoPoint point, BasicTravelPoint tPoint) {
		
		super(context, point, tPoint);
	}

}
