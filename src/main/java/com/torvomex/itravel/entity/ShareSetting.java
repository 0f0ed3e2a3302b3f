/*
 * One saved sharing account: which service, the user id there, its token and secret, and a
 * selected flag.
 */
package com.torvomex.itravel.entity;

/**
 * 分享设置: one row of the share_settings table; name is "sina", "qq" or "renren".
 */
public class ShareSetting {

	private int id;
	private String name;
	private String userID;
	private String token;
	/**
	 * Held as a plain string, and the class is not Serializable.
	 */
	private String secret;
	/**
	 * false until set.
	 */
	private boolean selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
