/*
 * Serializable point of interest inside a spot, with ids, name, note and type, integer
 * coordinates, positions on area and spot maps, counts and an optional PicManage picture. Setting
 * longitude or latitude also stores the value GeoHelper.ms2md returns for it in the matching E6
 * field, so both forms stay in step when the plain setters are used. The E6 fields have their own
 * setters, and whichever setter runs last wins. Natural ordering is by poi_id, while
 * PoiBySpotComparator orders by spot instead.
 */
package com.torvomex.itravel.entity;

import com.torvomex.itravel.tools.GeoHelper;

import java.io.Serializable;

public class Poi implements Serializable, Comparable<Poi> {

	private static final long serialVersionUID = 7441680927569955384L;
	
	private int poi_id;
	private int spot_id;
	private String poi_name;
	private String poi_note;
	private String poi_type;
	/**
	 * Raw coordinates as received; the setters, not the getters, derive their E6 counterparts.
	 */
	private int longitude;
	private int latitude;
	private String est_time;
	private int grade;
	/**
	 * Rate is an int here, unlike Mark's string rate.
	 */
	private int rate;
	private String status;
	private String type;
	private double altitude;
	private int weight;
	private String create_time;
	private String mod_time;
	private int pic_id;
	/**
	 * Optional picture record; Landscape(Poi) checks it for null and leaves imgUrl null when it is
	 * absent.
	 */
	private PicManage pm;
	
	private int areamap_id;
	/**
	 * Area-map coordinates are doubles while spot-map coordinates are ints; nothing here converts
	 * between them.
	 */
	private double areamap_x;
	private double areamap_y;
	private int spotmap_id;
	private int spotmap_x;
	private int spotmap_y;
	/**
	 * Derived from longitude through GeoHelper.ms2md in setLongitude, but also writable directly;
	 * a direct write is lost the next time setLongitude runs.
	 */
	private int longitudeE6;
	
	private int latitudeE6;
	
	private String poi_type_cn;
	
	private String hit_point;
	
	/** 印象 */
	private int imp_cnt;
	
	/** 攻略 */
	private int stra_cnt;
	
	public int getPoi_id() {
		return poi_id;
	}

	public void setPoi_id(int poi_id) {
		this.poi_id = poi_id;
	}

	public int getSpot_id() {
		return spot_id;
	}

	public void setSpot_id(int spot_id) {
		this.spot_id = spot_id;
	}

	public String getPoi_name() {
		return poi_name;
	}

	public void setPoi_name(String poi_name) {
		this.poi_name = poi_name;
	}

	public String getPoi_note() {
		return poi_note;
	}

	public void setPoi_note(String poi_note) {
		this.poi_note = poi_note;
	}

	public String getPoi_type() {
		return poi_type;
	}

	public void setPoi_type(String poi_type) {
		this.poi_type = poi_type;
	}

	public int getLongitude() {
		return longitude;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
		// Keeps longitudeE6 in step; a setLongitudeE6 call made before this is overwritten, while
		// one made after overrides the derived value.
		this.longitudeE6 = GeoHelper.ms2md(longitude);
	}

	public int getLatitude() {
		return latitude;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
		// Same derivation for latitude; latitudeE6 follows whichever of setLatitude and
		// setLatitudeE6 ran most recently.
		this.latitudeE6 = GeoHelper.ms2md(latitude);
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getEst_time() {
		return est_time;
	}

	public void setEst_time(String est_time) {
		this.est_time = est_time;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getMod_time() {
		return mod_time;
	}

	public void setMod_time(String mod_time) {
		this.mod_time = mod_time;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getPic_id() {
		return pic_id;
	}

	public void setPic_id(int pic_id) {
		this.pic_id = pic_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int compareTo(Poi another) {
		
		// The difference of ids orders POIs ascending by poi_id, e.g. ids 3 and 7 give -4, so 3
		// sorts first; equal ids compare as 0 whatever the other fields hold.
		return this.poi_id - another.poi_id;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	public void setLongitudeE6(int longitudeE6) {
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public void setLatitudeE6(int latitudeE6) {
		this.latitudeE6 = latitudeE6;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public int getAreamap_id() {
		return areamap_id;
	}

	public void setAreamap_id(int areamap_id) {
		this.areamap_id = areamap_id;
	}

	public double getAreamap_x() {
		return areamap_x;
	}

	public void setAreamap_x(double areamap_x) {
		this.areamap_x = areamap_x;
	}

	public double getAreamap_y() {
		return areamap_y;
	}

	public void setAreamap_y(double areamap_y) {
		this.areamap_y = areamap_y;
	}

	public int getSpotmap_id() {
		return spotmap_id;
	}

	public void setSpotmap_id(int spotmap_id) {
		this.spotmap_id = spotmap_id;
	}

	public int getSpotmap_x() {
		return spotmap_x;
	}

	public void setSpotmap_x(int spotmap_x) {
		this.spotmap_x = spotmap_x;
	}

	public int getSpotmap_y() {
		return spotmap_y;
	}

	public void setSpotmap_y(int spotmap_y) {
		this.spotmap_y = spotmap_y;
	}

	public void setPoi_type_cn(String poi_type_cn) {
		this.poi_type_cn = poi_type_cn;
	}

	public String getPoi_type_cn() {
		return poi_type_cn;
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

	public void setStra_cnt(int stra_cnt) {
		this.stra_cnt = stra_cnt;
	}

	public int getStra_cnt() {
		return stra_cnt;
	}

	public PicManage getPm() {
		return pm;
	}

	public void setPm(PicManage pm) {
		this.pm = pm;
	}

}
