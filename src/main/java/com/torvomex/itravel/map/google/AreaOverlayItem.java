/*
 * Map item for an area point; it adds nothing and takes its marker and data handling from
 * BasicOverlayItem.
 */
package com.torvomex.itravel.map.google;

import android.content.Context;

import com.google.android.maps.GeoPoint;
import com.torvomex.itravel.entity.BasicTravelPoint;

public class AreaOverlayItem extends BasicOverlayItem {
	public AreaOverlayItem(Context context, GeoPoint point, BasicTravelPoint tPoint){
		super(context, point, tPoint);
	}
}
