/*
 * A plain record of one map change: a zoom-up, zoom-down or scroll action flag, when it happened,
 * the zoom level, and two scroll coordinates.
 */
package com.torvomex.itravel.map;

public class ChangeEvent {

	/**
	 * The three actions are separate bits within the low four bits. For example, 0x0005 &
	 * ACTION_MASK stays 0x0005, which has both ZOOM_UP and SCROLL set.
	 */
	public static final int ACTION_MASK = 0x000F;// 混合掩码
	public static final int ZOOM_UP = 0x0001;// 地图放大
	public static final int ZOOM_DOWN = 0x0002;// 地图缩小
	public static final int SCROLL = 0x0004;// 地图滚动

	private int action;// 事件
	private long eventTime;// 事件生成时间
	private int zoomLevel;// 放大等级
	private int deltaArg1;			//滚动屏幕的点x0位置	
	private int deltaArg2;			//滚动屏幕的点y0位置

	public ChangeEvent() {
	}
	
	public ChangeEvent(int _action, long _eventTime) {
		action = _action;
		eventTime = _eventTime;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int _action) {
		action = _action;
	}

	public long getEventTime() {
		return eventTime;
	}

	public void setEventTime(long _eventTime) {
		eventTime = _eventTime;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public void setZoomLevel(int _zoomLevel) {
		zoomLevel = _zoomLevel;
	}

	public int getDeltaArg1() {
		return deltaArg1;
	}

	public void setDeltaArg1(int _deltaArg1) {
		deltaArg1 = _deltaArg1;
	}

	public int getDeltaArg2() {
		return deltaArg2;
	}

	public void setDeltaArg2(int _deltaArg2) {
		deltaArg2 = _deltaArg2;
	}

	@Override
	public String toString() {
		// Leaves out deltaArg1 and deltaArg2, so scroll positions do not appear in this text.
		return "ChangeEvent={action=" + action + " eventTime=" + eventTime + " zoomLevel=" + zoomLevel + "}";
	}
}
