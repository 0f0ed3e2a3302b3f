/*
 * A content-distance strategy that leaves every item untouched and ignores both points, so even a
 * null list is accepted.
 */
package net.torverex.android.library.provider;

import java.util.List;

import net.torverex.android.library.entity.MyContent;
import net.torverex.android.library.geo.GeoPoint;

/**
 * do nothing
 * 
 *
 */
public class ResetContentsDistanceDoNothing implements IResetContentsDistance {

	@Override
	public void resetDistance(List<MyContent> list, GeoPoint realPoint, GeoPoint virtualPoint) {
		//nothing to do
	}

}
