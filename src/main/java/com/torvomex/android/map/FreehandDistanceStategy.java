/*
 * Turns a travel point into a screen pixel through a freehand map projection, for distance work in
 * BaseDistanceStategy. The point's E6 latitude and longitude become a GeoPoint, and the projection
 * fills a new Point.
 */
package com.torvomex.android.map;

import android.graphics.Point;

import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.map.BaseDistanceStategy;

public class FreehandDistanceStategy extends BaseDistanceStategy {
	private com.torvomex.android.map.FreehandMapLayout.Projection projection;
	
	public FreehandDistanceStategy(com.torvomex.android.map.FreehandMapLayout.Projection projection){
		this.projection = projection;
	}

	protected Point getBTPScreenPoint(BasicTravelPoint pPoint) {
        int xE6 = pPoint.getLatE6();
        int yE6 = pPoint.getLngE6();
        GeoPoint gp = new GeoPoint(xE6,yE6);
    	Point sp = new Point();
    	// The projection writes the pixel coordinates into sp.
    	this.projection.toPixels(gp,sp);
    	return sp;
	}
}
