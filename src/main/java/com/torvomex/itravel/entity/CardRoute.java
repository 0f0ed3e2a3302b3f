/*
 * Serializable record of one route shown in a scenic-area introduction, holding an id, name, note,
 * days text, two picture URLs and a sequence number, each with a plain getter and setter.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;

// 景区介绍线路数据
public class CardRoute implements Serializable {
	/**
	 * Keep this fixed so serialized instances stay readable; changing it makes older ones fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 7403064098418318085L;

	private int route_id;
	private String name;
	private String note;
	private String days;
	private String medium_url;
	private String pic_url;
	private int seq;

	public CardRoute() {
	}

	/**
	 * Fills only id, name, note and pic_url; days and medium_url stay null and seq stays 0 until
	 * their setters run.
	 */
	public CardRoute(int route_id, String name, String note, String pic_url) {
		this.route_id = route_id;
		this.name = name;
		this.note = note;
		this.pic_url = pic_url;
	}

	public int getRoute_id() {
		return route_id;
	}

	public void setRoute_id(int route_id) {
		this.route_id = route_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setMedium_url(String medium_url) {
		this.medium_url = medium_url;
	}

	public String getMedium_url() {
		return medium_url;
	}
	
	public int getSeq(){
		return seq;
	}
	
	public void setSeq(int seq){
		this.seq = seq;
	}

}
