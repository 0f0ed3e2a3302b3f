/*
 * A BasicOverlayItem for spots; its constructor only passes the context, point and travel point to
 * it.
 */
package com.torvomex.itravel.map.mapabc;

import android.content.Context;

import com.mapabc.mapapi.GeoPoint;
import com.torvomex.itravel.entity.BasicTravelPoint;

/**
 * 景点基础元素
 *
 */
public class SpotOverlayItem extends BasicOverlayItem {
	public SpotOverlayItem(Context context, GeoPoint point, BasicTravelPoint tPoint) {
		super(context, point, tPoint);
	}	
}
