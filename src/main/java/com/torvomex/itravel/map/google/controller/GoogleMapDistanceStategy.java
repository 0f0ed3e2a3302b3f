/*
 * Implements getBTPScreenPoint for Google Maps. A travel point's E6 latitude and longitude are
 * projected to pixels through the Projection given to the constructor, and each call returns a new
 * Point.
 */
package com.torvomex.itravel.map.google.controller;

import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.Projection;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.map.BaseDistanceStategy;

public class GoogleMapDistanceStategy extends BaseDistanceStategy {

	private Projection projection;

	public GoogleMapDistanceStategy(final Projection proj) {
		this.projection = proj;
	}

	@Override
	protected Point getBTPScreenPoint(final BasicTravelPoint btp) {

		final int lat = btp.getLatE6();
		final int lng = btp.getLngE6();
		final GeoPoint geo = new GeoPoint(lat, lng);

		final Point point = new Point();
		projection.toPixels(geo, point);

		return point;
	}

}
