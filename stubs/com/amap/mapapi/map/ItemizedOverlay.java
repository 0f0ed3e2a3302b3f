// Stands in for the AMap SDK's ItemizedOverlay: the Google stand-in's, drawn on an AMap MapView.
package com.amap.mapapi.map;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.amap.mapapi.core.OverlayItem;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends com.google.android.maps.ItemizedOverlay<Item> {

	public ItemizedOverlay(Drawable defaultMarker) {
		super(defaultMarker);
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
	}

	@Override
	public final void draw(Canvas canvas, com.google.android.maps.MapView mapView, boolean shadow) {
		draw(canvas, (MapView) mapView, shadow);
	}
}
