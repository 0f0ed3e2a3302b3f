package com.torvomex.android.map.api;

import android.graphics.Point;

/**
 * Converts between map coordinates and screen pixels for the current view.
 */
public interface IProjection {

	/**
	 * Determine the screen position for a given geographical coordinate on the current map.
	 * @param in the position on the world map
	 * @param out the screen position
	 * @return the point in screen coordinates that corresponds to the given geography point
	 */
	public Point toPixels(final IGeoPoint in, final Point out);
	
	/**
	 * @return the geographical point at the given screen position.
	 */
	IGeoPoint fromPixels(int x, int y);
}
