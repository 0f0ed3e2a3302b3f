/*
 * Serializable entity for a scenic area that holds server-supplied attributes, counters and lists
 * of related items. Several setters also keep a second field in step: setEnt_longitude and
 * setEnt_latitude convert the entrance coordinates through GeoHelper.ms2md into longitudeE6 and
 * latitudeE6, while setBeen, setWant, setIsmap and setAppoint turn an int or string into a boolean
 * flag. compareTo orders areas by longitudeE6 alone. The list fields start as empty lists.
 */
package com.torvomex.itravel.entity;

import com.torvomex.itravel.tools.GeoHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Area implements Serializable,Comparable<Area>{
	/**
	 * A fixed value stops Java serialization from computing a version from the class shape;
	 * changing it makes Area instances serialized under the old value fail to deserialize.
	 */
	protected static final long serialVersionUID = 1L;
	protected int area_id;
	protected String area_name;
	protected String area_note;
	protected String area_type;
	protected String country;
	protected String prov;
	protected String city;
	protected String district;
	protected String site;
	protected String address;
	protected String area_level;
	protected String status;
	protected String ticket_price;//票价
	protected String est_time;  //最低浏览时间
	/**
	 * Raw entrance coordinate as received; its derived counterpart is longitudeE6 (and latitudeE6
	 * for the next field), which is filled by GeoHelper.ms2md in the setter.
	 */
	protected int ent_longitude; //入口经度
	protected int ent_latitude;//入口纬度
	protected String open_time;//开放开始时间
	protected String close_time;//开放结束时间
	protected String create_time; //创建时间
	protected String mod_time; // 更新时间
	protected String area_shortname;
	protected String area_shortnote;
	protected String phone;
	protected String type;
	protected String hit_point;//景区热点，旺区等
	protected int mapid;
	protected int grade;
	protected String map_url;
	protected String map_type;
	protected String rate;
	/**
	 * Private, unlike most fields here (distance is the other one), so subclasses reach it only
	 * through getArea_url and setArea_url.
	 */
	private String area_url;
	/**
	 * Serializing an Area in which this, range or pm is non-null also requires that object's class
	 * to be Serializable, or writeObject throws NotSerializableException; the same holds for the
	 * elements of the lists below.
	 */
	protected WeatherCondition wCondition;
	protected String shortreason;//开景区的理由
	protected int jiaotong;//交通信息
	protected int piaojia;
	protected int kaifangshijian;
	/**
	 * Only setBeen and setWant keep these ints in step with isBeen and isWant; assigning the
	 * fields directly from a subclass leaves the flags stale.
	 */
	protected int been;//服务器是否标记为曾经去过,0为未去过，1为去过
	protected int want;//服务器是否标记为想去的
	/**
	 * Both start false and change only through setBeen and setWant, where exactly 1 gives true;
	 * any other value, for example 2, gives false.
	 */
	protected boolean isBeen = false,isWant = false;
	protected int teichan;
	protected String area_type_cn;//景区中文的分类名称
	protected int q;
	protected int w;
	protected int e;
	protected int r;
	protected int t;
	protected int z;
	/**
	 * Derived values: setEnt_longitude and setEnt_latitude overwrite them, while setLongitudeE6
	 * and setLatitudeE6 replace them directly without touching ent_longitude or ent_latitude, so
	 * whichever setter runs last wins.
	 */
	protected int longitudeE6;
	protected int latitudeE6;
	protected int version;
	protected int parent_area_id;
	protected int weight;
	protected int pic_id;
	/**
	 * Mirrored by isHandPaint in setIsmap, where any non-zero value, not just 1, counts as true.
	 */
	protected int ismap;//0表示没手涂，1表示有手涂图
	protected int mark_cnt;
	protected int yearn_cnt;
	protected String appoint;
	/**
	 * Set only by setAppoint, and only ever to true, for exactly "Y" (case-sensitive); null, an
	 * empty string or any other value leaves it unchanged.
	 */
	protected boolean isAppoint;
	protected int area_cnt;
	protected int wiki_cnt;
	protected int track_cnt;
	protected int imp_cnt;
	protected int stra_cnt;
	protected Range range;
	private String distance;
	
	protected int seq;
	/**
	 * Starts true, so an area is shown until setShow(false) is called.
	 */
	protected boolean isShow = true;//是否显示在界面上
	/**
	 * Each list starts empty, so its getter returns non-null until a setter passes null; the
	 * getters hand out the live list, so callers that add to it change this Area.
	 */
	protected List<Wiki> wikiList = new ArrayList<Wiki>();
	protected List<Track> trackList = new ArrayList<Track>();
	protected List<TourLike> tourLike = new ArrayList<TourLike>();
	protected List<Spot> spots = new ArrayList<Spot>();
	protected List<Lodge> lodge = new ArrayList<Lodge>();
	protected List<Dining> dining = new ArrayList<Dining>();
	protected List<Fpoint> fpoint = new ArrayList<Fpoint>();
	protected List<HandPaint> handPaints = new ArrayList<HandPaint>();
	protected List<Impression> impressList = new ArrayList<Impression>();

	protected PicManage pm;
	protected boolean isHandPaint;//是否有手涂地图
	/**
	 * @return the jiaotong
	 */
	public int getJiaotong() {
		return jiaotong;
	}
	/**
	 * @param jiaotong the jiaotong to set
	 */
	public void setJiaotong(int jiaotong) {
		this.jiaotong = jiaotong;
	}
	
	
	public int getQ() {
		return q;
	}
	public void setQ(int q) {
		this.q = q;
	}
	public int getW() {
		return w;
	}
	public void setW(int w) {
		this.w = w;
	}
	
	public int getE() {
		return e;
	}
	public void setE(int e) {
		this.e = e;
	}

	public int getR() {
		return r;
	}
	public void setR(int r) {
		this.r = r;
	}
	public int getT() {
		return t;
	}
	public void setT(int t) {
		this.t = t;
	}
	
	
	public int getZ() {
		return z;
	}
	public void setZ(int z) {
		this.z = z;
	}
	/**
	 * @return the piaojia
	 */
	public int getPiaojia() {
		return piaojia;
	}
	/**
	 * @param piaojia the piaojia to set
	 */
	public void setPiaojia(int piaojia) {
		this.piaojia = piaojia;
	}
	/**
	 * @return the kaifangshijian
	 */
	public int getKaifangshijian() {
		return kaifangshijian;
	}
	/**
	 * @param kaifangshijian the kaifangshijian to set
	 */
	public void setKaifangshijian(int kaifangshijian) {
		this.kaifangshijian = kaifangshijian;
	}
	/**
	 * @return the teichan
	 */
	public int getTeichan() {
		return teichan;
	}
	/**
	 * @param teichan the teichan to set
	 */
	public void setTeichan(int teichan) {
		this.teichan = teichan;
	}
	
	
	public int getWiki_cnt() {
		return wiki_cnt;
	}

	public void setWiki_cnt(int wiki_cnt) {
		this.wiki_cnt = wiki_cnt;
	}
	
	public int getTrack_cnt() {
		return track_cnt;
	}

	public void setTrack_cnt(int track_cnt) {
		this.track_cnt = track_cnt;
	}
	
	public int getArea_id() {
		return area_id;
	}
	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}
	public String getArea_name() {
		return area_name;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
	public String getArea_note() {
		return area_note;
	}
	public void setArea_note(String area_note) {
		this.area_note = area_note;
	}
	public String getArea_type() {
		return area_type;
	}
	public void setArea_type(String area_type) {
		this.area_type = area_type;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getProv() {
		return prov;
	}
	public void setProv(String prov) {
		this.prov = prov;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public String getSite() {
		return site;
	}
	public void setSite(String site) {
		this.site = site;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getArea_level() {
		return area_level;
	}
	public void setArea_level(String area_level) {
		this.area_level = area_level;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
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
	public int getEnt_longitude() {
		return ent_longitude;
	}
	public void setEnt_longitude(int ent_longitude) {
		this.ent_longitude = ent_longitude;
		// Stores the raw value and then the converted one; for example, after setEnt_longitude(x),
		// getLongitudeE6 returns GeoHelper.ms2md(x) until setLongitudeE6 is called.
		this.longitudeE6 = GeoHelper.ms2md(ent_longitude);
	}
	public int getEnt_latitude() {
		return ent_latitude;
	}
	public void setEnt_latitude(int ent_latitude) {
		this.ent_latitude = ent_latitude;
		this.latitudeE6 = GeoHelper.ms2md(ent_latitude);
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
	public String getArea_shortname() {
		return area_shortname;
	}
	public void setArea_shortname(String area_shortname) {
		this.area_shortname = area_shortname;
	}
	public String getArea_shortnote() {
		return area_shortnote;
	}
	public void setArea_shortnote(String area_shortnote) {
		this.area_shortnote = area_shortnote;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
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
	public List<Spot> getSpots() {
		return spots;
	}
	public void setSpots(List<Spot> spots) {
		this.spots = spots;
	}
	public List<Lodge> getLodge() {
		return lodge;
	}
	public void setLodge(List<Lodge> lodge) {
		this.lodge = lodge;
	}
	public List<Dining> getDining() {
		return dining;
	}
	public void setDining(List<Dining> dining) {
		this.dining = dining;
	}
	public List<Fpoint> getFpoint() {
		return fpoint;
	}
	public void setFpoint(List<Fpoint> fpoint) {
		this.fpoint = fpoint;
	}
	
	public List<HandPaint> getHandPaints() {
		return handPaints;
	}
	public void setHandPaints(List<HandPaint> handPaints) {
		this.handPaints = handPaints;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	public String getRate(){
		// A null or empty rate is replaced by "0" and stored back, so this getter changes the
		// field: after setRate(""), getRate() returns "0", and so does every later call.
		if (rate == null || rate.length() == 0) rate = "0";
		return rate;
	}
	
	/**
	 * @return the version
	 */
	public int getVersion() {
		return version;
	}
	/**
	 * @param version the version to set
	 */
	public void setVersion(int version) {
		this.version = version;
	}
	/**
	 * @return the parent_area_id
	 */
	public int getParent_area_id() {
		return parent_area_id;
	}
	/**
	 * @param parent_area_id the parent_area_id to set
	 */
	public void setParent_area_id(int parent_area_id) {
		this.parent_area_id = parent_area_id;
	}
	/**
	 * @return the weight
	 */
	public int getWeight() {
		return weight;
	}
	/**
	 * @param weight the weight to set
	 */
	public void setWeight(int weight) {
		this.weight = weight;
	}
	
	public void setPic_id(int pic_id) {
		this.pic_id = pic_id;
	}
	public int getPic_id() {
		return pic_id;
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
	public void setAppoint(String appoint) {
		this.appoint = appoint;	
		// Null and "" are skipped before the comparison; only the exact string "Y" sets the flag.
		if (appoint != null && !appoint.equals("")){
			if(appoint.equals("Y")){
				isAppoint = true;
			}
		}
		
	}
	public String getAppoint() {
		return appoint;
	}
	public boolean isAppoint(){
		return isAppoint;
	}
	
	/**
	 * @return the longitudeE6
	 */
	public int getLongitudeE6() {
		return longitudeE6;
	}
	/**
	 * @param longitudeE6 the longitudeE6 to set
	 */
	public void setLongitudeE6(int longitudeE6) {
		// Sets the derived value directly, bypassing the conversion, and leaves ent_longitude
		// unchanged, so the two fields can disagree afterwards.
		this.longitudeE6 = longitudeE6;
	}
	/**
	 * @return the latitudeE6
	 */
	public int getLatitudeE6() {
		return latitudeE6;
	}
	/**
	 * @param latitudeE6 the latitudeE6 to set
	 */
	public void setLatitudeE6(int latitudeE6) {
		this.latitudeE6 = latitudeE6;
	}
	/**
	 * @param area_cnt the area_cnt to set
	 */
	public void setArea_cnt(int area_cnt) {
		this.area_cnt = area_cnt;
	}
	/**
	 * @return the area_cnt
	 */
	public int getArea_cnt() {
		return area_cnt;
	}
	/**
	 * @return the been
	 */
	public int getBeen() {
		return been;
	}
	/**
	 * @param been the been to set
	 */
	public void setBeen(int been) {
		this.been = been;
		// Only exactly 1 sets isBeen; 0, -1 or 2 all clear it.
		if (been == 1){
			isBeen = true;
		}else{
			isBeen = false;
		}
	}
	/**
	 * @return the want
	 */
	public int getWant() {
		return want;
	}
	/**
	 * @param want the want to set
	 */
	public void setWant(int want) {
		this.want = want;
		// Same rule as setBeen: only 1 sets isWant, and any other value clears it.
		if (want == 1){
			isWant = true;
		}else {
			isWant = false;
		}
	}
	
	
	public List<TourLike> getTourLike() {
		return tourLike;
	}
	public void setTourLike(List<TourLike> tourLike) {
		this.tourLike = tourLike;
	}
	public List<Wiki> getWikiList() {
		return wikiList;
	}
	public void setWikiList(List<Wiki> wikiList) {
		this.wikiList = wikiList;
	}
	
	public boolean isBeen(){
		return isBeen;
	}
	
	public boolean isWant(){
		return isWant;
	}
	/**
	 * @param area_type_cn the area_type_cn to set
	 */
	public void setArea_type_cn(String area_type_cn) {
		this.area_type_cn = area_type_cn;
	}
	/**
	 * @return the area_type_cn
	 */
	public String getArea_type_cn() {
		return area_type_cn;
	}
	/**
	 * @param hit_point the hit_point to set
	 */
	public void setHit_point(String hit_point) {
		this.hit_point = hit_point;
		if (hit_point != null && hit_point.equals("")){
		}
	}
	/**
	 * @return the hit_point
	 */
	public String getHit_point() {
		return hit_point;
	}
	/**
	 * @param impressList the impressList to set
	 */
	public void setImpressList(List<Impression> impressList) {
		this.impressList = impressList;
	}
	/**
	 * @return the impressList
	 */
	public List<Impression> getImpressList() {
		return impressList;
	}
	/**
	 * @param imp_cnt the imp_cnt to set
	 */
	public void setImp_cnt(int imp_cnt) {
		this.imp_cnt = imp_cnt;
	}
	/**
	 * @return the imp_cnt
	 */
	public int getImp_cnt() {
		return imp_cnt;
	}
	/**
	 * @param stra_cnt the stra_cnt to set
	 */
	public void setStra_cnt(int stra_cnt) {
		this.stra_cnt = stra_cnt;
	}
	/**
	 * @return the stra_cnt
	 */
	public int getStra_cnt() {
		return stra_cnt;
	}
	/**
	 * @param seq the seq to set
	 */
	public void setSeq(int seq) {
		this.seq = seq;
	}
	/**
	 * @return the seq
	 */
	public int getSeq() {
		return seq;
	}
	/**
	 * @return the isShow
	 */
	public boolean isShow() {
		return isShow;
	}
	/**
	 * @param isShow the isShow to set
	 */
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	@Override
	public int compareTo(Area another) {
		// Orders ascending by longitudeE6 through subtraction: an area at 116000000 compared with
		// one at 121000000 gives -5000000, so it sorts first. Two areas with the same longitudeE6
		// compare as 0 whatever their ids.
		return this.longitudeE6 - another.longitudeE6;
	}
	/**
	 * @return the range
	 */
	public Range getRange() {
		return range;
	}
	/**
	 * @param range the range to set
	 */
	public void setRange(Range range) {
		this.range = range;
	}
	/**
	 * @return the pm
	 */
	public PicManage getPm() {
		return pm;
	}
	/**
	 * @param pm the pm to set
	 */
	public void setPm(PicManage pm) {
		this.pm = pm;
	}
	/**
	 * @return the wCondition
	 */
	public WeatherCondition getwCondition() {
		return wCondition;
	}
	/**
	 * @param wCondition the wCondition to set
	 */
	public void setwCondition(WeatherCondition wCondition) {
		this.wCondition = wCondition;
	}
	/**
	 * @return the trackList
	 */
	public List<Track> getTrackList() {
		return trackList;
	}
	/**
	 * @param trackList the trackList to set
	 */
	public void setTrackList(List<Track> trackList) {
		this.trackList = trackList;
	}
	/**
	 * @return the ismap
	 */
	public int getIsmap() {
		return ismap;
	}
	/**
	 * @param ismap the ismap to set
	 */
	public void setIsmap(int ismap) {
		this.ismap = ismap;
		// 0 clears isHandPaint, and any other value, including negative ones, sets it.
		if (ismap == 0){
			isHandPaint = false;
		}else {
			isHandPaint = true;
		}
	}
	/**
	 * @return the isHandPaint
	 */
	public boolean isHandPaint() {
		return isHandPaint;
	}
	
	/**
	 * @return the shortreason
	 */
	public String getShortreason() {
		return shortreason;
	}
	
	/**
	 * @param shortreason the shortreason to set
	 */
	public void setShortreason(String shortreason) {
		this.shortreason = shortreason;
	}
	
	
	
	/**
	 * @return the distance
	 */
	public String getDistance() {
		return distance;
	}
	/**
	 * @param distance the distance to set
	 */
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public void setArea_url(String area_url) {
		this.area_url = area_url;
	}
	public String getArea_url() {
		return area_url;
	}
	
}
