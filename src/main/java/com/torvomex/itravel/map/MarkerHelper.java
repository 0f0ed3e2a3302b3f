package com.torvomex.itravel.map;

import android.graphics.drawable.Drawable;

/**
 * Sets drawable bounds relative to a marker's anchor point.
 */
public class MarkerHelper {

	/**
	 * Binds a <code>Drawable</code> so that its center lies at the origin. Uses
	 * the intrinsic size.
	 * 
	 * @param d
	 *            an image
	 * @return <code>d</code>
	 */
	public static Drawable boundCenter(Drawable d) {
		int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
		// Integer division: for w = 5, left = -2 and right = 3, so odd sizes sit one pixel to the
		// right.
		int left = -w / 2;
		int top = -h / 2;
		int right = left + w;
		int bottom = top + h;
		d.setBounds(left, top, right, bottom);
		return d;
	}

	/**
	 * Binds a <code>Drawable</code> so that it lies at the center horizontally
	 * and at the bottom vertically. Uses the intrinsic size.
	 * 
	 * @param d
	 *            an image
	 * @return <code>d</code>
	 */
	public static Drawable boundCenterBottom(Drawable d) {
		int w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
		int left = -w / 2;
		// The bottom edge is 1 so the last pixel row lies on the anchor; for h = 20, top is -19
		// and bottom is 1.
		int top = 1 - h;
		int right = left + w;
		int bottom = 1;
		d.setBounds(left, top, right, bottom);
		return d;
	}
}
