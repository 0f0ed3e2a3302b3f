/*
 * Computes distances in metres between map coordinates and looks up an address name for a point.
 * The GeoPoint overloads, for both map libraries, turn microdegree integers into degrees and pass
 * them to the haversine version, which uses a spherical earth of radius EARTH_RADIUS.
 * caclDistance2 uses Location.distanceTo instead. getAddressByLatLng asks FastLQuery for area data
 * and falls back to a destination name.
 */
package com.torvomex.itravel.tools;

import android.content.Context;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.service.FastLQuery;

import java.util.List;
import java.util.Map;

public class GeoHelper {
	/**
	 * 地球半径
	 */
	public final static double EARTH_RADIUS = 6378137.0;

	public static int ms2md(int sts) {
		// Divides by 3.6 and truncates toward zero, for example 100 gives 27.
		return (int) (sts / 3.6);
	}

	/**
	 * 
	 * @param centerPoint
	 *            中心点坐标
	 * @param latSpan
	 *            地图可视区域纬度范围 <i>经过除以1E6</i>
	 * @param lngSpan
	 *            地图可视区域经度范围 <i>经过除以1E6</i>
	 */
	public static double caclDistance(GeoPoint centerPoint, int latSpan,
			int lngSpan) {
		// 计算地图从中心点到边缘的距离

		double latSpanD = latSpan / 1E6;
		// Measures from the center to the corner offset by half of both spans, which is a
		// diagonal, not the distance to an edge. For example a center latitude of 30 with latSpan
		// 2000000 gives lat2 31. Past 81 degrees north or 180 east, the opposite corner is used
		// instead.
		double lngSpanD = lngSpan / 1E6;
		double lat1 = centerPoint.getLatitudeE6() / 1E6;
		double lat2 = lat1 + latSpanD / 2;
		// 当中心坐标为极北时
		if (lat2 > 81) {
			lat2 = lat1 - latSpanD / 2;
		}
		double lng1 = centerPoint.getLongitudeE6() / 1E6;
		double lng2 = lng1 + lngSpanD / 2;
		// 当中心坐标为极东时
		if (lng2 > 180) {
			lng2 = lng1 - lngSpanD / 2;
		}
		return caclDistance(lat1, lat2, lng1, lng2);
	}

	/**
	 * 
	 * @param centerPoint
	 *            中心点坐标
	 * @param latSpan
	 *            地图可视区域纬度范围 <i>经过除以1E6</i>
	 * @param lngSpan
	 *            地图可视区域经度范围 <i>经过除以1E6</i>
	 */
	public static double caclDistance(com.mapabc.mapapi.GeoPoint centerPoint,
			int latSpan, int lngSpan) {
		// 计算地图从中心点到边缘的距离

		double latSpanD = latSpan / 1E6;
		// Same steps as the GeoPoint overload above, for the other map library's point type.
		double lngSpanD = lngSpan / 1E6;
		double lat1 = centerPoint.getLatitudeE6() / 1E6;
		double lat2 = lat1 + latSpanD / 2;
		// 当中心坐标为极北时
		if (lat2 > 81) {
			lat2 = lat1 - latSpanD / 2;
		}
		double lng1 = centerPoint.getLongitudeE6() / 1E6;
		double lng2 = lng1 + lngSpanD / 2;
		// 当中心坐标为极东时
		if (lng2 > 180) {
			lng2 = lng1 - lngSpanD / 2;
		}
		return caclDistance(lat1, lat2, lng1, lng2);
	}

	public static double caclDistance(GeoPoint geoPoint1, GeoPoint geoPoint2) {
		double lat1 = geoPoint1.getLatitudeE6() / 1E6;
		double lat2 = geoPoint2.getLatitudeE6() / 1E6;
		double lng1 = geoPoint1.getLongitudeE6() / 1E6;
		double lng2 = geoPoint2.getLongitudeE6() / 1E6;
		return caclDistance(lat1, lat2, lng1, lng2);
	}

	public static double caclDistance(com.mapabc.mapapi.GeoPoint geoPoint1,
			com.mapabc.mapapi.GeoPoint geoPoint2) {
		double lat1 = geoPoint1.getLatitudeE6() / 1E6;
		double lat2 = geoPoint2.getLatitudeE6() / 1E6;
		double lng1 = geoPoint1.getLongitudeE6() / 1E6;
		double lng2 = geoPoint2.getLongitudeE6() / 1E6;
		return caclDistance(lat1, lat2, lng1, lng2);
	}

	/**
	 * 用Android的Location.distanceTo计算两个地理坐标之间的距离
	 */
	public static double caclDistance2(GeoPoint geoPoint1, GeoPoint geoPoint2) {
	    // The provider string only labels the Location objects. distanceTo returns float metres,
	    // widened here, and may differ slightly from the spherical haversine result.
	    Location locationA = new Location("gps");
	    locationA.setLatitude(geoPoint1.getLatitudeE6() / 1E6);
	    locationA.setLongitude(geoPoint1.getLongitudeE6()/ 1E6);

	    Location locationB = new Location("gps");
	    locationB.setLatitude(geoPoint2.getLatitudeE6() / 1E6);
	    locationB.setLongitude(geoPoint2.getLongitudeE6() / 1E6);
	    return locationA.distanceTo(locationB);//距离（米）
	}
	
	

	/**
	 * 用Android的Location.distanceTo计算两个地理坐标之间的距离
	 */
	public static double caclDistance2(com.mapabc.mapapi.GeoPoint geoPoint1, com.mapabc.mapapi.GeoPoint geoPoint2) {
	    Location locationA = new Location("gps");
	    locationA.setLatitude(geoPoint1.getLatitudeE6() / 1E6);
	    locationA.setLongitude(geoPoint1.getLongitudeE6()/ 1E6);

	    Location locationB = new Location("gps");
	    locationB.setLatitude(geoPoint2.getLatitudeE6() / 1E6);
	    locationB.setLongitude(geoPoint2.getLongitudeE6() / 1E6);
	    return locationA.distanceTo(locationB);//距离（米）
	}
	
	
	/**
	 * 
	 * @param lat1E6
	 * @param lat2E6
	 * @param lng1E6
	 * @param lng2E6
	 * @return 单位为米
	 */
	public static double caclDistance(int lat1E6, int lat2E6, int lng1E6,
			int lng2E6) {
		// Division by the double 1E6 keeps the fractional degrees instead of truncating them.
		return caclDistance(lat1E6 / 1E6, lat2E6 / 1E6, lng1E6 / 1E6,
				lng2E6 / 1E6);
	}

	/**
	 * 通过经纬度获取距离(单位：米)
	 * 
	 * @param lat1
	 *            纬度
	 * @param lat2
	 *            纬度
	 * @param lng1
	 *            经度
	 * @param lng2
	 *            经度
	 */
	public static double caclDistance(double lat1, double lat2, double lng1,
			double lng2) {
		// radLat1 and radLng1 hold the differences in radians. As a worked example, points at
		// longitude 0 and 1 on the equator give a = sin²(0.0087266) ≈ 7.615e-5 and c ≈ 0.0174533,
		// so d ≈ 111319 m.
		double radLat1 = Math.toRadians(lat2 - lat1);

		double radLng1 = Math.toRadians(lng2 - lng1);
		double a = Math.sin(radLat1 / 2) * Math.sin(radLat1 / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(radLng1 / 2) * Math.sin(radLng1 / 2);
		// The atan2 form keeps the angle accurate when a is close to 0 or 1.
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double d = EARTH_RADIUS * c;
		return d;
	}

	public static String getAddressByLatLng(Context ctx, double lat, double lng) {
		// Stays empty when the call fails, the result is not "OK", the data map is empty, or the
		// first area is null.
		String addressName = "";
		FastLQuery fastLQuery = new FastLQuery(ctx);
		CallResult cr = fastLQuery.getLocationInfo(lat, lng, "AREA", 1);
		if(cr!=null && cr.getResult().equals("OK")){
			Map<String,List> map = (Map<String,List>)cr.getData();
			if(map!=null && map.size()>0){
				// Uses the first Area's name; if the "area" list is missing or empty, the result's
				// destination name is used instead.
				List l = (List)map.get("area");
				if(l!=null && l.size()>0){
					Area area = (Area)l.get(0);
					if(area!=null)
						addressName = area.getArea_name();
				}else{
					addressName = cr.getDest_name();
				}
			}
		}
		return addressName;
	}
}
