/*
 * Serializable travel card record: number, type, mobile and validity times, all kept as strings
 * with plain accessors.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;

/**
 * 旅游卡 (GetCardInfo); the dates are yyyy-MM-dd HH:mm:ss.
 */
public class Card implements Serializable {

	private static final long serialVersionUID = 1L;

	private String card_nbr;
	private String type;
	private String mobile;
	/**
	 * The times stay strings; nothing here parses or compares them.
	 */
	private String active_time;
	private String end_time;

	public String getCard_nbr() {
		return card_nbr;
	}

	public void setCard_nbr(String card_nbr) {
		this.card_nbr = card_nbr;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getActive_time() {
		return active_time;
	}

	public void setActive_time(String active_time) {
		this.active_time = active_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

}
