package com.torvomex.itravel.map.google;

import android.content.Context;

import com.google.android.maps.GeoPoint;
import com.torvomex.itravel.entity.BasicTravelPoint;

/**
 * Poi标记的对象
 *
 */
public class PoiOverlayItem extends BasicOverlayItem{
	/**
	 * @param context the context
	 * @param point latlong
	 * @param tPoint the travel point
	 */
	public PoiOverlayItem(Context context, 
			GeoPoint point, BasicTravelPoint tPoint) {
		super(context, point, tPoint);
	}	
}
