package com.torvomex.itravel.map.mapabc;

import android.content.Context;

import com.mapabc.mapapi.GeoPoint;
import com.torvomex.itravel.entity.BasicTravelPoint;

public class LodgeOverlayItem extends BasicFacilityOverlayItem{

	public LodgeOverlayItem(Context context, GeoPoint point, BasicTravelPoint tPoint) {
		
		// Lodging map item that passes its arguments unchanged to BasicFacilityOverlayItem, which
		// picks its marker from the travel point.
		super(context, point, tPoint);
	}

}
