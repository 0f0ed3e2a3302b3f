/*
 * Serializable record for one facility point: id, name, note, type and an integer position, set
 * and read through plain accessors with no checks or unit conversion.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;

/**
 * 设施点 of an area; latitude and longitude in milliarcseconds.
 */
public class Fpoint implements Serializable {

	/**
	 * Fixed, so serialization does not derive an id from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private int fpoint_id;
	private String fpoint_name;
	private String fpoint_note;
	private String fpoint_type;
	/**
	 * Whole milliarcseconds: one degree is 3,600,000, so even 180 degrees (648,000,000) fits in an
	 * int.
	 */
	private int latitude;
	private int longitude;

	public int getFpoint_id() {
		return fpoint_id;
	}

	public void setFpoint_id(int fpoint_id) {
		this.fpoint_id = fpoint_id;
	}

	public String getFpoint_name() {
		return fpoint_name;
	}

	public void setFpoint_name(String fpoint_name) {
		this.fpoint_name = fpoint_name;
	}

	public String getFpoint_note() {
		return fpoint_note;
	}

	public void setFpoint_note(String fpoint_note) {
		this.fpoint_note = fpoint_note;
	}

	public String getFpoint_type() {
		return fpoint_type;
	}

	public void setFpoint_type(String fpoint_type) {
		this.fpoint_type = fpoint_type;
	}

	public int getLatitude() {
		return latitude;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	public int getLongitude() {
		return longitude;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

}
