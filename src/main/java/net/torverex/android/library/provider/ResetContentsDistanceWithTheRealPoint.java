/*
 * Sets each content item's reference point to the real point, ignoring the virtual one. The list
 * must be non-null, and a null realPoint is passed through as is.
 */
package net.torverex.android.library.provider;

import java.util.List;

import net.torverex.android.library.entity.MyContent;
import net.torverex.android.library.geo.GeoPoint;

/**
 * 都使用真实的位置来进行距离计算
 * 
 *
 */
public class ResetContentsDistanceWithTheRealPoint implements
		IResetContentsDistance {

	@Override
	public void resetDistance(List<MyContent> list, GeoPoint realPoint, GeoPoint virtualPoint) {
		for(MyContent t : list)
			t.setReferenceGeoPoint(realPoint);
	}

}
