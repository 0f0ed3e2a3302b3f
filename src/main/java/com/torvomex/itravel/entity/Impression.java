package com.torvomex.itravel.entity;

import java.io.Serializable;

/**
 * 游客印象: a tag given to an area or spot.
 */
public class Impression implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The tag text is the whole entity; it may be null until set.
	 */
	private String tag;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
