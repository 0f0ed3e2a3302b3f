/*
 * Declares what an engine-specific map controller must provide to drive a map screen: setup from
 * an Activity and a Uri, setting the current position, and the menu, context-menu, resume, pause
 * and route callbacks a host forwards to it. The latitudeE6 and longitudeE6 arguments are degrees
 * times one million, the same E6 integers GeoPointEx uses.
 */
package com.torvomex.itravel.map;

import android.app.Activity;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public interface IMapController {

	/**
	 * 初始化地图交互对象
	 */
	void init();
	
	/**
	 * 根据Activity对象初始化交互对象
	 */
	void setHost(Activity activity);
	
	/**
	 * 提取必要信息
	 */
	void extractParams(Uri uri);
	
	/**
	 * 从View传入MapActivity
	 */
	void setMapActivity(Activity activity);
	
	/**
	 * 设置当前位置
	 */
	void setCurrentMapLatLng(int latitudeE6, int longitudeE6);
	
	/**
	 * 初始化菜单属性
	 */
	void initMenuAttribute();
	
	/**
	 * 设置菜单项
	 */
	boolean onCreateOptionsMenu(Menu menu);
	/**
	 * These carry the names and return types of the Activity and MapActivity callbacks, so a host
	 * can forward its own callbacks to them unchanged.
	 */
	boolean onPrepareOptionsMenu(Menu menu);
	boolean onOptionsItemSelected(MenuItem item);
	boolean onContextItemSelected(MenuItem item);
	void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo);
	void onResume();
	void onPause();
	boolean isRouteDisplayed();
}
