/*
 * Holds one entry of the QuickAction popup: title and description text, an image URL, a
 * recommended flag, a type, and four click listeners for the image, description, visit and
 * directions actions. It has no logic of its own. Each getter returns what its setter stored, and
 * fields never set stay null, zero or false.
 */
package com.torvomex.itravel.widget;

import android.view.View;

/**
 * QuickAction弹出框中的一项：标题、简介、图片地址、是否推荐，以及图片、简介、到此一游、路线导航四个点击响应
 * (未设置的响应在弹出框中不显示对应按钮)
 */
public class ActionItemChild {

	private String title;// 标题
	private String description;// 简介
	private String url;// 图片地址
	/**
	 * Starts false, so an entry is recommended only after setAppoint(true).
	 */
	private boolean appoint = false;// 推荐标记
	private int type;// 类型

	private View.OnClickListener listenerImg;// 图片点击
	private View.OnClickListener listenerInfo;// 简介点击
	private View.OnClickListener listenerAVisit;// 到此一游
	private View.OnClickListener listenerGetDirection;// 路线导航

	/**
	 * Takes no arguments; every field is filled afterwards through the setters.
	 */
	public ActionItemChild() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isAppoint() {
		return appoint;
	}

	public void setAppoint(boolean appoint) {
		this.appoint = appoint;
	}

	public void setType(int type) {
		this.type = type;
	}

	public View.OnClickListener getListenerImg() {
		return listenerImg;
	}

	public void setListenerImg(View.OnClickListener listenerImg) {
		this.listenerImg = listenerImg;
	}

	public View.OnClickListener getListenerInfo() {
		return listenerInfo;
	}

	public void setListenerInfo(View.OnClickListener listenerInfo) {
		this.listenerInfo = listenerInfo;
	}

	public View.OnClickListener getListenerAVisit() {
		return listenerAVisit;
	}

	public void setListenerAVisit(View.OnClickListener listenerAVisit) {
		this.listenerAVisit = listenerAVisit;
	}

	public View.OnClickListener getListenerGetDirection() {
		return listenerGetDirection;
	}

	public void setListenerGetDirection(View.OnClickListener listenerGetDirection) {
		this.listenerGetDirection = listenerGetDirection;
	}
}
