/*
 * Collects shared constants for the map module: the UI package and map component names, engine ids
 * and scheme names, controller type ids and names, guide map sub-types, action names for visited
 * maps and writing travel notes, and button positions. MapLoader switches on the engine ids:
 * GOOGLE_ID selects the Google factory, while MAPABC_ID, UNKNOWN_ID and any other value fall
 * through to the mapabc one. The controller ids and names match MapControllerType's keys and names
 * one for one, including type_level at 8 and wonderful at 7. MapControllerType repeats these
 * values as literals, so changing one side without the other makes the two disagree.
 */
package com.torvomex.itravel.map;

/**
 * The GUIDE_MAP_TYPE values run 1 to 10 as a numbering separate from the controller ids, so one
 * number means different things in the two groups; for example, 4 is both GUIDE_MAP_CONTROLLER_ID
 * and GUIDE_MAP_TYPE_NEARBY. The class holds only static final fields.
 */
public class MapDefs {
	
	/** 包名 */
	public static final String PKG_NAME = "com.torvomex.itravel.ui";
	
	/** 地图组件名（分开地图显示模块与交互模块） */
	public static final String MAP_UI = "map_ui";
	
	/** 未知地图引擎ID */
	public static final int UNKNOWN_ID = 0;
	
	/** Google地图引擎ID */
	public static final int GOOGLE_ID = 1; 
	
	/** 高德地图引擎ID */
	public static final int MAPABC_ID = 2; 
	
	/** 未知地图引擎 */
	public static final String UNKNOWN = "unknown";
	
	/** Google地图引擎 */
	public static final String GOOGLE = "google";	
	
	/** 高德地图引擎 */
	public static final String MAPABC = "mapabc";
	
	/** 周边游地图操作类型 */
	public static final int AROUND_MAP_CONTROLLER_ID = 1;
	
	/** 目的地地图操作类型 */
	public static final int AREA_MAP_CONTROLLER_ID = 2;	
	
	/** 景点地图操作类型 */
	public static final int SPOT_MAP_CONTROLLER_ID = 3;	
	
	/** 用户旅游记地图操作类型 */
	public static final int GUIDE_MAP_CONTROLLER_ID = 4;	
	
	/** 用户旅游记按城市地图操作类型 */
	public static final int GUIDE_CITY_MAP_CONTROLLER_ID = 5;
	
	/** 用户旅游记按附近地图操作类型 */
	public static final int GUIDE_NEARBY_MAP_CONTROLLER_ID = 6;
	
	/** 应用推荐地图操作类型 */
	public static final int WONDERFUL_MAP_CONTROLLER_ID = 7;
	
	/** 按类型等级地图操作类型 */
	public static final int GUIDE_TYPE_LEVEL_MAP_CONTROLLER_ID = 8;
	
	/** 周边游地图操作类型 */
	public static final String AROUND_MAP_CONTROLLER = "around";
	
	/** 目的地地图操作类型 */
	public static final String AREA_MAP_CONTROLLER = "area";	
	
	/** 景点地图操作类型 */
	public static final String SPOT_MAP_CONTROLLER = "spot";	
	
	/** 用户旅游记地图操作类型 */
	public static final String GUIDE_MAP_CONTROLLER = "guide";	
	
	/** 用户旅游记按城市地图操作类型 */
	public static final String GUIDE_CITY_MAP_CONTROLLER = "guide_city";
	
	/** 用户旅游记按附近地图操作类型 */
	public static final String GUIDE_NEARBY_MAP_CONTROLLER = "guide_nearby";
	
	/** 应用推荐地图操作类型 */
	public static final String WONDERFUL_MAP_CONTROLLER = "wonderful";
	
	/** 按类型等级地图操作类型 */
	public static final String GUIDE_TYPE_LEVEL_MAP_CONTROLLER = "type_level";
	
	/** 用户旅游记按主题地图操作类型 */
	public static final int GUIDE_MAP_TYPE_TOPIC = 1;
	
	/** 用户旅游记按周边地图操作类型 */
	public static final int GUIDE_MAP_TYPE_AROUND = 2;	
	
	/** 用户旅游记按城市地图操作类型 */
	public static final int GUIDE_MAP_TYPE_CITY = 3;	
	
	/** 用户旅游记按附近地图操作类型 */
	public static final int GUIDE_MAP_TYPE_NEARBY = 4;
	
	/** 用户旅游记按推荐地图操作类型 */
	public static final int GUIDE_MAP_TYPE_RECOMMENDATION = 5;
	
	/** 特价按城市地图操作类型 */
	public static final int GUIDE_MAP_TYPE_CHEAP_CITY = 6;
	
	/** 特价按周边地图操作类型 */
	public static final int GUIDE_MAP_TYPE_CHEAP_AROUND = 7;	
	
	/** 特价按附近地图操作类型 */
	public static final int GUIDE_MAP_TYPE_CHEAP_NEARBY = 8;
	
	/** 特价按主题地图操作类型 */
	public static final int GUIDE_MAP_TYPE_CHEAP_TOPIC = 9;	
	
	/** 访问过的地图 */
	public static final String VISIT_MAP = "visit";
	
	/** 添加访问过的地图 */
	public static final String ADD_VISIT_MAP = "add_visit";
	
	/** 写旅游记 */
	public static final String WRITE_RAIDERS = "write_raiders";
	
	/** 旅游记地图景点按钮位置 */
	public static final int SPOT_BUTTON_LOCATION = 5;
	
	/** 地区地图景点按钮位置 */
	public static final int AREA_BUTTON_LOCATION = 30;
	
	/** 周边游地图景点按钮位置 */
	public static final int AROUND_BUTTON_LOCATION = 100;
	
	/** 按等级地图操作类型 */
	public static final int GUIDE_MAP_TYPE_LEVEL = 10;
}
