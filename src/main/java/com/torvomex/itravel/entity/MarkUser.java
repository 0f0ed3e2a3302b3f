/*
 * Serializable record of a user tied to a mark subscription: an account id, the subscription id,
 * creation time, name, nickname and a custom image URL. Each field is set and read through plain
 * accessors, with no checks and no derived values.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;

public class MarkUser implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/** 账号id */
	private int go_id;   
	/** 图钉关注id */
	private int subs_id;                
	/**
	 * Time kept as an unparsed string.
	 */
	private String create_time;            
	/** 姓名 */
	private String name;
	/** 昵称 */
	private String nick_name;         
	/** 自定义图片 */
	private String media_url;
	
	public int getGo_id() {
		return go_id;
	}
	public void setGo_id(int go_id) {
		this.go_id = go_id;
	}
	public int getSubs_id() {
		return subs_id;
	}
	public void setSubs_id(int subs_id) {
		this.subs_id = subs_id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public void setMedia_url(String media_url) {
		this.media_url = media_url;
	}
	public String getMedia_url() {
		return media_url;
	}
	
	
}
