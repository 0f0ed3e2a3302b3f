/*
 * Contract for objects that store and return a reference GeoPoint.
 */
package net.torverex.android.library.geo;

/**
 * 带参考点的坐标
 */
public interface IReferenceGeoPoint {
	
	public void setReferenceGeoPoint(GeoPoint p);
	public GeoPoint getReferenceGeoPoint();
	
}
