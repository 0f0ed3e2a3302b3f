/*
 * Serializable record of one footprint left by a friend: an id, type fields, a name and
 * descriptive text, like and favourite counts, a creation time, integer coordinates and place
 * names. Every field has a plain getter and setter with no checks or derived values, so nulls and
 * any text pass through unchanged. The counts and the time are kept as strings, so callers must
 * parse them before comparing or doing arithmetic.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;

public class FriendMarks implements Serializable {

	/**
	 * Keep this value fixed: changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -3703723456136381912L;

	private int id;// 后台返回的标识
	private String type;// 类型
	private String mark_name;// 好友足迹名称
	private String note;// 足迹说明
	private String mark_cnt;// 足迹点赞数
	private String yearn_cnt;// 足迹收藏数
	private String mark_type;// 足迹类型
	private String mark_note;// 足迹描述
	private String mark_time;// 好友足迹创建时间
	private int lng;// 经度
	private int lat;// 纬度
	private String point_name;// 地点名
	private String pa_name;// 父名称

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMark_name() {
		return mark_name;
	}

	public void setMark_name(String mark_name) {
		this.mark_name = mark_name;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getMark_cnt() {
		return mark_cnt;
	}

	public void setMark_cnt(String mark_cnt) {
		this.mark_cnt = mark_cnt;
	}

	public String getYearn_cnt() {
		return yearn_cnt;
	}

	public void setYearn_cnt(String yearn_cnt) {
		this.yearn_cnt = yearn_cnt;
	}

	public String getMark_type() {
		return mark_type;
	}

	public void setMark_type(String mark_type) {
		this.mark_type = mark_type;
	}

	public String getMark_note() {
		return mark_note;
	}

	public void setMark_note(String mark_note) {
		this.mark_note = mark_note;
	}

	public String getMark_time() {
		return mark_time;
	}

	public void setMark_time(String mark_time) {
		this.mark_time = mark_time;
	}

	public int getLng() {
		return lng;
	}

	public void setLng(int lng) {
		this.lng = lng;
	}

	public int getLat() {
		return lat;
	}

	public void setLat(int lat) {
		this.lat = lat;
	}
	
	public void setPoint_name(String point_name){
		this.point_name = point_name;
	}
	
	public String getPoint_name(){
		return point_name;
	}

	public void setPa_name(String pa_name){
		this.pa_name = pa_name;
	}
	
	public String getPa_name(){
		return pa_name;
	}
}
