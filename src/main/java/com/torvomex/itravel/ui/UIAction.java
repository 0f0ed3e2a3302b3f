/*
 * Holds the integer codes that screens use as Message.what values and as step or page indices,
 * plus the string key ID. Several codes share a value: BEGIN_LOADING and SWITCH_AD are both 11,
 * STOP_ANIM and LOAD_AREA_FINISHED are both 2, and GO_HOME equals LOAD_DATA_FINISHED2. Because of
 * this, each code only has meaning inside the handler that receives it.
 */
package com.torvomex.itravel.ui;

/**
 * 界面动作常量
 * 
 */
public class UIAction {
	
	public static final String ID = "ui_action";
	/**
	 ** 开始加载
	 */
	public static final int BEGIN_LOADING = 11;

	/**
	 * 完成加载
	 */
	public static final int FINISH_LOADING = 12;

	/**
	 * 开始动画
	 */
	public static final int START_ANIM = 1;

	/**
	 * 结束动画
	 */
	public static final int STOP_ANIM = 2;

	/**
	 * 加载区域数据完毕
	 */
	public static final int LOAD_AREA_FINISHED = 2;

	/**
	 * 加载天气数据完毕
	 */
	public static final int LOAD_WEATHER_FINISHED = 3;
	/**
	 * 切换广告
	 */
	public static final int SWITCH_AD = 11;

	/**
	 * 更新页码指示器
	 */
	public static final int UPDATE_PAGE_INDICATOR = 101;
	
	/**
	 * UPDATE_ADDR shares the value 12 with FINISH_LOADING and UI_SHOW_SEARCH_POI.
	 */
	public static final int UPDATE_ADDR = 12;
	
	/**
	 * 加载线路数据完毕
	 */
	public static final int LOAD_TRACK_FINISHED = 4;
	/**
	 * 加载完设施
	 */
	public static final int LOAD_FACILITIES = 5;
	/**
	 * 加载完景点列表
	 */
	public static final int LOAD_SPOT_LIST = 6;
	/**
	 * 加载默认设施
	 */
	public static final int LOAD_DEFAULT_FACILITIES = 7;
	/**
	 * 启用按键
	 */
	public static final int LOAD_ENABLED = 8;
	
	/**
	 * 主界面相关动作
	 */
	public static final int UI_SHOW_MYLOCATION = 1;
	/**
	 * 显示搜索面板
	 */
	public static final int UI_SHOW_SEARCH_AREA = 11;
	/**
	 * 显示搜索结果，景点列表
	 */
	public static final int UI_SHOW_SEARCH_POI = 12;
	
	/**
	 * 主界面 
	 */
	public static final int UI_SHOW_MAIN = 1000;
	
	/**
	 * 下一步/前一步的动作
	 */
	public static final int UI_STEP_NEXT = 1;
	/**
	 * Same magnitude as UI_STEP_NEXT with the opposite sign.
	 */
	public static final int UI_STEP_PREV = -1;
	

	/**
	 * 13 follows UI_SHOW_SEARCH_AREA (11) and UI_SHOW_SEARCH_POI (12) in the same range.
	 */
	public static final int UI_SHOW_DETAIL_AREA = 13;
	
	/**
	 * 数据加载完毕
	 */
	public static final int LOAD_DATA_FINISHED1 = 1000;
	/**
	 * 数据加载完毕
	 */
	public static final int LOAD_DATA_FINISHED2 = 1001;
	/**
	 * 数据加载完毕
	 */
	public static final int LOAD_DATA_FINISHED = 999;
	/**
	 * 回到主页
	 */
	public static final int GO_HOME = 1001;
	
	/**
	 * 跳转到我的相册
	 */
	public static final int GO_MY_GALLERY = 0;

	/**
	 * 跳转到服务器端相册
	 */
	public static final int GO_SERVER_GALLERY = 1;

	/**
	 * 查看网友点评
	 */
	public static final int SEE_COMMENT = 2;

}
