package com.torvomex.itravel.entity;

import java.io.Serializable;

/**
 * An area of a city in the province list (GetAreaCnt).
 */
public class CityArea implements Serializable {

	/**
	 * Changing this value makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private int area_id;
	private String area_name;

	public int getArea_id() {
		return area_id;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

}
