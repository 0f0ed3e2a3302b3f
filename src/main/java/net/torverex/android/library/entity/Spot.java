/*
 * Serializable record for a scenic spot: ids, image and icon URLs, names, address, description,
 * phone, price type with original and discounted ticket prices, and user rating counts. The
 * constructor sets all eight string fields to empty strings and creates the entry and center
 * points at (0, 0). The entry and center setters copy coordinates into those same point objects
 * instead of replacing them, so a reference set earlier stays attached. setReferenceGeoPoint puts
 * one reference on both points, and getCenterDistance and getEntryDistance then measure from it.
 */
package net.torverex.android.library.entity;

import com.fenmeto.jni.vsapiPoi;

import java.io.Serializable;

import net.torverex.android.library.geo.GeoPoint;
import net.torverex.android.library.geo.IReferenceGeoPoint;

/**
 * Serializing needs GeoPoint, and vsapiPoi whenever poi is not null, to be serializable as well;
 * otherwise Java throws NotSerializableException.
 */
public class Spot implements Serializable, IReferenceGeoPoint {
	
	private static final long serialVersionUID = 3332599262035946684L;
	
	public static enum PriceType {
		free, hasTicket, noTicket
	}

	private int id; // 景点id
	private int ContentID;
	private String imageUrl;// 景点图片
	private String iconUrl;// 景点图标
	private String Label;
	private String ab_name;
	private String area_name;
	private String address;

	private String area_note; // 热点描述
	private String phone; // 电话

	/**
	 * Public and left null by the constructor.
	 */
	public PriceType price_type;
	private double ticket_price; // 原价
	private double ticket_price_t; // 优惠价

	private GeoPoint entryPoint; // 入口坐标

	private GeoPoint centerPoint; // 中心坐标

	private int uRank;
	private int uRankUsers;
	
	/**
	 * Public and null until some code assigns it.
	 */
	public vsapiPoi poi;

	public Spot() {

		area_name = "";
		address = "";
		area_note = "";
		phone = "";
		entryPoint = new GeoPoint(0, 0);
		centerPoint = new GeoPoint(0, 0);
		imageUrl = "";
		iconUrl = "";
		ab_name = "";
		Label = "";
	}

	// 获得表示热点属性的图片
	public String getImageUrl() {
		return imageUrl;
	}

	// 设置表示热点属性的图片
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	// 获得表示热点属性的图片Icon
	public String getIconUrl() {
		return iconUrl;
	}

	// 设置表示热点属性的图片Icon
	public void setIconUrl(String imageUrl) {
		this.iconUrl = imageUrl;
	}

	// 获得表示热点属性的标签
	public String getLabel() {
		return Label;
	}

	public void setLabel(String Label) {
		this.Label = Label;
	}

	// 获得热点类型
	public int getContentId() {
		return ContentID;
	}

	// 设置热点类型
	public void setContentId(int ContentID) {
		this.ContentID = ContentID;
	}

	public int getId() {
		return id;
	}

	public void setId(int Id) {
		this.id = Id;
	}

	public String getab_name() {
		return ab_name;
	}

	public void setab_name(String ab_name) {
		this.ab_name = ab_name;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	// 原价
	public double getOriginalPrice() {
		return ticket_price;
	}

	// 设置原价
	public void setOriginalPrice(double ticket_price) {
		this.ticket_price = ticket_price;
	}

	// 优惠价
	public double getFavourablePrice() {
		return ticket_price_t;
	}

	// 设置优惠价
	public void setFavourablePrice(double ticket_price) {
		this.ticket_price_t = ticket_price;
	}

	/**
	 * Returns the held object itself, so changing it changes this spot's entry point and entry
	 * distance.
	 */
	public GeoPoint getEntryPoint() {
		return entryPoint;
	}

	/**
	 * A null argument is ignored and the old coordinates remain; the argument object is not kept,
	 * so later changes to it do not reach this spot.
	 */
	public void setEntryPoint(GeoPoint p) {
		if (p != null) {
			this.entryPoint.setLongitude(p.getLongitude());
			this.entryPoint.setLatitude(p.getLatitude());
		}
	}

	public String getArea_note() {
		return area_note;
	}

	public void setArea_note(String area_note) {
		this.area_note = area_note;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public double getCenterDistance() {
		return this.centerPoint.getDistance();
	}

	public double getEntryDistance() {
		return this.entryPoint.getDistance();
	}
	
	/**
	 * Returns the held object itself, so changing it changes this spot's center and center
	 * distance.
	 */
	public GeoPoint getCenterGeoPoint() {
		return this.centerPoint;
	}

	public void setCenterGeoPoint(GeoPoint p) {
		if (p != null) {
			this.centerPoint.setLongitude(p.getLongitude());
			this.centerPoint.setLatitude(p.getLatitude());
		}
	}

	@Override
	public void setReferenceGeoPoint(GeoPoint p) {
		this.centerPoint.setReferenceGeoPoint(p);
		this.entryPoint.setReferenceGeoPoint(p);
	}

	@Override
	public GeoPoint getReferenceGeoPoint() {
		return this.centerPoint.getReferenceGeoPoint();
	}

	public int getuRank() {
		return uRank;
	}

	public void setuRank(int uRank) {
		this.uRank = uRank;
	}

	public int getuRankUsers() {
		return uRankUsers;
	}

	public void setuRankUsers(int uRankUsers) {
		this.uRankUsers = uRankUsers;
	}

	

}
