/*
 * One recently viewed area: its id, name, picture, address, cooperation flag and an update
 * timestamp, as held in a local table row.
 */
package com.torvomex.itravel.entity;

import java.sql.Timestamp;

/**
 * 最近浏览: one row of the recently_view table.
 */
public class RecentlyRecord {

	private int area_id;
	private String area_name;
	private String pic_url;
	private String address;
	/**
	 * Already a boolean here, so any "Y" text must be converted before setAppoint is called,
	 * unlike in MarkInfo.
	 */
	private boolean appoint;
	/**
	 * A java.sql.Timestamp, so it keeps sub-second precision; null until set.
	 */
	private Timestamp update_time;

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

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isAppoint() {
		return appoint;
	}

	public void setAppoint(boolean appoint) {
		this.appoint = appoint;
	}

	public Timestamp getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(Timestamp update_time) {
		this.update_time = update_time;
	}

}
