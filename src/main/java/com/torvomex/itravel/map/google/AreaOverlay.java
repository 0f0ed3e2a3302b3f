/*
 * Map overlay that draws a guidepost bitmap for every area in the list and writes the area's short
 * name, or its full name when that is null, over it in bold blue 16-pixel text. It applies no zoom
 * filter, so every area is drawn at every zoom.
 */
package com.torvomex.itravel.map.google;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.ui.R;

import java.util.List;

public class AreaOverlay extends Overlay {
	private static final String TAG = "AreaOverlay";
	
	private static final int LEFT_PADDING = 4;
	private static final int TOP_PADDING = 20;
	private List<Area> areas;
	private Context context;
	private BitmapDrawable marker;
	
	public AreaOverlay(Context context, List<Area> areas){
		this.context = context;
		this.areas = areas;
		// Loaded once here and reused for every area on every draw.
		marker = (BitmapDrawable) context.getResources().getDrawable(
				R.drawable.ic_guidepost);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);

		Projection prj = mapView.getProjection();
		for(int i=0; i<areas.size(); i++){
			Area area = areas.get(i);
			GeoPoint gp = new GeoPoint(area.getLatitudeE6(), area.getLongitudeE6());
			Point p = new Point();
			prj.toPixels(gp, p);
			
			String text = area.getArea_shortname();
			// Only null falls back; an empty short name is kept and drawn as empty text.
			if(text == null)
				text = area.getArea_name();
			// The bitmap's top-left sits 30 pixels left of and 28 above the projected point; the
			// padding then moves the text to 26 left of and 8 above it.
			canvas.drawBitmap(marker.getBitmap(), p.x-30, p.y-28, null);
			if(text != null)
				canvas.drawText(text, p.x-30+LEFT_PADDING, p.y-28+TOP_PADDING, getTextPaint());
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
