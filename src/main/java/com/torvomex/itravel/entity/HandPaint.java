/*
 * Serializable description of one hand-drawn map and its download state. It holds map, area and
 * spot ids, file name, URL, type and size, a tile grid, pixel size, east, north, west and south
 * edge values, and four points p1 to p4. Each edge setter stores the raw value and also derives an
 * E6 counterpart through GeoHelper.ms2md, so both stay in step when set that way. The E6 setters
 * write only the derived field. The two short constructors fill map_size, completed_size and
 * map_url for download tracking.
 */
package com.torvomex.itravel.entity;

import com.torvomex.itravel.tools.GeoHelper;

import java.io.Serializable;

public class HandPaint implements Serializable {

	/**
	 * Keep fixed so serialized instances stay readable; changing it makes older ones fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -4906889319486975642L;

	private int map_id; // 地图id
	private int area_id; // 景区id
	private int spot_id; // 景点id

	private String map_Name; // 地图名称
	private String map_url; // 地图路径
	private String map_type; // 地图类型
	private int ls_range_id;
	private int map_size; // 文件大小

	private String type; // 地图类型
	private int rate;
	private int w_tiles; // 贴图的数量，宽
	private int h_tiles; // 高

	/**
	 * Each pair holds a raw edge value and the result of GeoHelper.ms2md on it; the E6 half is
	 * refreshed by the matching raw setter or overwritten directly by its own setter.
	 */
	private int e_longitude, e_longitudeE6; // 地图范围
	private int n_latitude, n_latitudeE6;
	private int w_longitude, w_longitudeE6;
	private int s_latitude, s_latitudeE6;

	private double position_x;
	private double position_y;
	/**
	 * The four points are stored independently; no setter here derives one from another or from
	 * the edges.
	 */
	private int p1_longitude;
	private int p1_latitude;
	private int p2_longitude;
	private int p2_latitude;
	private int p3_longitude;
	private int p3_latitude;
	private int p4_longitude;
	private int p4_latitude;

	/**
	 * Times are stored as strings and never parsed in this class.
	 */
	private String create_time;
	private String mod_time;
	private String status;
	private int width; // 图片宽度和高度
	private int height;

	private String file_url; // 文件存储地址
	/**
	 * Changed only through setDownloaded; its getter is named getDownloaded rather than
	 * isDownloaded.
	 */
	private boolean downloaded; // 是否已经下载

	/**
	 * No check here keeps it at or below map_size; any int is stored as given.
	 */
	private int completed_size;// 完成文件大小
	private String to_completed_path;// 完整文件路径
	
	private String updateTime;

	/**
	 * Leaves every int at 0, every String null and downloaded false.
	 */
	public HandPaint() {

	}
	
	/**
	 * Sets only the download fields map_size, completed_size and map_url; all ids stay 0.
	 */
	public HandPaint(int map_size,int completed_size,String map_url) {
		this.map_size = map_size;
		this.completed_size = completed_size;
		this.map_url = map_url;
	}
	/**
	 * Sets map_id, completed_size and map_url; map_size is assigned startPos and then endPos, so
	 * it ends up holding endPos, and startPos is kept in no field.
	 */
	public HandPaint(int map_id,int startPos,int endPos,int completed_size,String map_url) {
		this.map_id = map_id;
		this.map_size = startPos;
		this.map_size = endPos;
		this.completed_size = completed_size;
		this.map_url = map_url;
	}

	public int getMap_id() {
		return map_id;
	}

	public void setMap_id(int map_id) {
		this.map_id = map_id;
	}

	public int getArea_id() {
		return area_id;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}

	public int getSpot_id() {
		return spot_id;
	}

	public void setSpot_id(int spot_id) {
		this.spot_id = spot_id;
	}

	public void setMap_Name(String map_Name) {
		this.map_Name = map_Name;
	}

	public String getMap_Name() {
		return map_Name;
	}

	public String getMap_url() {
		return map_url;
	}

	public void setMap_url(String map_url) {
		this.map_url = map_url;
	}

	public String getMap_type() {
		return map_type;
	}

	public void setMap_type(String map_type) {
		this.map_type = map_type;
	}

	public int getMap_size() {
		return map_size;
	}

	public void setMap_size(int map_size) {
		this.map_size = map_size;
	}

	public int getE_longitude() {
		return e_longitude;
	}

	public void setE_longitude(int e_longitude) {
		this.e_longitude = e_longitude;
		// Refreshes the E6 copy on every call, so getE_longitudeE6 matches this value until
		// setE_longitudeE6 overwrites it.
		this.e_longitudeE6 = GeoHelper.ms2md(e_longitude);
	}

	public int getN_latitude() {
		return n_latitude;
	}

	public void setN_latitude(int n_latitude) {
		this.n_latitude = n_latitude;
		// Same pairing as the east edge: n_latitudeE6 is recomputed from the new value.
		this.n_latitudeE6 = GeoHelper.ms2md(n_latitude);
	}

	public int getW_longitude() {
		return w_longitude;
	}

	public void setW_longitude(int w_longitude) {
		this.w_longitude = w_longitude;
		// Recomputes w_longitudeE6 from the new value.
		this.w_longitudeE6 = GeoHelper.ms2md(w_longitude);
	}

	public int getS_latitude() {
		return s_latitude;
	}

	public void setS_latitude(int s_latitude) {
		this.s_latitude = s_latitude;
		// Recomputes s_latitudeE6 from the new value.
		this.s_latitudeE6 = GeoHelper.ms2md(s_latitude);
	}
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public int getW_tiles() {
		return w_tiles;
	}

	public void setW_tiles(int w_tiles) {
		this.w_tiles = w_tiles;
	}

	public int getH_tiles() {
		return h_tiles;
	}

	public void setH_tiles(int h_tiles) {
		this.h_tiles = h_tiles;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getLs_range_id() {
		return ls_range_id;
	}

	public void setLs_range_id(int ls_range_id) {
		this.ls_range_id = ls_range_id;
	}

	public int getP1_longitude() {
		return p1_longitude;
	}

	public void setP1_longitude(int p1_longitude) {
		this.p1_longitude = p1_longitude;
	}

	public int getP1_latitude() {
		return p1_latitude;
	}

	public void setP1_latitude(int p1_latitude) {
		this.p1_latitude = p1_latitude;
	}

	public int getP2_longitude() {
		return p2_longitude;
	}

	public void setP2_longitude(int p2_longitude) {
		this.p2_longitude = p2_longitude;
	}

	public int getP2_latitude() {
		return p2_latitude;
	}

	public void setP2_latitude(int p2_latitude) {
		this.p2_latitude = p2_latitude;
	}

	public int getP3_longitude() {
		return p3_longitude;
	}

	public void setP3_longitude(int p3_longitude) {
		this.p3_longitude = p3_longitude;
	}

	public int getP3_latitude() {
		return p3_latitude;
	}

	public void setP3_latitude(int p3_latitude) {
		this.p3_latitude = p3_latitude;
	}

	public int getP4_longitude() {
		return p4_longitude;
	}

	public void setP4_longitude(int p4_longitude) {
		this.p4_longitude = p4_longitude;
	}

	public int getP4_latitude() {
		return p4_latitude;
	}

	public void setP4_latitude(int p4_latitude) {
		this.p4_latitude = p4_latitude;
	}

	public double getPosition_x() {
		return position_x;
	}

	public void setPosition_x(double position_x) {
		this.position_x = position_x;
	}

	public double getPosition_y() {
		return position_y;
	}

	public void setPosition_y(double position_y) {
		this.position_y = position_y;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public boolean getDownloaded() {
		return downloaded;
	}

	public int getE_longitudeE6(){
		return e_longitudeE6;
	}
	
	public int getN_latitudeE6(){
		return n_latitudeE6;
	}
	
	public int getW_longitudeE6(){
		return w_longitudeE6;
	}
	
	public int getS_latitudeE6(){
		return s_latitudeE6;
	}
	
	/**
	 * Writes only the derived field; e_longitude keeps its old value, and a later setE_longitude
	 * call recomputes and replaces what was set here.
	 */
	public void setE_longitudeE6(int e_longitudeE6){
		this.e_longitudeE6 = e_longitudeE6;
	}
	
	/**
	 * Like setE_longitudeE6, this leaves n_latitude unchanged.
	 */
	public void setN_latitudeE6(int n_latitudeE6){
		this.n_latitudeE6 = n_latitudeE6;
	}
	
	/**
	 * Leaves w_longitude unchanged.
	 */
	public void setW_longitudeE6(int w_longitudeE6){
		this.w_longitudeE6 = w_longitudeE6;
	}
	
	/**
	 * Leaves s_latitude unchanged.
	 */
	public void setS_latitudeE6(int s_latitudeE6){
		this.s_latitudeE6 = s_latitudeE6;
	}

	public int getCompleted_size() {
		return completed_size;
	}

	public void setCompleted_size(int completed_size) {
		this.completed_size = completed_size;
	}

	public String getTo_completed_path() {
		return to_completed_path;
	}

	public void setTo_completed_path(String to_completed_path) {
		this.to_completed_path = to_completed_path;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
