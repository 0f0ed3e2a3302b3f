/*
 * Holds one ordered point of a track with raw longitude and latitude. Setting either one also
 * stores an E6 form, the raw value divided by 3.6 and truncated as in Step, e.g. 3600 becomes
 * 1000.
 */
package com.torvomex.itravel.entity;

public class TrackPoint {
private int trackpoint_id;
private int longitude;
private int latitude;
private int l_order;
private int longitudeE6;
private int latitudeE6;
public int getTrackpoint_id() {
	return trackpoint_id;
}
public void setTrackpoint_id(int trackpoint_id) {
	this.trackpoint_id = trackpoint_id;
}
public int getLongitude() {
	return longitude;
}
public void setLongitude(int longitude) {
	this.longitude = longitude;
	// No E6 setter exists, so this is the only way the E6 value changes.
	this.longitudeE6 = (int)((double)longitude/3.6);
}
public int getLatitude() {
	return latitude;
}
public void setLatitude(int latitude) {
	this.latitude = latitude;
	this.latitudeE6 = (int) ((double)latitude/3.6);
}

public int getL_order() {
	return l_order;
}
public void setL_order(int l_order) {
	this.l_order = l_order;
}
public int getLongitudeE6() {
	return longitudeE6;
}
public int getLatitudeE6() {
	return latitudeE6;
}

}
