/*
 * Extends SearchResult with three coordinate pairs: plain lat/lng, E6 latE6/lngE6 and entrance
 * entLat/entLng. It also adds string counters, a parent name, an appointment flag, a cached
 * distance and a reference to its source object. Each source-based constructor hands the source to
 * the matching super constructor and then copies the extra values that source type offers.
 * distanceTo measures from latE6/lngE6 and stores the result in distance, so getDistance returns 0
 * until distanceTo or setDistance runs.
 */
package com.torvomex.itravel.entity;

import com.torvomex.android.map.GeoPoint;
import com.torvomex.itravel.tools.GeoHelper;

import java.io.Serializable;

/**
 * 旅游点基本信息的封装
 */
public class BasicTravelPoint extends SearchResult implements Serializable {
	protected int lng;
	protected int lat;
	protected int latE6;
	protected int lngE6;
	private int entLat;
	private int entLng;
	
	private int imp_cnt;//推荐指数
	protected String ariderNum;//自驾游指南数量
	protected String aVisitlNum;
	protected String yearnNum;
	private String hit_point;//热门指数
	protected String parentName;
	
	private Object obj;//当前对象包含的引用

	/**
	 * Cached by distanceTo or set through setDistance; it keeps the last value written and is not
	 * refreshed when coordinates change.
	 */
	protected int distance;
	protected boolean hasAppointed;

	/**
	 * Hands super an id of 0 and empty strings, then writes name and addr again and marks the
	 * point as AREA. Only the entrance coordinates are set, so distanceTo on such a point uses
	 * latE6/lngE6 of 0 unless the setters run.
	 */
	public BasicTravelPoint(String name, String address, int entLng, int entLat) {
		super(0, name, address, "", "", "");
		this.name = name;
		this.addr = address;
		this.entLng = entLng;
		this.entLat = entLat;
		this.granularity = TravelGranularity.AREA;
	}

	/**
	 * Sets lat/lng but not latE6/lngE6, which distanceTo reads, so call setLatE6/setLngE6 before
	 * measuring.
	 */
	public BasicTravelPoint(int id, String name, String address,
			String imgUrl, String areaLevel, String areaType, int lat, int lng, String hit_point, int imp_cnt) {
		super(id, name, address, imgUrl, areaLevel ,areaType);
		this.lat = lat;
		this.lng = lng;
		this.hit_point = hit_point;
		this.imp_cnt = imp_cnt;
	}

	/**
	 * lat/lng and entLat/entLng both take the Area's entrance coordinates, while latE6/lngE6 take
	 * its E6 coordinates. Counts become strings through String.valueOf, so a mark count of 12 is
	 * stored as "12".
	 */
	public BasicTravelPoint(Area area) {
		super(area);
		this.lat = area.getEnt_latitude();
		this.lng = area.getEnt_longitude();
		this.aVisitlNum = String.valueOf(area.getMark_cnt());
		this.yearnNum = String.valueOf(area.getYearn_cnt());
		this.ariderNum =String.valueOf( area.getStra_cnt());
		this.hasAppointed = area.isAppoint();
		this.latE6 = area.getLatitudeE6();
		this.lngE6 = area.getLongitudeE6();
		this.entLat = area.getEnt_latitude();
		this.entLng = area.getEnt_longitude();
		this.hit_point = area.getHit_point();
		this.imp_cnt = area.getImp_cnt();
		this.obj = area;
	}

	/**
	 * Unlike the Area form, it leaves lat/lng at 0, hasAppointed false and parentName null.
	 */
	public BasicTravelPoint(Spot spot) {
		super(spot);
		this.aVisitlNum = String.valueOf(spot.getMark_cnt());
		this.yearnNum = String.valueOf(spot.getYearn_cnt());
		this.ariderNum = String.valueOf(spot.getStra_cnt());
		this.latE6 = spot.getLatitudeE6();
		this.lngE6 = spot.getLongitudeE6();
		this.entLat = spot.getEnt_latitude();
		this.entLng = spot.getEnt_longitude();
		this.hit_point = spot.getHit_point();
		this.imp_cnt = spot.getImp_cnt();
		this.obj = spot;
	}
	
	/**
	 * Same copying as the one-argument Spot constructor, plus the given parent name.
	 */
	public BasicTravelPoint(Spot spot, String areaName) {
		super(spot);
		this.parentName = areaName;
		this.aVisitlNum = String.valueOf(spot.getMark_cnt());
		this.yearnNum = String.valueOf(spot.getYearn_cnt());
		this.ariderNum = String.valueOf(spot.getStra_cnt());
		this.latE6 = spot.getLatitudeE6();
		this.lngE6 = spot.getLongitudeE6();
		this.entLat = spot.getEnt_latitude();
		this.entLng = spot.getEnt_longitude();
		this.hit_point = spot.getHit_point();
		this.imp_cnt = spot.getImp_cnt();
		this.obj = spot;
	}

	/**
	 * The two counts come from the caller as given, not from the Poi. This constructor sets no
	 * coordinates, so latE6/lngE6 stay whatever super leaves and imp_cnt stays 0.
	 */
	public BasicTravelPoint(Poi poi, String areaName, String aVisitlNum,
			String yearnNum) {
		super(poi);
		this.parentName = areaName;
		this.aVisitlNum = aVisitlNum;
		this.yearnNum = yearnNum;
		this.hit_point = poi.getHit_point();
	}

	/**
	 * The Lodge, Dining and Fpoint forms set none of this class's own fields themselves and rely
	 * only on the super constructor.
	 */
	public BasicTravelPoint(Lodge lodge) {
		super(lodge);
	}

	public BasicTravelPoint(Dining dining) {
		super(dining);
	}

	public BasicTravelPoint(Fpoint fpoint) {
		super(fpoint);
	}

	public int getLat() {
		return lat;
	}

	public void setLat(int lat) {
		this.lat = lat;
	}

	public int getLng() {
		return lng;
	}

	public void setLng(int lng) {
		this.lng = lng;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getaVisitlNum() {
		return aVisitlNum;
	}

	public void setaVisitlNum(String aVisitlNum) {
		this.aVisitlNum = aVisitlNum;
	}

	public String getYearnNum() {
		return yearnNum;
	}

	public void setYearnNum(String yearnNum) {
		this.yearnNum = yearnNum;
	}

	public boolean isAppointed() {
		return hasAppointed;
	}

	public void setAppointed(boolean hasAppointed) {
		this.hasAppointed = hasAppointed;
	}

	public int getLatE6() {
		return latE6;
	}

	public void setLatE6(int latE6) {
		this.latE6 = latE6;
	}

	public int getLngE6() {
		return lngE6;
	}

	public void setLngE6(int lngE6) {
		this.lngE6 = lngE6;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}
	
	public int getEntLng() {
		return entLng;
	}

	public void setEntLng(int entLng) {
		this.entLng = entLng;
	}

	public int getEntLat() {
		return entLat;
	}

	public void setEntLat(int entLat) {
		this.entLat = entLat;
	}

	public String getAriderNum() {
		return ariderNum;
	}

	public void setAriderNum(String ariderNum) {
		this.ariderNum = ariderNum;
	}
	public void setHit_point(String hit_point) {
		this.hit_point = hit_point;
	}

	public String getHit_point() {
		return hit_point;
	}

	public void setImp_cnt(int imp_cnt) {
		this.imp_cnt = imp_cnt;
	}

	public int getImp_cnt() {
		return imp_cnt;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
	
	/**
	 *计算当前点与给定点之间的距离
	 */
	public int distanceTo(GeoPoint geoPoint){
		// Casts the helper's double to int, truncating 1234.9 to 1234, and overwrites the cached
		// distance as a side effect. Unlike AreaPeripheral.calcDistance, no 0.001 scaling is
		// applied, so the two return different scales of the same helper result.
		distance = (int) GeoHelper.caclDistance(latE6, geoPoint.getLatitudeE6(), lngE6, geoPoint.getLongitudeE6());
		return distance;
	}
}
