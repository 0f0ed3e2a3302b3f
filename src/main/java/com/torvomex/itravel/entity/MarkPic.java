/*
 * Serializable picture entry held in a mark's list, carrying a full URL, a medium-size URL and a
 * topic string, each stored and returned exactly as given with no validation.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;

public class MarkPic implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String pic_url;
	private String medium_url;
	/** 主题 */
	private String topic;
	
	public void setTopic(String topic) {
		this.topic = topic;
	}
	public String getTopic() {
		return topic;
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
	
	
}
