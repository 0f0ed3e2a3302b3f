/*
 * Draws a cached hand-painted map bitmap stretched over its geographic bounding box on every
 * redraw. The bitmap comes from a shared HandpaintCache keyed by the map URL. The box's edges are
 * converted with GeoHelper.ms2md and projected to pixels, then used to scale the bitmap and place
 * it, so it follows pans and zooms.
 */
package com.torvomex.itravel.map.mapabc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.Log;

import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.Overlay;
import com.mapabc.mapapi.Projection;
import com.torvomex.itravel.entity.HandPaint;
import com.torvomex.itravel.tools.GeoHelper;
import com.torvomex.itravel.tools.HandpaintCache;

public class HandPaintOverlay extends Overlay {

	private static HandpaintCache cache = HandpaintCache.getInstance();
	private static final String TAG = "HandPaintOverlay";
	private HandPaint hp;
	private static final float MIN_SCALE = 0.125f; 
	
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
		Matrix m = new Matrix();
		Bitmap bmp = cache.getImage(hp.getMap_url());
		
		// When the cache has no image for the URL, nothing is drawn on this pass and the lookup is
		// repeated on the next redraw.
		if (bmp == null) {
			Log.d(TAG, "no hand paint for area : " + hp.getArea_id());
			return;
		}
		
		int w = GeoHelper.ms2md(hp.getW_longitude());
		int n = GeoHelper.ms2md(hp.getN_latitude());
		int e = GeoHelper.ms2md(hp.getE_longitude());
		int s = GeoHelper.ms2md(hp.getS_latitude());
		
		GeoPoint leftTop = new GeoPoint(n, w);
		GeoPoint rightBottom = new GeoPoint(s, e);
		Point leftTopPoint = new Point();
		Point rightBottomPoint = new Point();
		prj.toPixels(leftTop, leftTopPoint);
		prj.toPixels(rightBottom, rightBottomPoint);
		// Scale is the projected box size divided by the bitmap size. A box 400 pixels wide over
		// an 800-pixel bitmap gives sx 0.5, while an 80-pixel box gives 0.1, which is below
		// MIN_SCALE, so the bitmap is skipped.
		float sx = (float)(Math.abs(rightBottomPoint.x - leftTopPoint.x)) / bmp.getWidth();
		float sy = (float)(Math.abs(rightBottomPoint.y - leftTopPoint.y)) / bmp.getHeight();
		
		//过滤不合格的手绘地图
		if (sx < MIN_SCALE || sy < MIN_SCALE)
			return;
		
		Log.d(TAG, "x scale: " + sx + " / y scale: " + sy);
		// Scaling before translating keeps the top-left offset in unscaled screen pixels, so the
		// bitmap's corner lands exactly on leftTopPoint.
		m.postScale(sx, sy);
		
		//调整手绘地图位置到指定位置
		m.postTranslate(leftTopPoint.x, leftTopPoint.y);
		canvas.drawBitmap(bmp, m, null);
	}
}
