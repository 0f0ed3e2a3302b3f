/*
 * Overlay that stretches a cached hand-drawn map image over its geographic bounding box. On each
 * draw it projects the north-west and south-east corners to pixels, scales the bitmap to span them
 * and skips drawing while either scale is below one eighth.
 */
package com.torvomex.itravel.map.google;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.torvomex.itravel.entity.HandPaint;
import com.torvomex.itravel.tools.GeoHelper;
import com.torvomex.itravel.tools.HandpaintCache;

public class HandPaintOverlay extends Overlay {
	private static final String TAG = "HandPaintOverlay";
	private static final float MIN_SCALE = 0.125f;

	private HandPaint hp;

	/**
	 * Shared by all instances; images are looked up by the hand paint's map URL.
	 */
	private static HandpaintCache cache = HandpaintCache.getInstance();

	public HandPaintOverlay(HandPaint hp) {
		this.hp = hp;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, false);

		Projection prj = mapView.getProjection();

		GeoPoint newPoint = mapView.getMapCenter();
		Point newCenter = new Point();
		prj.toPixels(newPoint, newCenter);
		Matrix matrix = new Matrix();
		Bitmap bmp = cache.getImage(hp.getMap_url());
		// Nothing is drawn until the image is in the cache; each draw repeats the lookup.
		if (bmp == null) {
			Log.d(TAG, "no hand paint for area : " + hp.getArea_id());
		} else {
			int west = GeoHelper.ms2md(hp.getW_longitude());
			int north = GeoHelper.ms2md(hp.getN_latitude());
			int east = GeoHelper.ms2md(hp.getE_longitude());
			int south = GeoHelper.ms2md(hp.getS_latitude());

			// GeoPoint takes latitude first, so the top-left corner pairs north with west.
			GeoPoint leftTop = new GeoPoint(north, west);
			GeoPoint rightBottom = new GeoPoint(south, east);
			Point leftTopPoint = new Point();
			Point rightBottomPoint = new Point();
			prj.toPixels(leftTop, leftTopPoint);
			prj.toPixels(rightBottom, rightBottomPoint);
			// Scale is projected span over image size: a 200-pixel span over an 800-pixel-wide
			// image gives 0.25 and is drawn, while 80 pixels gives 0.1 and is skipped.
			float sx = (float) Math.abs((rightBottomPoint.x - leftTopPoint.x)) / bmp.getWidth();
			float sy = (float) Math.abs((rightBottomPoint.y - leftTopPoint.y)) / bmp.getHeight();
			if (sx < MIN_SCALE || sy < MIN_SCALE) {
				// too small at this zoom level, skip drawing
			} else {
				Log.d(TAG, "x scale: " + sx + " / y scale: " + sy);
				// Scaling before translating keeps the offset in screen pixels; with the order
				// reversed the translation would be scaled too.
				matrix.postScale(sx, sy);
				matrix.postTranslate(leftTopPoint.x, leftTopPoint.y);
				canvas.drawBitmap(bmp, matrix, null);
			}
		}
	}
}
