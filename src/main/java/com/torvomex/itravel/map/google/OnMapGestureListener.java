package com.torvomex.itravel.map.google;

import com.google.android.maps.MapView;
import com.torvomex.itravel.map.ChangeEvent;
import com.torvomex.itravel.map.ScrollEvent;
import com.torvomex.itravel.map.ZoomEvent;

/**
 * 
 * 地图触屏操作的控制监听器
 * 
 *
 */
public interface OnMapGestureListener {
	/**
	 * 地图的缩放
	 * @param event
	 * @param map
	 * @return
	 */
	public boolean onZoom(ZoomEvent event, MapView map);
	
	/**
	 * 地图的滚动
	 * @param event
	 * @param map
	 * @return
	 */
	public boolean onScrolled(ScrollEvent event, MapView map);
	
	/**
	 * 地图变化监听
	 * @param event
	 * @param map
	 * @return
	 */
	public boolean onChange(ChangeEvent event, MapView map);
	
}
