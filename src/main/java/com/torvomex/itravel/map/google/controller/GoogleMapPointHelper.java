/*
 * Measures how big a geographic Range looks on screen. The constructor projects the range's four
 * corners to pixels once, through the Projection it is given, and getAreaSizeInScreen derives a
 * width and height from them. The size therefore matches the map as it was when the helper was
 * built.
 */
package com.torvomex.itravel.map.google.controller;

import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.Projection;
import com.torvomex.itravel.entity.AreaSize;
import com.torvomex.itravel.entity.Range;

/**
 * Google Maps' ScreenPoint's conversion tool class
 */
public class GoogleMapPointHelper {

	private Point leftBottom;

	private Point leftTop;

	private Point rightBottom;

	private Point rightTop;

	private Range range;

	private Projection projection;

	public GoogleMapPointHelper(final Projection proj, final Range range) {
		this.projection = proj;
		this.range = range;
		initPoint();
	}

	/**
	 * Width is south-east x minus south-west x, and height is south-east y minus north-east y. For
	 * example, corners at (100,400), (300,400) and (300,100) give 200 by 300.
	 */
	public AreaSize getAreaSizeInScreen() {
		final int width = this.rightBottom.x - this.leftBottom.x;
		final int height = this.rightBottom.y - this.rightTop.y;
		final AreaSize as = new AreaSize(width, height);
		return as;
	}

	private void initPoint() {
		final GeoPoint nw = new GeoPoint(range.getnLatitudeE6(), range.getwLongitudeE6());
		final GeoPoint ne = new GeoPoint(range.getnLatitudeE6(), range.geteLongitudeE6());
		final GeoPoint se = new GeoPoint(range.getsLatitudeE6(), range.geteLongitudeE6());

		final GeoPoint sw = new GeoPoint(range.getsLatitudeE6(), range.getwLongitudeE6());

		this.leftTop = new Point();
		projection.toPixels(nw, leftTop);

		this.rightTop = new Point();
		projection.toPixels(ne, rightTop);

		this.rightBottom = new Point();
		projection.toPixels(se, rightBottom);

		leftBottom = new Point();
		projection.toPixels(sw, leftBottom);
	}

}
