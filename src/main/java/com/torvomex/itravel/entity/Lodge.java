/*
 * Serializable record for one lodging place: id, name, note, type and an integer position, set and
 * read through plain accessors with no checks or unit conversion.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;

/**
 * 住宿 of an area; latitude and longitude in milliarcseconds.
 */
public class Lodge implements Serializable {

	/**
	 * Fixed, so serialization does not derive an id from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private int lodge_id;
	private String lodge_name;
	private String lodge_note;
	private String lodge_type;
	/**
	 * Milliarcseconds: a latitude of 45 degrees is 162,000,000, well inside int range.
	 */
	private int latitude;
	private int longitude;

	public int getLodge_id() {
		return lodge_id;
	}

	public void setLodge_id(int lodge_id) {
		this.lodge_id = lodge_id;
	}

	public String getLodge_name() {
		return lodge_name;
	}

	public void setLodge_name(String lodge_name) {
		this.lodge_name = lodge_name;
	}

	public String getLodge_note() {
		return lodge_note;
	}

	public void setLodge_note(String lodge_note) {
		this.lodge_note = lodge_note;
	}

	public String getLodge_type() {
		return lodge_type;
	}

	public void setLodge_type(String lodge_type) {
		this.lodge_type = lodge_type;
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
