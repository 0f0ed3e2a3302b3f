/*
 * Holds an item's position, title and snippet, which are fixed at construction, plus a marker that
 * can be replaced and that ItemizedOverlay draws at the item.
 */
package com.torvomex.android.map.overlay;

import android.graphics.drawable.Drawable;

import com.torvomex.android.map.GeoPoint;

/**
 * ItemizedOverlay中的一个数据项：位置、标题、摘要及标记图标(未设置时使用所在层的默认标记)
 */
public class OverlayItem {

	protected final GeoPoint mGeoPoint;
	protected final String mTitle;
	protected final String mSnippet;
	/**
	 * Null until set, in which case the overlay's default marker is drawn; the bounds place it
	 * relative to the item point.
	 */
	protected Drawable mMarker;

	public OverlayItem(final GeoPoint point, final String title, final String snippet) {
		this.mGeoPoint = point;
		this.mTitle = title;
		this.mSnippet = snippet;
	}

	public GeoPoint getPoint() {
		return mGeoPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	/**
	 * @param stateBitset 标记状态(本类不区分状态)
	 */
	public Drawable getMarker(final int stateBitset) {
		// The same marker is returned whatever the state.
		return mMarker;
	}

	public void setMarker(final Drawable marker) {
		this.mMarker = marker;
	}
}
