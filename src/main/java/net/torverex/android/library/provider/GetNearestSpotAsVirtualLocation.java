/*
 * Maps a real position to the position used for calculations. A null real point gives null. A real
 * point inside the configured rectangle gives a copy of itself. Otherwise the result is a copy of
 * the given spot's entry point.
 */
package net.torverex.android.library.provider;

import net.torverex.android.library.entity.Spot;
import net.torverex.android.library.geo.GeoPoint;
import net.torverex.android.library.geo.GeoUtil;
import net.torverex.android.library.util.ProjectConfig;

/**
 * 如果当前位置是真实数据源，则
 * 1）如果在景点保护内，用真实位置代替
 * 2）如果不在景点保护内，用最近的景点代替
 * 
 */
public class GetNearestSpotAsVirtualLocation implements IGetVirtualLocation {

	@Override
	public GeoPoint getVirtualLocation(Spot spot, GeoPoint realPoint) {
		GeoPoint ret = null;
		if(realPoint != null)//保护机制
		{
			// The rectangle runs from the north-west corner (limit_lat_n, limit_lon_w) to the
			// south-east corner (limit_lat_s, limit_lon_e), and the config strings are parsed
			// again on every call.
			boolean isInside = 
					GeoUtil.inGeoRect(
							new GeoPoint(Double.parseDouble(ProjectConfig.limit_lat_n), Double.parseDouble(ProjectConfig.limit_lon_w)),
							new GeoPoint(Double.parseDouble(ProjectConfig.limit_lat_s), Double.parseDouble(ProjectConfig.limit_lon_e)),
							realPoint);
			if(isInside)
			{
				ret = new GeoPoint(realPoint.getLatitude(), realPoint.getLongitude());
			}
			else
			{
				// Outside the rectangle with no spot, the result stays null.
				if(null != spot)
					ret = new GeoPoint(spot.getEntryPoint().getLatitude(), spot.getEntryPoint().getLongitude());
			}
				
		}
		return ret;
	}

}
