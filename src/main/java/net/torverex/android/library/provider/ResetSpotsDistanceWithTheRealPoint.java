/*
 * Sets each spot's reference point to the real point, ignoring the virtual one. The list must be
 * non-null, and a null realPoint is passed through as is.
 */
package net.torverex.android.library.provider;

import java.util.List;

import net.torverex.android.library.entity.Spot;
import net.torverex.android.library.geo.GeoPoint;

/**
 * 是用真实的位置对距离进行计算
 * 
 *
 */
public class ResetSpotsDistanceWithTheRealPoint implements
		IResetSpotsDistance {

	@Override
	public void resetDistance(List<Spot> list, GeoPoint realPoint, GeoPoint virtualPoint) {
		for(Spot t : list)
			t.setReferenceGeoPoint(realPoint);
	}

}
