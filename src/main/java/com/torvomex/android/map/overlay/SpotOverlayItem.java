/*
 * Map item for a spot; both constructors hand their arguments to BasicOverlayItem, and the first
 * one ignores its Context.
 */
package com.torvomex.android.map.overlay;

import android.content.Context;

import com.torvomex.android.map.GeoPoint;
import com.torvomex.itravel.entity.BasicTravelPoint;

public class SpotOverlayItem extends BasicOverlayItem{
	
    public SpotOverlayItem(Context context, String aTitle, String aDescription, GeoPoint aGeoPoint) {
        super(aGeoPoint, aTitle, aDescription);
    }
    
	public SpotOverlayItem(Context context, GeoPoint point, BasicTravelPoint tPoint){
		super(context, point, tPoint);
	}

}
