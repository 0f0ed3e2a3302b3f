package com.torvomex.itravel.map;

import com.torvomex.android.map.GeoPoint;

/**
 * Keeps degrees and microdegrees side by side; the constructors and setters keep the two in step.
 */
public class GeoPointEx {
	
	/**
	 * 纬度(double)
	 */
	private double latitude;
	
	/**
	 * 纬度(int)
	 */
	private int latitudeE6;
	
	/**
	 * 经度(double)
	 */
	private double longitude;
	
	/**
	 * 经度(int)
	 */
	private int longitudeE6;
	
	/**
	 * 构造函数
	 * 
	 * @param latitude			纬度
	 * @param longitude			经度
	 */
	public GeoPointEx(double latitude, double longitude) {
		this.latitude = latitude;
		// The cast truncates toward zero, so 39.9999999 becomes 39999999.
		this.latitudeE6 = (int) (latitude * 1E6);
		this.longitude = longitude;
		this.longitudeE6 = (int) (longitude * 1E6);		
	}
	
	/**
	 * 构造函数
	 * 
	 * @param latitudeE6		纬度
	 * @param longitudeE6		经度
	 */
	public GeoPointEx(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.latitude = latitudeE6 / 1E6;
		this.longitudeE6 = longitudeE6;
		this.longitude = longitudeE6 / 1E6;		
	}

	/**
	 * 获取纬度
	 * 
	 * @return 纬度
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * 设置纬度
	 * 
	 * @param latitude 纬度
	 */
	public void setLatitude(double latitude) {
		// Updates the double and latitudeE6 together; the same goes for the other
		// setters.
		this.latitude = latitude;
		this.latitudeE6 = (int) (latitude * 1E6);
	}
	
	/**
	 * 获取纬度
	 * 
	 * @return 纬度
	 */
	public int getLatitudeE6() {
		return latitudeE6;
	}

	/**
	 * 设置纬度
	 * 
	 * @param latitudeE6 纬度
	 */
	public void setLatitudeE6(int latitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.latitude = latitudeE6 / 1E6;
	}

	/**
	 * 获取经度
	 * 
	 * @return 经度
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * 设置经度
	 * 
	 * @param longitude 经度
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
		this.longitudeE6 = (int) (longitude * 1E6);
	}
	
	/**
	 * 获取经度
	 * 
	 * @return 经度
	 */
	public int getLongitudeE6() {
		return longitudeE6;
	}

	/**
	 * 设置经度
	 * 
	 * @param longitudeE6 经度
	 */
	public void setLongitudeE6(int longitudeE6) {
		this.longitudeE6 = longitudeE6;
		this.longitude = longitudeE6 / 1E6;
	}
	
	/**
	 * GeoPoint类型转化为GeoPointEx
	 * 
	 * @param geoPoint GeoPoint类型
	 */
	public static GeoPointEx parse(GeoPoint geoPoint) {
		return new GeoPointEx(geoPoint.getLatitudeE6(), geoPoint.getLongitudeE6());				
	}
	
	/**
	 * Google地图的GeoPoint类型转化为GeoPointEx
	 * 
	 * @param geoPoint GeoPoint类型
	 */
	public static GeoPointEx parse(com.google.android.maps.GeoPoint geoPoint) {
		return new GeoPointEx(geoPoint.getLatitudeE6(), geoPoint.getLongitudeE6());				
	}
	
	/**
	 * 高德地图的GeoPoint类型转化为GeoPointEx
	 * 
	 * @param geoPoint GeoPoint类型
	 */
	public static GeoPointEx parse(com.mapabc.mapapi.GeoPoint geoPoint) {
		return new GeoPointEx(geoPoint.getLatitudeE6(), geoPoint.getLongitudeE6());				
	}
	
	/**
	 * GeoPointEx转化为Google地图的GeoPoint类型
	 * 
	 * @param gpe
	 * @return Google地图的GeoPoint类型
	 */
	public static com.google.android.maps.GeoPoint toGoogleGeoPoint(GeoPointEx gpe) {
		return new com.google.android.maps.GeoPoint(gpe.getLatitudeE6(), gpe.getLongitudeE6());
	}
	
	/**
	 * GeoPointEx转化为高德地图的GeoPoint类型
	 * 
	 * @param gpe
	 * @return 高德地图的GeoPoint类型
	 */
	public static com.mapabc.mapapi.GeoPoint toMapabcGeoPoint(GeoPointEx gpe) {
		return new com.mapabc.mapapi.GeoPoint(gpe.getLatitudeE6(), gpe.getLongitudeE6());
	}
}
