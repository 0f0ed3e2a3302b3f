/*
 * A name and an icon resource id, with plain accessors.
 */
package com.torvomex.itravel.entity;

/**
 * 分类标签: a name and its icon.
 */
public class Category {

	private String name;
	/**
	 * An Android resource id for the icon.
	 */
	private int resId;

	public Category(String name, int resId) {
		this.name = name;
		this.resId = resId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

}
