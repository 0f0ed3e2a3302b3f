/*
 * Serializable banner data read from a Picture: the topic becomes the label, the picture URL the
 * image, and the picture's URL the link. The one-argument constructor marks the ad as not new.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;

/**
 * 广告: a banner made from a recommended Picture; isNew marks one not seen before.
 * Kept in the file advertisement.ser.
 */
public class Ad implements Serializable {

	/**
	 * A fixed serialVersionUID keeps saved instances readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	private String label;
	private String imageUrl;
	private String url;
	private boolean isNew;

	public Ad(Picture picture) {
		this(picture, false);
	}

	public Ad(Picture picture, boolean isNew) {
		// The values are read once here, so later changes to the Picture do not reach the ad.
		this.label = picture.getTopic();
		this.imageUrl = picture.getPic_url();
		this.url = picture.getUrl();
		this.isNew = isNew;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

}
