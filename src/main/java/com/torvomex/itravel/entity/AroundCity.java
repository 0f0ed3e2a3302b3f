/*
 * Serializable data holder for one region. It carries its id, parent id and name, grade, counts, a
 * centre point as ints, four edge values and text fields such as acreage and distance. It only
 * stores values through getters and setters and does no conversion or validation.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;

public class AroundCity implements Serializable {

	/**
	 * Fixed value so serialized instances stay loadable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 6786407842344583252L;
	private int region_id;
	private int parent_id;
	/**
	 * p_region_name is stored on its own and is not looked up from parent_id, so the two can
	 * disagree.
	 */
	private String region_name;
	private int region_grade;
	/**
	 * Coordinates are stored as ints exactly as supplied; no scaling happens here.
	 */
	private int latitude;
	private int longitude;
	/**
	 * Plain stored counts with no derivation from any list, defaulting to 0.
	 */
	private int area_cnt;
	private int cooparea_cnt;
	/**
	 * Four edge values, east and west longitude and north and south latitude. Nothing here checks
	 * their order, such as west not exceeding east.
	 */
	private int e_longitude;
	private int n_latitude;
	private int w_longitude;
	private int s_latitude;
	/**
	 * acreage and distance are strings, unlike the numeric distance in AreaPeripheral, so callers
	 * must parse them before comparing or sorting.
	 */
	private String acreage;
	private String region_type;
	private String p_region_name;
	private String distance;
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
	public int getRegion_grade() {
		return region_grade;
	}
	public void setRegion_grade(int region_grade) {
		this.region_grade = region_grade;
	}
	public int getE_longitude() {
		return e_longitude;
	}
	public void setE_longitude(int e_longitude) {
		this.e_longitude = e_longitude;
	}
	public int getN_latitude() {
		return n_latitude;
	}
	public void setN_latitude(int n_latitude) {
		this.n_latitude = n_latitude;
	}
	public int getW_longitude() {
		return w_longitude;
	}
	public void setW_longitude(int w_longitude) {
		this.w_longitude = w_longitude;
	}
	public int getS_latitude() {
		return s_latitude;
	}
	public void setS_latitude(int s_latitude) {
		this.s_latitude = s_latitude;
	}
	public int getLongitude() {
		return longitude;
	}
	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}
	public int getLatitude() {
		return latitude;
	}
	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}
	public String getAcreage() {
		return acreage;
	}
	public void setAcreage(String acreage) {
		this.acreage = acreage;
	}
	public String getRegion_type() {
		return region_type;
	}
	public void setRegion_type(String region_type) {
		this.region_type = region_type;
	}
	public String getP_region_name() {
		return p_region_name;
	}
	public void setP_region_name(String p_region_name) {
		this.p_region_name = p_region_name;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public int getArea_cnt() {
		return area_cnt;
	}
	public void setArea_cnt(int area_cnt) {
		this.area_cnt = area_cnt;
	}
	public int getCooparea_cnt() {
		return cooparea_cnt;
	}
	public void setCooparea_cnt(int cooparea_cnt) {
		this.cooparea_cnt = cooparea_cnt;
	}
	
}
