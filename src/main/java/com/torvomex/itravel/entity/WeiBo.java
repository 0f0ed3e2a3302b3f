/*
 * Bundles what one share post needs: an id, a position, an image path, text, an address and a
 * type, all given to the constructor at once.
 */
package com.torvomex.itravel.entity;

/**
 * 分享内容: what is shared to a weibo after a comment, sign-in or note (lat/lng in degrees).
 */
public class WeiBo {

	private int id;
	/**
	 * Degrees as doubles, unlike the integer milliarcsecond positions in Fpoint and Lodge.
	 */
	private double lat;
	private double lng;
	private String imgPath;
	private String note;
	private String address;
	private String type;

	/**
	 * The only constructor takes every field, so there is no empty instance; the setters may
	 * change any field afterwards.
	 */
	public WeiBo(int id, double lat, double lng, String imgPath, String note,
			String address, String type) {
		this.id = id;
		this.lat = lat;
		this.lng = lng;
		this.imgPath = imgPath;
		this.note = note;
		this.address = address;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
