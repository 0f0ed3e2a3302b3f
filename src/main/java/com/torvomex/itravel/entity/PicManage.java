/*
 * Serializable picture record with its own id, the id of the item it relates to, and full and
 * medium URLs; Landscape takes pic_url from it when built from a Poi.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;

public class PicManage implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int pic_id;
	private int relate_id;
	private String pic_url;
	private String medium_url;
	
	public int getPic_id() {
		return pic_id;
	}
	public void setPic_id(int pic_id) {
		this.pic_id = pic_id;
	}
	public int getRelate_id() {
		return relate_id;
	}
	public void setRelate_id(int relate_id) {
		this.relate_id = relate_id;
	}
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getMedium_url() {
		return medium_url;
	}
	public void setMedium_url(String medium_url) {
		this.medium_url = medium_url;
	}
	
	
}
