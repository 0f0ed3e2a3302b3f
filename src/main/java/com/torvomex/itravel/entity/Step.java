/*
 * Describes one stop of a track. It holds the track id, the stop's position in it via l_order, and
 * the spot's id, area, name, note, price, type and entrance coordinates. It also holds the
 * heading, distance and time to the next spot. The entrance setters derive the E6 values by
 * dividing by 3.6. toString and getKey build the same "t:<track>-s:<spot>" string, so a Step's
 * string form matches a key built from its ids.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;

public class Step implements Serializable {
	private static final long serialVersionUID = 1L;

	private int track_id;
	private int l_order;
	private int spot_id;
	private int area_id;
	private String spot_name;
	private String spot_note;
	private String ticket_price;
	private String spot_type;
	private int ent_longitude;
	private int ent_latitude;

	private int longitudeE6;
	private int latitudeE6;

	// 前往下一个景点的方向, next_spot为null时，此无效
	private String next_heading;
	// 前往下一个景点的距离, next_spot为null时，此无效
	private String next_distance;
	// 前往下一个景点的时间, next_spot为null时，此无效

	private String next_time;
	
	//下一个景点
	private String next_spot;

	public String getNext_heading() {
		return next_heading;
	}

	public void setNext_heading(String next_heading) {
		this.next_heading = next_heading;
	}

	public String getNext_distance() {
		return next_distance;
	}

	public void setNext_distance(String next_distance) {
		this.next_distance = next_distance;
	}

	public String getNext_time() {
		return next_time;
	}

	public void setNext_time(String next_time) {
		this.next_time = next_time;
	}

	public int getL_order() {
		return l_order;
	}

	public void setL_order(int l_order) {
		this.l_order = l_order;
	}

	public int getSpot_id() {
		return spot_id;
	}

	public void setSpot_id(int spot_id) {
		this.spot_id = spot_id;
	}

	public int getArea_id() {
		return area_id;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}

	public String getSpot_name() {
		return spot_name;
	}

	public void setSpot_name(String spot_name) {
		this.spot_name = spot_name;
	}

	public String getSpot_note() {
		return spot_note;
	}

	public void setSpot_note(String spot_note) {
		this.spot_note = spot_note;
	}

	public String getTicket_price() {
		return ticket_price;
	}

	public void setTicket_price(String ticket_price) {
		this.ticket_price = ticket_price;
	}

	public String getSpot_type() {
		return spot_type;
	}

	public void setSpot_type(String spot_type) {
		this.spot_type = spot_type;
	}

	public int getEnt_longitude() {
		return ent_longitude;
	}

	public void setEnt_longitude(int ent_longitude) {
		this.ent_longitude = ent_longitude;
		// Dividing by 3.6 and casting truncates toward zero: 360 gives 100, 10 gives 2 (from
		// 2.77...), and -10 gives -2. There is no E6 setter, so this is the only way the value
		// changes.
		this.longitudeE6 = (int) ((double) ent_longitude / 3.6);
	}

	public int getEnt_latitude() {
		return ent_latitude;
	}

	public void setEnt_latitude(int ent_latitude) {
		this.ent_latitude = ent_latitude;
		// Same conversion as for the longitude, e.g. 36 becomes 10.
		this.latitudeE6 = (int) ((double) ent_latitude / 3.6);
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getTrack_id() {
		return track_id;
	}

	public void setTrack_id(int track_id) {
		this.track_id = track_id;
	}
	
	public void setNext_spot(String next_spot) {
		this.next_spot = next_spot;
	}

	public String getNext_spot() {
		return next_spot;
	}

	@Override
	public String toString() {
		return getKey(track_id, spot_id);
	}
	
	/**
	 * Formats the ids into the shared key, e.g. track 5 and spot 12 give "t:5-s:12".
	 */
	public static String getKey(int track_id, int spot_id){
		return String.format("t:%d-s:%d", track_id, spot_id);
	}

}
