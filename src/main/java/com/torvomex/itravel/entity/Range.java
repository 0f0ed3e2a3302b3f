/*
 * Serializable box for a scenic area's extent: the corner and size as received, plus four edge
 * fields that only hold what a caller stores in them.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;

/**
 * 景区范围: X, Y (its north-west corner), WIDTH and HEIGHT in milliarcseconds as the server sends
 * them, and the four edges in microdegrees, which ResolveManage.getRange derives from them.
 */
public class Range implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Converting to microdegrees divides by 3.6: 3,600,000 milliarcseconds is one degree, which is
	 * 1,000,000 microdegrees.
	 */
	private int x;
	private int y;
	private int width;
	private int height;
	/**
	 * The edge setters only store values; nothing here keeps them in step with x, y, width and
	 * height, and they stay 0 until set.
	 */
	private int nLatitudeE6;
	private int sLatitudeE6;
	private int eLongitudeE6;
	private int wLongitudeE6;

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getnLatitudeE6() {
		return nLatitudeE6;
	}

	public void setnLatitudeE6(int nLatitudeE6) {
		this.nLatitudeE6 = nLatitudeE6;
	}

	public int getsLatitudeE6() {
		return sLatitudeE6;
	}

	public void setsLatitudeE6(int sLatitudeE6) {
		this.sLatitudeE6 = sLatitudeE6;
	}

	public int geteLongitudeE6() {
		return eLongitudeE6;
	}

	public void seteLongitudeE6(int eLongitudeE6) {
		this.eLongitudeE6 = eLongitudeE6;
	}

	public int getwLongitudeE6() {
		return wLongitudeE6;
	}

	public void setwLongitudeE6(int wLongitudeE6) {
		this.wLongitudeE6 = wLongitudeE6;
	}

}
