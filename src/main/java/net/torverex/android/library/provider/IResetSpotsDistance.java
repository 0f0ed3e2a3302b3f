/*
 * Contract for updating the reference point that each spot's distance is measured from, given both
 * the real and the virtual position.
 */
package net.torverex.android.library.provider;

import java.util.List;

import net.torverex.android.library.entity.Spot;
import net.torverex.android.library.geo.GeoPoint;

/**
 * justify the spots' distance
 * 
 *
 */
public interface IResetSpotsDistance {
	
	void resetDistance(List<Spot> list, GeoPoint realPoint, GeoPoint virtualPoint);
}
