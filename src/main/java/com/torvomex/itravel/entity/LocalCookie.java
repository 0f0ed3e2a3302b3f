/*
 * Holds each part of one cookie in its own field so it can be stored as a row and rebuilt later;
 * it is not Serializable.
 */
package com.torvomex.itravel.entity;

/**
 * The saved session cookie, one row of the local_cookie table.
 */
public class LocalCookie {

	private String cookieDomain;
	/**
	 * Kept as text with no time type, so whoever writes and whoever reads it must agree on its
	 * format.
	 */
	private String cookieExpiryDate;
	private String cookiePath;
	/**
	 * 0 until set.
	 */
	private int cookieVersion;
	private String cookieName;
	/**
	 * Stored exactly as set; no encoding or trimming happens here.
	 */
	private String cookieValue;

	public String getCookieDomain() {
		return cookieDomain;
	}

	public void setCookieDomain(String cookieDomain) {
		this.cookieDomain = cookieDomain;
	}

	public String getCookieExpiryDate() {
		return cookieExpiryDate;
	}

	public void setCookieExpiryDate(String cookieExpiryDate) {
		this.cookieExpiryDate = cookieExpiryDate;
	}

	public String getCookiePath() {
		return cookiePath;
	}

	public void setCookiePath(String cookiePath) {
		this.cookiePath = cookiePath;
	}

	public int getCookieVersion() {
		return cookieVersion;
	}

	public void setCookieVersion(int cookieVersion) {
		this.cookieVersion = cookieVersion;
	}

	public String getCookieName() {
		return cookieName;
	}

	public void setCookieName(String cookieName) {
		this.cookieName = cookieName;
	}

	public String getCookieValue() {
		return cookieValue;
	}

	public void setCookieValue(String cookieValue) {
		this.cookieValue = cookieValue;
	}

}
