// Stands in for MapABC's ItemizedOverlay: the Google stand-in's, on a MapABC MapView, with MapABC focus listeners.
package com.mapabc.mapapi;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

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

	public void setOnFocusChangeListener(final OnFocusChangeListener listener) {
		super.setOnFocusChangeListener(listener == null ? null
				: new com.google.android.maps.ItemizedOverlay.OnFocusChangeListener() {
					public void onFocusChanged(com.google.android.maps.ItemizedOverlay overlay,
							com.google.android.maps.OverlayItem newFocus) {
						listener.onFocusChanged(ItemizedOverlay.this, (OverlayItem) newFocus);
					}
				});
	}

	public interface OnFocusChangeListener {
		void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus);
	}
}
