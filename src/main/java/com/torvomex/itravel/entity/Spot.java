/*
 * Holds one spot's data: its id and owning area id, descriptive text, price and time strings, map
 * placement, counters, been and want flags, a picture, and Wiki, Impression, Poi and HandPaint
 * lists. Two groups of setters keep derived state in step: setting an entrance coordinate also
 * recomputes its E6 counterpart through GeoHelper.ms2md, and setBeen or setWant also refresh the
 * matching boolean. Natural ordering is by spot_id, while SpotByAreaComparator orders by area_id.
 * SearchResult reads the id, name, note, type and pm from it.
 */
package com.torvomex.itravel.entity;

import com.torvomex.itravel.tools.GeoHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Spot implements Serializable,Comparable<Spot> {
	private static final long serialVersionUID = -8680033328431879723L;
	private int spot_id;
	private int area_id;
	private String spot_name;
	private String spot_note;
	private String spot_type;
	private String status;
	/**
	 * Raw entrance coordinate; its E6 form in longitudeE6 is refreshed only through
	 * setEnt_longitude.
	 */
	private int ent_longitude;
	private int ent_latitude;
	private int version;
	private String ticket_price;
	private String est_time;
	private String rate;
	private String open_time;
	private String close_time;
	
	private String create_time;
	private String mod_time;
	private int weight;
	private int pic_id;
	private String type;
	private int mapid;
	private int grade;
	private double spot_x;
	private double spot_y;
	private String map_url;
	private String map_type;
	private int areamap_id;
	private double areamap_x;
	private double areamap_y;
	private int spotmap_id;
	private int spotmap_x;
	private int spotmap_y;
	private int mark_cnt;
	private int yearn_cnt; //我要去数
	private int wiki_cnt;
	private String spot_type_cn;  //中文名称
	private String hit_point;
	/**
	 * Derived copies of the entrance coordinates; setEnt_latitude and setEnt_longitude overwrite
	 * them, and the plain E6 setters can overwrite them in turn, so whichever call comes last
	 * wins.
	 */
	private int latitudeE6;
	private int longitudeE6;
	private int been;    //是否来过 0:未来过 1:来过
	/**
	 * Mirrors been == 1 and has no setter of its own; it starts false and changes only through
	 * setBeen.
	 */
	private boolean isBeen = false;
	private int want;   //是否要去 0:未要去 1:要去
	/**
	 * Mirrors want == 1 and, like isBeen, changes only through setWant.
	 */
	private boolean isWant = false;
	private int  imp_cnt;  //印象数量
	private int stra_cnt;  //攻略数量
	private PicManage pm;  //景点图片信息
	private Range range;
	
	/**
	 * The child lists start empty, so their getters return a list rather than null until a setter
	 * replaces one. Setters keep the caller's list object, so later changes to that list show
	 * through here.
	 */
	private List<Wiki> wikiList = new ArrayList<Wiki>();
	private List<Impression> impressList = new ArrayList<Impression>();
	
	private List<Poi> poi = new ArrayList<Poi>();
	
	private List<HandPaint> handPaints = new ArrayList<HandPaint>();

	public int getSpot_id() {
		return spot_id;
	}

	public void setSpot_id(int spot_id) {
		this.spot_id = spot_id;
	}

	public int getArea_id() {
		return area_id;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}

	public String getSpot_name() {
		return spot_name;
	}

	public void setSpot_name(String spot_name) {
		this.spot_name = spot_name;
	}

	public String getSpot_note() {
		return spot_note;
	}

	public void setSpot_note(String spot_note) {
		this.spot_note = spot_note;
	}

	public String getSpot_type() {
		return spot_type;
	}

	public void setSpot_type(String spot_type) {
		this.spot_type = spot_type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getEnt_longitude() {
		return ent_longitude;
	}

	public void setEnt_longitude(int ent_longitude) {
		this.ent_longitude = ent_longitude;
		// Recomputed on every call, so setting the raw coordinate after setLongitudeE6 discards
		// the value stored there.
		this.longitudeE6 = GeoHelper.ms2md(ent_longitude);
	}

	public int getEnt_latitude() {
		return ent_latitude;
	}

	public void setEnt_latitude(int ent_latitude) {
		this.ent_latitude = ent_latitude;
		// Same derivation as setEnt_longitude, applied to the latitude pair.
		this.latitudeE6 = GeoHelper.ms2md(ent_latitude);
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getTicket_price() {
		return ticket_price;
	}

	public void setTicket_price(String ticket_price) {
		this.ticket_price = ticket_price;
	}

	public String getEst_time() {
		return est_time;
	}

	public void setEst_time(String est_time) {
		this.est_time = est_time;
	}

	public String getRate() {
		// A null or empty rate is replaced by "0" and written back to the field, so this getter
		// never returns null or an empty string.
		if(rate == null || rate.length() == 0)
			rate = "0";
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getOpen_time() {
		return open_time;
	}

	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}

	public String getClose_time() {
		return close_time;
	}

	public void setClose_time(String close_time) {
		this.close_time = close_time;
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

	public int getMapid() {
		return mapid;
	}

	public void setMapid(int mapid) {
		this.mapid = mapid;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public double getSpot_x() {
		return spot_x;
	}

	public void setSpot_x(double spot_x) {
		this.spot_x = spot_x;
	}

	public double getSpot_y() {
		return spot_y;
	}

	public void setSpot_y(double spot_y) {
		this.spot_y = spot_y;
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

	public List<Poi> getPoi() {
		return poi;
	}

	public void setPoi(List<Poi> poi) {
		this.poi = poi;
	}

	public List<HandPaint> getHandPaints() {
		return handPaints;
	}

	public void setHandPaints(List<HandPaint> handPaints) {
		this.handPaints = handPaints;
	}

	@Override
	public int compareTo(Spot another) {
		// Orders spots by ascending spot_id through the difference of the ids: ids 3 and 7 give
		// -4, so 3 sorts first, and equal ids give 0.
		return this.spot_id - another.spot_id;
	}

	public void setMark_cnt(int mark_cnt) {
		this.mark_cnt = mark_cnt;
	}

	public int getMark_cnt() {
		return mark_cnt;
	}

	public void setYearn_cnt(int yearn_cnt) {
		this.yearn_cnt = yearn_cnt;
	}

	public int getYearn_cnt() {
		return yearn_cnt;
	}

	public void setWiki_cnt(int wiki_cnt) {
		this.wiki_cnt = wiki_cnt;
	}

	public int getWiki_cnt() {
		return wiki_cnt;
	}

	public int getBeen() {
		return been;
	}

	public void setBeen(int been) {
		this.been = been;
		// Only the value 1 counts as been; 0, 2 or any other value makes isBeen false.
		this.isBeen = (been == 1);
	}

	public int getWant() {
		return want;
	}

	public void setWant(int want) {
		this.want = want;
		// Same rule as setBeen: isWant is true only for want == 1.
		this.isWant = (want == 1);
	}

	public boolean isBeen() {
		return isBeen;
	}

	public boolean isWant() {
		return isWant;
	}

	public void setWikiList(List<Wiki> wikiList) {
		this.wikiList = wikiList;
	}

	public List<Wiki> getWikiList() {
		return wikiList;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	public void setLongitudeE6(int longitudeE6) {
		// Stores the value as given without touching ent_longitude, so the raw and E6 values can
		// disagree after this call.
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public void setLatitudeE6(int latitudeE6) {
		// Likewise leaves ent_latitude unchanged.
		this.latitudeE6 = latitudeE6;
	}

	public void setSpot_type_cn(String spot_type_cn) {
		this.spot_type_cn = spot_type_cn;
	}

	public String getSpot_type_cn() {
		return spot_type_cn;
	}

	public void setHit_point(String hit_point) {
		this.hit_point = hit_point;
	}

	public String getHit_point() {
		return hit_point;
	}

	public void setImpressList(List<Impression> impressList) {
		this.impressList = impressList;
	}

	public List<Impression> getImpressList() {
		return impressList;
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
		// Null until set; SearchResult checks for null before reading the picture URL.
		return pm;
	}

	public void setPm(PicManage pm) {
		this.pm = pm;
	}

	public Range getRange() {
		return range;
	}

	public void setRange(Range range) {
		this.range = range;
	}
	
	
}
