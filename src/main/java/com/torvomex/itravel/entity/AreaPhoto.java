/*
 * Serializable photo record with a topic, a note and an image URL, each with a plain getter and
 * setter.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;

/**
 * 景区相册 photo (GetAreaPhotos).
 */
public class AreaPhoto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String topic;
	private String note;
	/**
	 * AlbumAdapter loads this URL only after ImageFileHelper.checkUrl accepts it.
	 */
	private String pic_url;

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

}
