/*
 * Filters areas or spots for map display through whichever IDisplayStategy it was built with. Each
 * public method wraps its input in BasicTravelPoint objects, stores them in listSource, asks the
 * strategy which points to show, and unwraps each survivor's getObj back to the original element
 * type. listSource is overwritten on every call and shared by all three methods, so calls on one
 * instance must not overlap.
 */
package com.torvomex.itravel.map;

import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.entity.Spot;

import java.util.ArrayList;
import java.util.List;

public class DisplayStategyContext {
	
	/**
	 * stategy 地图显示算法策略
	 */
	private IDisplayStategy stategy;
	
	/**
	 * listSource 地图元素原始信息集合
	 */
	private List<BasicTravelPoint> listSource;

	public DisplayStategyContext(IDisplayStategy _stategy) {
		stategy = _stategy;
	}

	/**
	 * 获取需要在地图上显示的区域元素列表
	 * 
	 * @param listArea
	 *            地图区域元素列表
	 * @return 需要在地图上显示的区域元素列表
	 */
	public List<Area> getDisplayAreaPoint(List<Area> listArea) {
		listSource = initAreaListSource(listArea);
		List<BasicTravelPoint> listTemp = getDisplayPointList();
		List<Area> lsArea = new ArrayList<Area>();
		for (BasicTravelPoint bp : listTemp) {
			// The cast expects each returned point to hold an Area as its obj, as the points built
			// by initAreaListSource do; any other object throws ClassCastException here.
			Area area = (Area) bp.getObj();
			lsArea.add(area);
		}
		return lsArea;
	}

	/**
	 * 获取需要在地图上显示的景点元素列表
	 * 
	 * @param listSpot
	 *            地图景点元素列表
	 * @return 需要在地图上显示的景点元素列表
	 */
	public List<Object> getDisplaySpotPoint(List<Object> listSpot) {
		listSource = initSpotListSource(listSpot);
		List<BasicTravelPoint> listTemp = getDisplayPointList();
		List<Object> lsObject = new ArrayList<Object>();
		for (BasicTravelPoint bp : listTemp) {
			// Results are handed back as plain Objects, keeping the caller's List<Object> shape.
			lsObject.add(bp.getObj());
		}
		return lsObject;
	}

	/**
	 * 获取需要在地图上显示的景点元素列表
	 * 
	 * @param listSpot
	 *            地图景点元素列表
	 * @return 需要在地图上显示的景点元素列表
	 */
	public List<Spot> getDisplaySpotPointEx(List<Spot> listSpot) {
		listSource = initSpotListSourceEx(listSpot);
		List<BasicTravelPoint> listTemp = getDisplayPointList();
		List<Spot> lsObject = new ArrayList<Spot>();
		for (BasicTravelPoint bp : listTemp) {
			lsObject.add((Spot) bp.getObj());
		}
		return lsObject;
	}

	private List<BasicTravelPoint> getDisplayPointList() {
		// listSource is null until one of the public methods has assigned it just before this
		// call.
		return stategy.getDisplayPoint(listSource);
	}

	private List<BasicTravelPoint> initAreaListSource(List<Area> list) {
		List<BasicTravelPoint> lsBTP = new ArrayList<BasicTravelPoint>();
		for (Area area : list) {
			BasicTravelPoint btp = new BasicTravelPoint(area);
			lsBTP.add(btp);
		}
		return lsBTP;
	}

	private List<BasicTravelPoint> initSpotListSource(List<Object> list) {
		List<BasicTravelPoint> lsBTP = new ArrayList<BasicTravelPoint>();
		for (Object object : list) {
			// Every element must be a Spot despite the List<Object> type; any other object throws
			// ClassCastException here, before the strategy runs.
			Spot spot = (Spot) object;
			BasicTravelPoint btp = new BasicTravelPoint(spot);
			lsBTP.add(btp);
		}
		return lsBTP;
	}

	private List<BasicTravelPoint> initSpotListSourceEx(List<Spot> list) {
		List<BasicTravelPoint> lsBTP = new ArrayList<BasicTravelPoint>();
		for (Spot spot : list) {
			BasicTravelPoint btp = new BasicTravelPoint(spot);
			lsBTP.add(btp);
		}
		return lsBTP;
	}
}
