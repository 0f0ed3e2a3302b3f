/*
 * Flattens Area, Spot, Poi, Lodge, Dining and Fpoint records into one serializable result with id,
 * name, notes, address, image URL, level and type, so one list can hold a mix of them. Each typed
 * constructor copies fields from its source, keeps the source object itself in data and stamps
 * granularity with the matching TravelGranularity constant. That tag tells a reader what data can
 * be cast back to. The six-argument constructor has no source object, so it leaves data and both
 * notes null and tags the result UNKNOWN.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;

public class SearchResult implements Serializable {
	protected static final long serialVersionUID = 344872973235122450L;
	protected int id ;
	protected String name;
	protected String addr;
	protected String imgUrl;
	protected String level;
	protected String type;
	/**
	 * Set by every constructor; when a typed constructor set it, it names the class held in data,
	 * e.g. SPOT means data is a Spot.
	 */
	protected TravelGranularity granularity;
	
	protected String shortNote;
	protected String note;
	
	/**
	 * Holds the record passed to a typed constructor; it stays null after the six-argument
	 * constructor unless setData is called.
	 */
	protected Object data;
	
	/**
	 * Only the Area constructor copies this flag; every other constructor leaves it false.
	 */
	private boolean isAppoint;

	public SearchResult(int id, String name, String addr, String imgUrl,
			String level, String type) {
		this.id = id;
		this.name = name;
		this.addr = addr;
		this.imgUrl = imgUrl;
		this.level = level;
		this.type = type;
		this.granularity = TravelGranularity.UNKNOWN;
	}
	
	public SearchResult(Area area){
		this.id = area.getArea_id();
		this.name = area.getArea_name();
		this.shortNote = area.getArea_shortnote();
		this.note = area.getArea_note();
		this.addr = area.getAddress();
		// Without a PicManage the image URL stays null here, whereas Lodge, Dining and Fpoint
		// results get an empty string instead.
		if(area.getPm() != null)
			this.imgUrl = area.getPm().getPic_url();
		this.level = area.getArea_level();
		this.type = area.getArea_type();
		this.data = area;
		this.granularity = TravelGranularity.AREA;
		this.isAppoint = area.isAppoint();
	}
	
	public SearchResult(Spot spot){
		this.id = spot.getSpot_id();
		this.name = spot.getSpot_name();
		// Spot and Poi have no separate short note, so the same note text fills both shortNote and
		// note.
		this.shortNote = spot.getSpot_note();
		this.note = spot.getSpot_note();
		this.addr = "";
		if(spot.getPm() != null)
			this.imgUrl = spot.getPm().getPic_url();
		this.level = "";
		this.type = spot.getSpot_type();
		this.data = spot;
		this.granularity = TravelGranularity.SPOT;
	}
	
	public SearchResult(Poi poi){
		this.id = poi.getPoi_id();
		this.name = poi.getPoi_name();
		this.shortNote = poi.getPoi_note();
		this.note = poi.getPoi_note();
		this.addr = "";
		if(poi.getPm() != null)
			this.imgUrl = poi.getPm().getPic_url();
		this.level = "";
		this.type = poi.getPoi_type();
		this.data = poi;
		this.granularity = TravelGranularity.POI;
	}
	
	public SearchResult(Lodge lodge){
		this.id = lodge.getLodge_id();
		this.name = lodge.getLodge_name();
		// Lodge, Dining and Fpoint leave shortNote null and use empty strings for address, image
		// URL and level.
		this.note = lodge.getLodge_note();
		this.addr = "";
		this.imgUrl = "";
		this.level = "";
		this.type=lodge.getLodge_type();
		this.data = lodge;
		this.granularity = TravelGranularity.LODGE;
	}
	
	public SearchResult(Dining dining){
		this.id = dining.getDining_id();
		this.name = dining.getDining_name();
		this.note = dining.getDining_note();
		this.addr = "";
		this.imgUrl = "";
		this.level = "";
		this.type = dining.getDining_type();
		this.data = dining;
		this.granularity = TravelGranularity.DINNING;
	}
	
    public SearchResult(Fpoint fpoint){
    	this.id = fpoint.getFpoint_id();
    	this.name = fpoint.getFpoint_name();
    	this.note = fpoint.getFpoint_note();
    	this.addr = "";
    	this.imgUrl = "";
    	this.level = "";
    	this.type = fpoint.getFpoint_type();
    	this.data = fpoint;
    	this.granularity = TravelGranularity.FPOINT;
    }
	
	
	
	/**
	 * Getter,Setter
	 */

	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getShortNote() {
		return shortNote;
	}
	public void setShortNote(String shortNote) {
		this.shortNote = shortNote;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public TravelGranularity getGranularity() {
		return granularity;
	}
	public void setGranularity(TravelGranularity granularity) {
		this.granularity = granularity;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public boolean isAppoint() {
		return isAppoint;
	}

	public void setAppoint(boolean isAppoint) {
		this.isAppoint = isAppoint;
	}
	
	
}
