/*
 * Holds the map's markers in a list read through size and createItem, and indexes markers carrying
 * a travel point by that point's id.
 */
package com.torvomex.itravel.map.google;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BasicItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private Map<Integer, Integer> id2indexMap = new HashMap<Integer, Integer>(); // 根据id查找mOverlays中item

	public BasicItemizedOverlay(Drawable defaultMarker) {
		super(boundCenterBottom(defaultMarker));
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Passes false on both passes, so markers are drawn without shadows.
		super.draw(canvas, mapView, false);
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		if (overlay instanceof BasicOverlayItem) {
			// The index is size - 1 right after the add; a repeated id is overwritten to point at
			// the newest item.
			id2indexMap.put(((BasicOverlayItem) overlay).getTravelPoint().getId(), mOverlays.size() - 1);
		}
		// populate must follow every change so the base class re-reads size and createItem.
		populate();
	}

	/**
	 * 通过basicPoint关联的id查找对应的overlayitem
	 */
	public OverlayItem getItemById(int id) {
		return id2indexMap.containsKey(id) ? mOverlays.get(id2indexMap.get(id)) : null;
	}

}
