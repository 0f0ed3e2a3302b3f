/*
 * Flattens a User into a list-row value: the constructor copies seven User fields once, and the
 * getters and setters then work on those copies alone, so later changes to the User do not show
 * here.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;

/**
 * A row of the friends/fans lists, made from a User.
 */
public class FriendFans implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The user's subs_id, not a separate row id.
	 */
	private int id;
	private String name;
	private String userName;
	private String imgUrl;
	private int fansNum;
	private int registrationNum;
	/**
	 * An int, not a boolean: whatever value User.getIsmutual yields passes through unchanged.
	 */
	private int ismutual;

	/**
	 * name is the nickname, userName the login name; registrationNum the number the user follows.
	 */
	public FriendFans(User user) {
		// A null user throws NullPointerException on this first read.
		this.id = user.getSubs_id();
		this.name = user.getNick_name();
		this.userName = user.getName();
		// Only the URL string is copied; no image is loaded here.
		this.imgUrl = user.getMedia_url();
		this.fansNum = user.getFans_cnt();
		this.registrationNum = user.getContact_cnt();
		this.ismutual = user.getIsmutual();
	}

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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getFansNum() {
		return fansNum;
	}

	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}

	public int getRegistrationNum() {
		return registrationNum;
	}

	public void setRegistrationNum(int registrationNum) {
		this.registrationNum = registrationNum;
	}

	public int getIsmutual() {
		return ismutual;
	}

	public void setIsmutual(int ismutual) {
		this.ismutual = ismutual;
	}

}
