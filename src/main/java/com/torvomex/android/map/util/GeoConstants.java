package com.torvomex.android.map.util;

public interface GeoConstants {
	public static final double METERS_PER_NAUTICAL_MILE = 1852;
	public static final double METERS_PER_STATUTE_MILE = 1609.344;
	/**
	 * Conversion factors between meters and the unit in each name.
	 */
	public static final double FEET_PER_METER = 3.2808399;

	/** earth's equatorial radius in meters */
	public static final int RADIUS_EARTH_METERS = 6378137;
	/** number of meters in the equator circumference */
	public static final int EQUATORCIRCUMFENCE = 40075016;

}
