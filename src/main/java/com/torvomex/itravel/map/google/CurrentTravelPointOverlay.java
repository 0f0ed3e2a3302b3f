package com.torvomex.itravel.map.google;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.torvomex.itravel.ui.R;

/**
 * Marks the current travel point (an area or a spot shown without any spots or POIs of its own)
 * with the centre icon, its bottom centre on the point.
 */
public class CurrentTravelPointOverlay extends Overlay {

	private GeoPoint point;
	private Bitmap marker;

	public CurrentTravelPointOverlay(GeoPoint point, Activity host) {
		this.point = point;
		// decodeResource returns null if the image cannot be decoded; draw checks for that.
		this.marker = BitmapFactory.decodeResource(host.getResources(), R.drawable.map_center_icon);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		// Drawn only in the non-shadow pass, so the icon is painted once per frame.
		if (shadow || point == null || marker == null) {
			return;
		}
		Point p = new Point();
		mapView.getProjection().toPixels(point, p);
		// For example, a 40x60 icon at point (100,200) is drawn from its top-left corner (80,140).
		canvas.drawBitmap(marker, p.x - marker.getWidth() / 2, p.y - marker.getHeight(), null);
	}
}
