/*
 * Sentinel values marking an invalid coordinate (-1) and an invalid GeoPoint whose two values are
 * both Integer.MAX_VALUE.
 */
package com.torvomex.android.map.util;

import com.torvomex.android.map.GeoPoint;

public interface MapConstants {
	public static final int INVALID_COORD = -1;

	public static final GeoPoint INVALID_GEOPOINT = new GeoPoint(Integer.MAX_VALUE, Integer.MAX_VALUE);
}
