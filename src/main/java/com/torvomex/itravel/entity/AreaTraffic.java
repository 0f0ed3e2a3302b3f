/*
 * Mutable data holder of several ids, two time strings, a picture URL, a note and two wiki fields,
 * exposed through plain getters and setters. It declares no constructor, so ids read 0 and strings
 * read null until set.
 */
package com.torvomex.itravel.entity;

public class AreaTraffic {
	/**
	 * Area, spot, poi, subs and wifi ids sit side by side. Nothing here enforces which of them is
	 * filled, and an unset one reads as 0.
	 */
	private int area_id;
	
	private int wifi_id;
	
	private int spot_id;

	private int poi_id;

	private int subs_id;

	/**
	 * Time values are kept as raw strings, with no parsing or format check.
	 */
	private String create_time;

	private String mod_time;

	private String pic_url;

	private String note;
	
	private String wiki_topic;
	
	private String wiki_type;
	
	public int getWifi_id() {
		return wifi_id;
	}

	public void setWifi_id(int wifi_id) {
		this.wifi_id = wifi_id;
	}

	public String getWiki_topic() {
		return wiki_topic;
	}

	public void setWiki_topic(String wiki_topic) {
		this.wiki_topic = wiki_topic;
	}

	public String getWiki_type() {
		return wiki_type;
	}

	public void setWiki_type(String wiki_type) {
		this.wiki_type = wiki_type;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getArea_id() {
		return area_id;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}

	public int getSpot_id() {
		return spot_id;
	}

	public void setSpot_id(int spot_id) {
		this.spot_id = spot_id;
	}

	public int getPoi_id() {
		return poi_id;
	}

	public void setPoi_id(int poi_id) {
		this.poi_id = poi_id;
	}

	public int getSubs_id() {
		return subs_id;
	}

	public void setSubs_id(int subs_id) {
		this.subs_id = subs_id;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getMod_time() {
		return mod_time;
	}

	public void setMod_time(String mod_time) {
		this.mod_time = mod_time;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getPic_url() {
		return pic_url;
	}
	
}
