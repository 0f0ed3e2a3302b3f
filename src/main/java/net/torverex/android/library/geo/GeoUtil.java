package net.torverex.android.library.geo;

import java.util.List;

import net.torverex.android.library.entity.Spot;

public class GeoUtil {

	private static double rad(double d) {
		return d * Math.PI / 180;
	}

	/**
	 * 计算两个经纬度之间的地图距离
	 * 
	 * @param p1 坐标点1
	 * @param p2 坐标点2
	 * @return 返回的是千米单位
	 */
	public static double getDistance(GeoPoint p1, GeoPoint p2) {
		return getDistance(p1.getLatitude(), p1.getLongitude(), p2.getLatitude(), p2.getLongitude());
	}
	
	/**
	 * 计算两个经纬度之间的地图距离,返回的是千米单位
	 * 
	 * @param latitude1 纬度1
	 * @param longitude1 经度1
	 * @param latitude2 纬度2
	 * @param longitude2 经度2
	 * @return 返回的是千米单位
	 */
	public static double getDistance(
			double latitude1, double longitude1,
			double latitude2, double longitude2) {
		double radLat1 = rad(latitude1);
		double radLat2 = rad(latitude2);
		double a = radLat1 - radLat2;
		double b = rad(longitude1) - rad(longitude2);
		// Haversine formula: a and b are the latitude and longitude differences in radians.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		// Result is in kilometres; one degree of longitude at the equator gives about 111.3 km.
		s = s * 6378.137;// 地球半径：6378.137（千米）
		return s;
	}
	
	/**
	 * 获取最近的景点
	 * @param src 景点列表
	 * @param refPoint 参考的坐标点
	 * @return 最近的景点, 无则为null
	 */
	public static Spot getNearestSpot(List<Spot> src, GeoPoint refPoint) {
		if (refPoint == null)
			return null;
		// Passes longitude first to match the overload's argument order.
		return getNearestSpot(src, refPoint.getLongitude(), refPoint.getLatitude());
	}
	
	/**
	 * 获取最近的景点
	 * @param src 景点列表
	 * @param refLongitude 参考点经度
	 * @param refLatitude 参考点纬度
	 * @return 最近的景点, 无则为null
	 */
	public static Spot getNearestSpot(List<Spot> src, double refLongitude, double refLatitude) {
		Spot tempSpot = null;
		double dis = -1;
		if (src != null) {
			for (Spot t : src) {
				// GeoPoint here takes longitude before latitude, following the argument order of
				// this call.
				double tempDis = getDistance(t.getCenterGeoPoint(), new GeoPoint(refLongitude, refLatitude));
				// The first spot seeds the minimum; on ties the earlier spot wins because the test
				// is strict.
				if (tempSpot == null) {
					tempSpot = t;
					dis = tempDis;
				} else if (dis > tempDis) {
					tempSpot = t;
					dis = tempDis;
				}
			}
		}
		// Null when src is null or empty.
		return tempSpot;
	}
	
	/**
	 * 判断点是否在矩形内
	 * @param ltPoint 矩形左上坐标
	 * @param rbPoint 矩形右下坐标
	 * @param point 待测坐标
	 * @return 是否在矩形内, 任一参数为null时为false
	 */
	public static boolean inGeoRect(GeoPoint ltPoint, GeoPoint rbPoint, GeoPoint point) {
		if (ltPoint == null || rbPoint == null || point == null)
			return false;
		return inGeoRect(ltPoint.getLatitude(), ltPoint.getLongitude(), rbPoint.getLatitude(), rbPoint.getLongitude(), point.getLatitude(), point.getLongitude());
	}
	
	/**
	 * 判断点是否在矩形内
	 * @param ltLatitude 左上坐标纬度
	 * @param ltLongitude 左上坐标经度
	 * @param rbLatitude 右下坐标纬度
	 * @param rbLongitude 右下坐标经度
	 * @param latitude 待测坐标纬度
	 * @param longitude 待测坐标经度
	 * @return 是否在矩形内
	 */
	public static boolean inGeoRect(double ltLatitude, double ltLongitude/* LEFTTOP */, double rbLatitude, double rbLongitude/* RIGHTBOTTOM */, double latitude, double longitude) {
		// Assumes the top-left has the greater latitude and smaller longitude; a box crossing the
		// 180th meridian always returns false. Edges count as inside.
		return longitude >= ltLongitude && longitude <= rbLongitude && latitude <= ltLatitude && latitude >= rbLatitude;
	}
}
