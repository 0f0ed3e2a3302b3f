/*
 * Map overlay that writes area names as plain text beside each area's projected position, hiding
 * areas whose grade exceeds the current zoom level. Text colour is black in satellite view and
 * white otherwise, with a light shadow.
 */
package com.torvomex.itravel.map.google;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.torvomex.itravel.entity.Area;

import java.util.ArrayList;
import java.util.List;

public class AreaNameOverlay extends Overlay {

	private static final String TAG = "PoiNameOverlay";

	/**
	 * Starts as an empty list so the single-area constructor can add to it; the list constructor
	 * replaces it with the caller's list itself, so later changes to that list show on the next
	 * draw.
	 */
	private List<Area> areas = new ArrayList<Area>();
	private Context context;
	private boolean isSatellite;

	public AreaNameOverlay(Context context, Area area, boolean isSatellite) {
		this.context = context;
		this.isSatellite = isSatellite;
		this.areas.add(area);
	}

	public AreaNameOverlay(Context context, List<Area> areas, boolean isSatellite) {
		this.context = context;
		this.isSatellite = isSatellite;
		this.areas = areas;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, false);
		
		if (areas != null) {
			Projection prj = mapView.getProjection();
			int currentZoomLevel = mapView.getZoomLevel();
			Paint paint = getTextPaint();
			for (int i = 0; i < areas.size(); i++) {
				Area area = areas.get(i);
				// Grade acts as a minimum zoom: an area with grade 12 is drawn at zoom 12 or 14
				// but skipped at zoom 11.
				if(area.getGrade() <= currentZoomLevel){
					GeoPoint gp = new GeoPoint(area.getLatitudeE6(), area.getLongitudeE6());
					Point p = new Point();
					prj.toPixels(gp, p);
					String text = area.getArea_shortname();
					// A null or blank short name falls back to the full name.
					if(text==null || text.trim().equals("")){
						text = area.getArea_name();
					}
					// Text starts 26 pixels left of and 20 pixels below the projected point.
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
		paint.setShadowLayer(1, 1, 1, 0xA00000FF);
		paint.setColor(Color.BLACK);

		// The colour chosen here overrides the black set above.
		if (isSatellite) {
			paint.setColor(Color.BLACK);
		} else {
			paint.setColor(Color.WHITE);
		}
		return paint;
	}
}
