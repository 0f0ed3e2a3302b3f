/*
 * Draws a guidepost bitmap with a label for every area in the list on each redraw, projecting each
 * area's E6 coordinates to screen pixels. The marker is loaded once in the constructor and reused
 * for all areas, while a new text paint is built for each label.
 */
package com.torvomex.itravel.map.mapabc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.Overlay;
import com.mapabc.mapapi.Projection;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.ui.R;

import java.util.List;

public class AreaOverlay extends Overlay {
	private static final String TAG = AreaOverlay.class.getSimpleName();
	private List<Area> areas;
	private Context context;
	
	private static final int LEFT_PADDING = 4;
	private static final int TOP_PADDING = 20;
	private BitmapDrawable marker;
	
	public AreaOverlay(Context context, List<Area> areas) {
		this.context = context;
		this.areas = areas;
		marker = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_guidepost);
	}
	
	
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	
		super.draw(canvas, mapView, shadow);
		Projection prj = mapView.getProjection();
		for (int i = 0; i < areas.size(); i++) {
			Area a = areas.get(i);
			GeoPoint gp = new GeoPoint(a.getLatitudeE6(), a.getLongitudeE6());
			
			Point p = new Point();
			prj.toPixels(gp, p);
			String text = a.getArea_shortname();
			// Falls back to the full name when there is no short name.
			if (text == null)
				text = a.getArea_name();
			
			// The bitmap's top-left corner sits 30 pixels left of and 28 above the point. For a
			// point at (100, 200) it lands at (70, 172), and with the paddings the label baseline
			// starts at (74, 192).
			canvas.drawBitmap(marker.getBitmap(), p.x - 30, p.y - 28, null);
			// Only a null short name falls back to the full name, so an empty short name is drawn
			// as empty text. When both names are null the label is skipped and only the marker
			// shows.
			if (text != null) {
				canvas.drawText(text, p.x - 30 + LEFT_PADDING, 
						p.y - 28 + TOP_PADDING, getTextPaint());
			}
		}
		
	}


	private Paint getTextPaint() {
		
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(16);
		paint.setColor(Color.BLUE);
		return paint;
	}
}
