/*
 * Serializable record for a map pin (mark): ids tying it to an area, spot and point of interest,
 * integer coordinates, author and display details, counts, and its list of MarkPic pictures. Most
 * members are plain accessors that store values as given, with counts and times kept as strings.
 * getRate is the exception: it replaces a null or empty rate with "0" in the field itself before
 * returning it, so reading the rate can change the stored state.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Mark implements Serializable {

	private static final long serialVersionUID = 3072537700989318973L;
	
	/** 图钉关注id */
	private int subs_id;                
	/**
	 * Creation time is kept as a string exactly as received; nothing here parses it.
	 */
	private String create_time;            
	/** 区域id */
	private int area_id;         
	/** 景区id */
	private int spot_id;         
	/** 景点id */
	private int poi_id;         
	/** 图钉类型 */
	private String mark_type;            
	/** 图钉备注 */
	private String mark_note;  
	/** 纬度 */
	private int latitude;
	/** 经度 */
	private int longitude;
	/** 版本号 */
	private int version;
	
	/** 地址坐标 */
	private String point_name;
	
	/**
	 * Full and medium picture URLs held directly on the mark; each entry of markPics carries its
	 * own pair of the same two fields.
	 */
	private String pic_url;
	private String medium_url;
	/** 图钉id */
	private int mark_id;
	/** 图钉时间 */
	private String mark_time;
	private String nick_name;
	/** 意见总数 */
	private String mark_cnt;
	private String mark_name;
	/** 关注标注图 */
	private String media_url;
	private String name;
	/** 可感觉数 */
	private String yearn_cnt;
	
	/** 是否可编辑标注 */
	private int ismutual;
	
	/** 评分 */
	private String rate;
	
	/** 状态 */
	private String vis_type;
	
	/** 来源 */
	private String src_type;
	
	private String pa_name;
	private String s_name;
	/** 图钉样式 */
	private String type;
	
	/** 图钉图片 */
	private List<MarkPic> markPics = new ArrayList<MarkPic>();
	
	public int getSubs_id() {
		return subs_id;
	}
	public void setSubs_id(int subs_id) {
		this.subs_id = subs_id;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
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
	public int getPoi_id() {
		return poi_id;
	}
	public void setPoi_id(int poi_id) {
		this.poi_id = poi_id;
	}
	public String getMark_type() {
		return mark_type;
	}
	public void setMark_type(String mark_type) {
		this.mark_type = mark_type;
	}
	public String getMark_note() {
		return mark_note;
	}
	public void setMark_note(String mark_note) {
		this.mark_note = mark_note;
	}
	/**
	 * Coordinates are plain integers with no conversion here, unlike Poi, which derives E6 values
	 * when its coordinates are set.
	 */
	public int getLatitude() {
		return latitude;
	}
	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}
	public int getLongitude() {
		return longitude;
	}
	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getMedium_url() {
		return medium_url;
	}
	public void setMedium_url(String medium_url) {
		this.medium_url = medium_url;
	}
	public void setMark_id(int mark_id) {
		this.mark_id = mark_id;
	}
	public int getMark_id() {
		return mark_id;
	}
	public void setMark_time(String mark_time) {
		this.mark_time = mark_time;
	}
	public String getMark_time() {
		return mark_time;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setMark_name(String mark_name) {
		this.mark_name = mark_name;
	}
	public String getMark_name() {
		return mark_name;
	}
	public String getMedia_url() {
		return media_url;
	}
	public void setMedia_url(String media_url) {
		this.media_url = media_url;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setMark_cnt(String mark_cnt) {
		this.mark_cnt = mark_cnt;
	}
	public String getMark_cnt() {
		return mark_cnt;
	}
	public void setYearn_cnt(String yearn_cnt) {
		this.yearn_cnt = yearn_cnt;
	}
	public String getYearn_cnt() {
		return yearn_cnt;
	}
	public void setPoint_name(String point_name) {
		this.point_name = point_name;
	}
	public String getPoint_name() {
		return point_name;
	}
	/**
	 * Replaces the list reference outright; passing null undoes the empty-list default, so
	 * getMarkPics would then return null.
	 */
	public void setMarkPics(List<MarkPic> markPics) {
		this.markPics = markPics;
	}
	/**
	 * Returns the same list object, not a copy, so callers that add to it change this mark.
	 */
	public List<MarkPic> getMarkPics() {
		return markPics;
	}
	public void setIsmutual(int ismutual) {
		this.ismutual = ismutual;
	}
	public int getIsmutual() {
		return ismutual;
	}
	/**
	 * Stores any value, including null or empty; the fallback to "0" happens only when the rate is
	 * read.
	 */
	public void setRate(String rate) {
		this.rate = rate;
	}
	public String getRate() {
		// A null or empty rate becomes "0" and is written back to the field, e.g. a rate set to ""
		// reads as "0" and stays "0" afterwards; any other string, such as "4.5", is returned
		// unchanged.
		if(rate == null || rate.length() == 0){
			rate = "0";
		}
		return rate;
	}
	public void setVis_type(String vis_type) {
		this.vis_type = vis_type;
	}
	public String getVis_type() {
		return vis_type;
	}
	public void setSrc_type(String src_type) {
		this.src_type = src_type;
	}
	
	public String getSrc_type() {
		return src_type;
	}
	
	public void setPa_name(String pa_name) {
		this.pa_name = pa_name;
	}
	public String getPa_name() {
		return pa_name;
	}
	public void setS_name(String s_name) {
		this.s_name = s_name;
	}
	public String getS_name() {
		return s_name;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}
	
	
}
