/*
 * Draws the names of points of interest as map text, showing each one only once the map zoom level
 * reaches its grade. The text paint is built once per draw, and each label sits 26 pixels left of
 * and 20 pixels below its projected point.
 */
package com.torvomex.itravel.map.google;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.torvomex.itravel.entity.Poi;

import java.util.ArrayList;
import java.util.List;

public class PoiNameOverlay extends Overlay {
	private static final String TAG = "PoiNameOverlay";
	
	private Context context;
	private boolean isShowingHandpaint;  // 是否是有手绘的路径
	
	private List<Poi> pois = new ArrayList<Poi>();
	
	public PoiNameOverlay(Context context, Poi poi, boolean isShowingHandpaint) {
		this.context = context;
		this.isShowingHandpaint = isShowingHandpaint;
		pois.add(poi);
	}
	
	public PoiNameOverlay(Context context, List<Poi> pois, boolean isShowingHandpaint) {
		this.context = context;
		this.isShowingHandpaint = isShowingHandpaint;
		// Keeps the caller's list, so later changes to it appear on the next draw; a null list
		// draws nothing.
		this.pois = pois;
	}
	
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, false);
		
		if (pois != null) {
			// 取得投影对象
			Projection prj = mapView.getProjection();
			int currentZoomLevel = mapView.getZoomLevel();
			Paint paint = getTextPaint();
			for (int i = 0; i < pois.size(); i++) {
				Poi poi = pois.get(i);
				// Grade works as a minimum zoom level: a grade of 12 is labelled at zoom 12 and
				// above and hidden at 11.
				if (poi.getGrade() <= currentZoomLevel) {
					GeoPoint gp = new GeoPoint(poi.getLatitudeE6(), poi.getLongitudeE6());
					Point p = new Point();
					prj.toPixels(gp, p);
					String text = poi.getPoi_name();
					// 图层文字的偏移量
					canvas.drawText(text, p.x - 26, p.y + 20, paint);
				}
			}
		}
	}
	
	private Paint getTextPaint() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(12);
		paint.setShadowLayer(1f, 1f, 1f, 0xa00000ff/* textShadowColor */);
		// The colour choice is the reverse of NavigatorPathOverlay's labels: black with a
		// handpaint path, white otherwise.
		if (isShowingHandpaint)
			paint.setColor(0xff000000);// 黑色
		else
			paint.setColor(0xffffffff);// 白色
		return paint;
	}
}
