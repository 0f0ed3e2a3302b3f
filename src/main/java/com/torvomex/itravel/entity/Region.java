/*
 * Serializable node of a region tree: each region points to its parent by id, so a city links up
 * to its province.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;

/**
 * 行政区域: a province or city and its parent.
 */
public class Region implements Serializable {

	private static final long serialVersionUID = 1L;

	private int region_id;
	/**
	 * Matches another region's region_id; an unset value reads 0.
	 */
	private int parent_id;
	private String region_name;

	public int getRegion_id() {
		return region_id;
	}

	public void setRegion_id(int region_id) {
		this.region_id = region_id;
	}

	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

}
