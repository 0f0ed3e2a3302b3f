/*
 * Callbacks through which MapGestureDetector reports finished zooms, scrolls and map changes, each
 * with its event and the map view.
 */
package com.torvomex.itravel.map.mapabc;

import com.mapabc.mapapi.MapView;
import com.torvomex.itravel.map.ChangeEvent;
import com.torvomex.itravel.map.ScrollEvent;
import com.torvomex.itravel.map.ZoomEvent;

/**
 * <P>地图扩展手势监听接口</P>
 */
public interface OnMapGestureListener { 
	
    boolean onZoom(ZoomEvent e, MapView map);  
    boolean onScrolled(ScrollEvent e, MapView map);
    boolean onChange(ChangeEvent e, MapView map);
    
}
