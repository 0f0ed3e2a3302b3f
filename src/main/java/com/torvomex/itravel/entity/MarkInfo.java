/*
 * Serializable record of one place the user marked, with its type, name, picture, address,
 * creation time and a cooperation flag that arrives as text but is kept as a boolean.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;

/**
 * 去过/想去 record of the user (GetMarkInfo); type A (area) or P (spot).
 */
public class MarkInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * Stored as given; nothing here checks that it is A or P.
	 */
	private String type;
	private String name;
	private String medium_url;
	private String address;
	private String create_time;
	/** "Y" for an appointed (cooperating) area, as for Area */
	private boolean appoint;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMedium_url() {
		return medium_url;
	}

	public void setMedium_url(String medium_url) {
		this.medium_url = medium_url;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public boolean isAppoint() {
		return appoint;
	}

	/**
	 * Only the exact string "Y" gives true; "y", "N" or null give false, and null is safe because
	 * equals is called on the literal.
	 */
	public void setAppoint(String appoint) {
		this.appoint = "Y".equals(appoint);
	}

}
