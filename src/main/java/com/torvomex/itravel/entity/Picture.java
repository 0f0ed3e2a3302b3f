/*
 * Serializable record of one recommended picture: its id, a topic, the image's URL and a second
 * URL for the page it opens.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;

/**
 * 推荐图片 (GetRecPictures): a banner image and the page it links to.
 */
public class Picture implements Serializable {

	private static final long serialVersionUID = 1L;

	private int pic_id;
	private String topic;
	private String pic_url;
	/**
	 * Neither URL is checked or resolved here; both are plain strings.
	 */
	private String url;

	public int getPic_id() {
		return pic_id;
	}

	public void setPic_id(int pic_id) {
		this.pic_id = pic_id;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
