/*
 * Contract for updating the reference point that each content item's distance is measured from,
 * given both the real and the virtual position.
 */
package net.torverex.android.library.provider;

import java.util.List;

import net.torverex.android.library.entity.MyContent;
import net.torverex.android.library.geo.GeoPoint;

/**
 * justify the contents' distance
 * 
 *
 */
public interface IResetContentsDistance {
	
	void resetDistance(List<MyContent> list, GeoPoint realPoint, GeoPoint virtualPoint);
}
