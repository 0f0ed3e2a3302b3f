/*
 * Draws the text name of each area on the map canvas at its projected position, showing an area
 * only once the zoom level has reached its grade. The constructors fill the area list that draw
 * walks on each redraw. The single-area constructor wraps its area in a new list, while the list
 * constructor keeps the caller's list, so later changes to that list appear on the next draw.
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
import com.torvomex.itravel.entity.Area;

import java.util.ArrayList;
import java.util.List;

public class AreaNameOverlay extends Overlay {
	
	private static final String TAG = "PoiNameOverlay";
	private boolean isSatellite;
	private Context context;
	private List<Area> areas = new ArrayList<Area>();

	
	public AreaNameOverlay(Context context, Area area, boolean isSatellite) {
		this.context = context;
		this.isSatellite = isSatellite;
		areas.add(area);
	}
	
	public AreaNameOverlay(Context context, List<Area> areas, boolean isSatellite) {
		this.context = context;
		this.isSatellite = isSatellite;
		this.areas = areas;
	}
	

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) 
	{
		super.draw(canvas, mapView, false);
		
		// Only the list constructor can leave areas null, and then nothing is drawn.
		if (areas != null) {
			
			Projection prj = mapView.getProjection();
			int currentZoomLevel = mapView.getZoomLevel();
			Paint paint = getTextPaint();
			
			for (int i = 0; i < areas.size(); i++) {
				Area area = areas.get(i);
				// Grade works as a minimum zoom: an area with grade 12 is drawn at zoom 12 and
				// above but hidden at 11.
				if (area.getGrade() <=  currentZoomLevel) {
					GeoPoint gp = new GeoPoint(area.getLatitudeE6(), area.getLongitudeE6());
					Point p = new Point();
					prj.toPixels(gp, p);
					
					String text = area.getArea_shortname();
					// A blank short name such as "  " also falls back to the full name.
					if (text == null || text.trim().equals(""))
						text = area.getArea_name();
					// The text starts 26 pixels left of the projected point and its baseline sits
					// 20 pixels below it.
					canvas.drawText(text, p.x - 26, p.y + 20, paint);
				}
			}
			
			
		}
	}
	
	private Paint getTextPaint() {
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(14);
		paint.setShadowLayer(1, 1, 1, Color.WHITE);
		paint.setColor(0xff0a4d77);
		return paint;
	}

}
