/*
 * Writes POI names on a Mapabc map, 26 pixels left of and 20 below each POI's projected position.
 * A POI is drawn only when its grade is at or below the current zoom level, so a grade of 15
 * appears at zoom 15 and deeper but not at 14. One paint is built per draw and shared by all
 * labels.
 */
package com.torvomex.itravel.map.mapabc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;

import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.Overlay;
import com.mapabc.mapapi.Projection;
import com.torvomex.itravel.entity.Poi;

import java.util.ArrayList;
import java.util.List;

public class PoiNameOverlay extends Overlay {
	
	private static final String TAG = "PoiNameOverlay";
	
	private Context context;
	
	private List<Poi> pois = new ArrayList<Poi>();
	
	private boolean isShowingHandpaint;
	
	/**
	 * Wraps the single POI in this overlay's own list.
	 */
	public PoiNameOverlay(Context context, Poi poi, boolean isShowingHandpaint) {
		this.context = context;
		this.isShowingHandpaint = isShowingHandpaint;
		pois.add(poi);
	}
	
	/**
	 * Keeps the caller's list itself, so later changes to it show on the next draw; a null list
	 * draws nothing.
	 */
	public PoiNameOverlay(Context context, List<Poi> pois, boolean isShowingHandpaint) {
		this.context = context;
		this.isShowingHandpaint = isShowingHandpaint;
		this.pois = pois;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, false);
		if (pois != null) {
			Projection prj = mapView.getProjection();
			int currentZoomLevel = mapView.getZoomLevel();
			Paint paint = getTextPaint();
			for (int i = 0; i < pois.size(); i++) {
				Poi poi = pois.get(i);
				if (poi.getGrade() <= currentZoomLevel) {
					GeoPoint gp = new GeoPoint(poi.getLatitudeE6(), poi.getLongitudeE6());
					Point p = new Point();
					prj.toPixels(gp, p);
					String text = poi.getPoi_name();
					canvas.drawText(text, (p.x - 26), (p.y + 20), paint);
				}
			}
		}
	}
	
	/**
	 * Plain black text of size 12 with a small offset shadow.
	 */
	private Paint getTextPaint() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(12f);
		// 添加阴影效果
        paint.setShadowLayer(1f, 1f, 1f, 0xA00000FF);
		paint.setColor(Color.BLACK);
		return paint;
	}

}
