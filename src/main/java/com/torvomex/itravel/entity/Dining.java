/*
 * Serializable dining record of an area. Each coordinate is kept twice: the raw value as given and
 * a microdegree copy. Each coordinate setter recomputes its copy with GeoHelper.ms2md, so the two
 * stay in step. The E6 values have no setters and are derived only through those setters.
 */
package com.torvomex.itravel.entity;

import com.torvomex.itravel.tools.GeoHelper;
import java.io.Serializable;

/**
 * 餐饮 of an area; latitude and longitude in milliarcseconds, their E6 values derived from them.
 */
public class Dining implements Serializable {

	private static final long serialVersionUID = 1L;

	private int dining_id;
	private String dining_name;
	private String dining_note;
	private String dining_type;
	private int latitude;
	private int longitude;
	/**
	 * Set only inside setLatitude and setLongitude; they stay 0 until those are called.
	 */
	private int latitudeE6;
	private int longitudeE6;

	public int getDining_id() {
		return dining_id;
	}

	public void setDining_id(int dining_id) {
		this.dining_id = dining_id;
	}

	public String getDining_name() {
		return dining_name;
	}

	public void setDining_name(String dining_name) {
		this.dining_name = dining_name;
	}

	public String getDining_note() {
		return dining_note;
	}

	public void setDining_note(String dining_note) {
		this.dining_note = dining_note;
	}

	public String getDining_type() {
		return dining_type;
	}

	public void setDining_type(String dining_type) {
		this.dining_type = dining_type;
	}

	public int getLatitude() {
		return latitude;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
		// The copy is recomputed on every set, so it always follows the latest raw value.
		this.latitudeE6 = GeoHelper.ms2md(latitude);
	}

	public int getLongitude() {
		return longitude;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
		// Recomputed in the same way as the latitude, so the two coordinates use the same
		// conversion.
		this.longitudeE6 = GeoHelper.ms2md(longitude);
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

}
