package com.torvomex.itravel.map;

import com.torvomex.itravel.entity.BasicTravelPoint;

import java.util.List;

/**
 * A strategy picks which points show; the result may be a subset of the input.
 */
public interface IDisplayStategy {

	/**
	 * 获取需要在地图上显示的地图元素列表
	 * 
	 * @param listSource 地图元素原始信息集合
	 * @return 需要在地图上显示的地图元素列表
	 */
	List<BasicTravelPoint> getDisplayPoint(List<BasicTravelPoint> listSource);
}
