/*
 * Mutable record for one sub-spot inside an area: id, name, note and image URL have getters and
 * setters, while the distance and the pair of coordinates are exposed only through getters in this
 * class.
 */
package net.torverex.android.library.entity;

/**
 * 景区内的景点（子景点）
 */
public class PoiInfo {
	private int id;
	private String area_name;
	private String area_note;
	private String imageUrl;
	private double distance;// 千米
	private double c_latitude;
	private double c_longitude;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public String getArea_note() {
		return area_note;
	}

	public void setArea_note(String area_note) {
		this.area_note = area_note;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public double getDistance() {
		return distance;
	}

	public double getC_latitude() {
		return c_latitude;
	}

	public double getC_longitude() {
		return c_longitude;
	}
}
