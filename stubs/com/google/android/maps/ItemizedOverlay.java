// Stands in for the Google Maps v1 add-on's ItemizedOverlay: draws its items' markers and hit-tests taps on them.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();
	private int lastFocusedIndex = -1;
	private OnFocusChangeListener onFocusChangeListener;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Bounds the drawable so that its bottom centre sits on the item's point. */
	protected static Drawable boundCenterBottom(Drawable balloon) {
		int width = balloon.getIntrinsicWidth();
		int height = balloon.getIntrinsicHeight();
		balloon.setBounds(-width / 2, -height, width - width / 2, 0);
		return balloon;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Takes the items from createItem for 0 .. size()-1; call it after every change to them. */
	protected final void populate() {
		items.clear();
		int count = size();
		for (int i = 0; i < count; i++) {
			items.add(createItem(i));
		}
	}

	/** The item at position, as populate took it from createItem. */
	public final Item getItem(int position) {
		return items.get(position);
	}

	protected void setLastFocusedIndex(int lastFocusedIndex) {
		this.lastFocusedIndex = lastFocusedIndex;
	}

	public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
		this.onFocusChangeListener = onFocusChangeListener;
	}

	/** The item at index was tapped: it takes the focus and the focus listener hears of it. */
	protected boolean onTap(int index) {
		lastFocusedIndex = index;
		if (onFocusChangeListener != null) {
			onFocusChangeListener.onFocusChanged(this, items.get(index));
		}
		return true;
	}

	/** Draws the markers in item order, the focused one last so it stays on top. */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// This stub draws nothing in the shadow pass, unlike the add-on, which draws the markers'
		// shadows in it.
		if (shadow) {
			return;
		}
		Projection projection = mapView.getProjection();
		Point point = new Point();
		int focused = lastFocusedIndex < items.size() ? lastFocusedIndex : -1;
		for (int i = 0; i < items.size(); i++) {
			if (i != focused) {
				drawMarker(canvas, projection, items.get(i), point);
			}
		}
		if (focused >= 0) {
			drawMarker(canvas, projection, items.get(focused), point);
		}
	}

	private void drawMarker(Canvas canvas, Projection projection, Item item, Point point) {
		Drawable marker = markerOf(item);
		if (marker == null) {
			return;
		}
		projection.toPixels(item.getPoint(), point);
		canvas.save();
		canvas.translate(point.x, point.y);
		marker.draw(canvas);
		canvas.restore();
	}

	private Drawable markerOf(Item item) {
		Drawable marker = item.getMarker(0);
		return marker != null ? marker : defaultMarker;
	}

	/** The topmost item whose marker bounds hold the tap gets onTap. */
	@Override
	boolean onTap(int x, int y, MapView mapView) {
		// The add-on hands taps to overlays through the public onTap(GeoPoint, MapView); this stub
		// hit-tests marker bounds in pixels instead.
		Projection projection = mapView.getProjection();
		Point point = new Point();
		for (int i = items.size() - 1; i >= 0; i--) {
			Item item = items.get(i);
			Drawable marker = markerOf(item);
			if (marker == null) {
				continue;
			}
			projection.toPixels(item.getPoint(), point);
			if (marker.getBounds().contains(x - point.x, y - point.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	public interface OnFocusChangeListener {
		void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus);
	}
}
