/*
 * Mutable data holder that puts area fields, spot fields, two counters and a list of Mark objects
 * in one object. Nothing links or checks the fields against each other, and values such as times
 * and ticket price stay as strings with no parsing. Apart from the mark list, every field keeps
 * its Java default (0 or null) until its setter runs.
 */
package com.torvomex.itravel.entity;

import java.util.ArrayList;
import java.util.List;

public class AreaMarks {
	private int    area_id;
	private int     pic_id;
	private String area_name;
	private String area_type; 
	private String area_level;
	private String ticket_price;
	private String site;
	private String address;
	private String area_shortnote;
	private String area_note;
	private String open_time; 
	private String close_time;
	/**
	 * Starts as an empty list, so getMark never returns null unless setMark is passed null;
	 * setMark stores the caller's list reference and does not copy its entries, so later changes
	 * by either side show in both.
	 */
	private List<Mark>  mark = new ArrayList<Mark>();
	
	/**
	 * The spot fields sit beside the area fields without any tie between spot_id and area_id, so a
	 * caller must fill whichever set it needs.
	 */
	private int spot_id;
    private String spot_name;
    private String spot_type;
    private String spot_note;
    /**
     * Counters default to 0, which reads the same as a real zero count from the source.
     */
    private int mark_cnt;
    private int yearn_cnt;
    
    /**
     * Set separately from area_type; no code here derives one from the other, so the two can
     * disagree if only one is updated.
     */
    private String area_type_cn;
    
	public int getArea_id() {
		return area_id;
	}
	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}
	public int getPic_id() {
		return pic_id;
	}
	public void setPic_id(int pic_id) {
		this.pic_id = pic_id;
	}
	public String getArea_name() {
		return area_name;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
	public String getArea_type() {
		return area_type;
	}
	public void setArea_type(String area_type) {
		this.area_type = area_type;
	}
	public String getArea_level() {
		return area_level;
	}
	public void setArea_level(String area_level) {
		this.area_level = area_level;
	}
	public String getTicket_price() {
		return ticket_price;
	}
	public void setTicket_price(String ticket_price) {
		this.ticket_price = ticket_price;
	}
	public String getSite() {
		return site;
	}
	public void setSite(String site) {
		this.site = site;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getArea_shortnote() {
		return area_shortnote;
	}
	public void setArea_shortnote(String area_shortnote) {
		this.area_shortnote = area_shortnote;
	}
	public String getArea_note() {
		return area_note;
	}
	public void setArea_note(String area_note) {
		this.area_note = area_note;
	}
	public String getOpen_time() {
		return open_time;
	}
	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}
	public String getClose_time() {
		return close_time;
	}
	public void setClose_time(String close_time) {
		this.close_time = close_time;
	}
	public void setMark(List<Mark> mark) {
		this.mark = mark;
	}
	public List<Mark> getMark() {
		return mark;
	}
	public void setSpot_id(int spot_id) {
		this.spot_id = spot_id;
	}
	public int getSpot_id() {
		return spot_id;
	}
	public void setSpot_name(String spot_name) {
		this.spot_name = spot_name;
	}
	public String getSpot_name() {
		return spot_name;
	}
	public void setSpot_type(String spot_type) {
		this.spot_type = spot_type;
	}
	public String getSpot_type() {
		return spot_type;
	}
	public void setSpot_note(String spot_note) {
		this.spot_note = spot_note;
	}
	public String getSpot_note() {
		return spot_note;
	}
	public int getMark_cnt() {
		return mark_cnt;
	}
	public void setMark_cnt(int mark_cnt) {
		this.mark_cnt = mark_cnt;
	}
	public int getYearn_cnt() {
		return yearn_cnt;
	}
	public void setYearn_cnt(int yearn_cnt) {
		this.yearn_cnt = yearn_cnt;
	}
	public void setArea_type_cn(String area_type_cn) {
		this.area_type_cn = area_type_cn;
	}
	public String getArea_type_cn() {
		return area_type_cn;
	}
}
