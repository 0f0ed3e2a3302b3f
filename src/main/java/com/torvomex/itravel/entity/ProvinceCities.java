/*
 * Serializable region record with an id, name, area count, picture URL and a list of CityArea
 * entries that starts empty.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProvinceCities implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private int region_id;
	private String region_name;
	/**
	 * The count is set on its own; nothing here ties it to the size of cityAList.
	 */
	private int area_cnt;
	private List<CityArea> cityAList = new ArrayList<CityArea>(); 
	private String pic_url;
	
	public void setRegion_id(int region_id) {
		this.region_id = region_id;
	}
	public int getRegion_id() {
		return region_id;
	}
	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}
	public String getRegion_name() {
		return region_name;
	}
	public void setArea_cnt(int area_cnt) {
		this.area_cnt = area_cnt;
	}
	public int getArea_cnt() {
		return area_cnt;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getPic_url() {
		return pic_url;
	}
	/**
	 * Replaces the list reference; passing null drops the empty default, and getCityAList then
	 * returns null.
	 */
	public void setCityAList(List<CityArea> cityAList) {
		this.cityAList = cityAList;
	}
	public List<CityArea> getCityAList() {
		return cityAList;
	}
	
}
