package com.torvomex.itravel.map;

import android.content.ComponentName;

/**
 * Engine-specific factory; one exists per map engine.
 */
public interface IMapFactory {
	
	/**
	 * 根据地图操作类型获得地图操作对象
	 * 
	 * @param mapType 地图操作类型
	 * @return 地图操作对象
	 */
	IMapController getMapController(MapControllerType mapType);

	/**
	 * 获得地图引擎ID
	 * 
	 * @return 地图引擎ID
	 */
	int getMapEngineId();
	
	/**
	 * 获得地图引擎名称
	 * 
	 * @return 地图引擎名称
	 */
	String getScheme();
	
	/**
	 * 获得地图引擎用地图组件
	 * 
	 * @return 地图引擎用地图组件
	 */
	ComponentName getMapUI();
	
	/**
	 * 获得地图引擎用浏览过的地图组件
	 * 
	 * @return 地图引擎用浏览过的地图组件
	 */
	ComponentName getVisitMap();	
}
