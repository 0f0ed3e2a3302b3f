/*
 * A spot-distance strategy that leaves every spot untouched and ignores both points, so even a
 * null list is accepted.
 */
package net.torverex.android.library.provider;

import java.util.List;

import net.torverex.android.library.entity.Spot;
import net.torverex.android.library.geo.GeoPoint;

/**
 * 
 * nothing needs to do
 * 
 *
 */
public class ResetSpotsDistanceDoNothing implements IResetSpotsDistance {

	@Override
	public void resetDistance(List<Spot> list, GeoPoint realPoint, GeoPoint virtualPoint) {
		//do nothing
	}

}
