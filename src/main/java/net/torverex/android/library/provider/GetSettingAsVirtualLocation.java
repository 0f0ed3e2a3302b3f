/*
 * Runs the same rectangle test as the nearest-spot variant. A real point outside the configured
 * rectangle is replaced by the fixed configured point (limit_lat, limit_lon), so the spot argument
 * is never read.
 */
package net.torverex.android.library.provider;

import net.torverex.android.library.entity.Spot;
import net.torverex.android.library.geo.GeoPoint;
import net.torverex.android.library.geo.GeoUtil;
import net.torverex.android.library.util.ProjectConfig;

/**
 * 如果当前位置是真实数据源，则
 * 1）如果在景点保护内，用真实位置代替
 * 2）如果不在景点保护内，用相关配置代替
 * 
 */
public class GetSettingAsVirtualLocation implements IGetVirtualLocation {

	@Override
	public GeoPoint getVirtualLocation(Spot spot, GeoPoint realPoint) {
		GeoPoint ret = null;
		// A null realPoint returns null before any config value is parsed.
		if(realPoint != null)//保护机制
		{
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
				// Every outside point maps to this one configured point, whatever its distance
				// from the rectangle.
				ret = new GeoPoint(Double.parseDouble(ProjectConfig.limit_lat), Double.parseDouble(ProjectConfig.limit_lon));
			}
				
		}
		return ret;
	}

}
