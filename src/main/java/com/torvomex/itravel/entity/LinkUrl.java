/*
 * Serializable holder for a single link URL string, stored with no checks on its value.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;

public class LinkUrl implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String link_url;

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public String getLink_url() {
		return link_url;
	}
}
