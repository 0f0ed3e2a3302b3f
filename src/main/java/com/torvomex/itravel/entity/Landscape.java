/*
 * Holds a uniform five-field view (id, name, image URL, type, description) of an Area, Spot or
 * Poi, so places of different kinds can be handled together, and carries it between Android
 * components as a Parcelable. Each source constructor copies the matching fields and takes the
 * image URL from the source's picture record, leaving it null when there is none. writeToParcel
 * and CREATOR must keep the same field order, because a Parcel is read back by position.
 */
package com.torvomex.itravel.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Landscape implements Parcelable {

	private int id;
	private String name;
	private String imgUrl;
	private String type;
	private String desc;
	
	/**
	 * Empty constructor used by CREATOR, which then fills every field through the setters.
	 */
	public Landscape() {
		super();
	}

	public Landscape(int id, String name, String imgUrl, String type, String desc) {
		this.id = id;
		this.name = name;
		this.imgUrl = imgUrl;
		this.type = type;
		this.desc = desc;
	}

	public Landscape(Area area) {
		this.id = area.getArea_id();
		this.name = area.getArea_name();
		// A source without a picture record yields a null imgUrl instead of a failed lookup.
		if (area.getPm() != null) {
			this.imgUrl = area.getPm().getPic_url();
		} else {
			this.imgUrl = null;
		}
		this.type = area.getArea_type();
		this.desc = area.getArea_shortnote();
	}
	
	public Landscape(Spot spot) {
		this.id = spot.getSpot_id();
		this.name = spot.getSpot_name();
		if (spot.getPm() != null) {
			this.imgUrl = spot.getPm().getPic_url();
		} else {
			this.imgUrl = null;
		}
		this.type = spot.getSpot_type();
		this.desc = spot.getSpot_note();
	}
	
	public Landscape(Poi poi) {
		this.id = poi.getPoi_id();
		this.name = poi.getPoi_name();
		if (poi.getPm() != null) {
			this.imgUrl = poi.getPm().getPic_url();
		} else {
			this.imgUrl = null;
		}
		this.type = poi.getPoi_type();
		this.desc = poi.getPoi_note();
	}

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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is id, name, imgUrl, type, desc, and createFromParcel reads in exactly
		// this order; reordering either side shifts every later value into the wrong field.
		dest.writeInt(this.id);
		dest.writeString(this.name);
		dest.writeString(this.imgUrl);
		dest.writeString(this.type);
		dest.writeString(this.desc);
	}

	public static final Parcelable.Creator<Landscape> CREATOR = new Parcelable.Creator<Landscape>() {

		@Override
		public Landscape createFromParcel(Parcel source) {
			Landscape ls = new Landscape();
			ls.setId(source.readInt());
			ls.setName(source.readString());
			ls.setImgUrl(source.readString());
			ls.setType(source.readString());
			ls.setDesc(source.readString());
			return ls;
		}

		@Override
		public Landscape[] newArray(int size) {
			return new Landscape[size];
		}

	};

}
