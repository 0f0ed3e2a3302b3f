/*
 * Serializable position record with latitude, longitude, altitude, accuracy radius, address and
 * city name. The no-argument constructor starts at a fixed Beijing landmark and, when
 * ProjectConfig.limit_location is set, replaces the coordinates and address with ProjectConfig
 * strings. The coordinate setters cut values to six decimal places, while the two-argument
 * constructor stores them unchanged.
 */
package net.torverex.android.library.entity;

import java.io.Serializable;

import net.torverex.android.library.util.ProjectConfig;

public class MyLocation implements Serializable {
	private static final long serialVersionUID = -7105886757879886712L;
	// 天安门广场的经纬度
	public final static  double TAM_lat = +39.89897027777778;// 纬度
	public final static  double TAM_lon = +116.39165027777777;// 经度

	private float Radius;
	private double latitude;// 纬度
	private double longitude;// 经度
	private double altitude;// 海拔
	private String address;// 位置信息
	private String city_name;

	public MyLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * 构造函数,默认是北京的经纬度
	 */
	public MyLocation() {
		this.latitude = TAM_lat;

		this.longitude = TAM_lon;
		this.address = "北京市东城区天安门广场";
		this.city_name = "北京";

		// If parsing fails, the stack trace is printed and the default coordinates stay; if only
		// the longitude fails, the latitude has already changed. The address is replaced either
		// way, and city_name keeps its default.
		if(ProjectConfig.limit_location){
			try{
				this.setLatitude(Double.parseDouble(ProjectConfig.limit_lat));
				this.setLongitude(Double.parseDouble(ProjectConfig.limit_lon));
			}catch(Exception ex){
				ex.printStackTrace();
			}

			this.setAddress(ProjectConfig.limit_addr);
		}
	}

	public float getRadius() {
		return Radius;
	}

	public void setRadius(float radius) {
		Radius = radius;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		// The int cast truncates toward zero rather than rounding: 39.1234569 becomes 39123456,
		// then 39.123456, and -116.9999999 becomes -116.999999.
		int temp = (int) (latitude * 1E6);
		this.latitude = temp / 1E6;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		int temp = (int) (longitude * 1E6);
		this.longitude = temp / 1E6;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String City_name) {
		city_name = City_name;
	}

}
