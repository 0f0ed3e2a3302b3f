/*
 * Contract for turning a spot and a real position into the position that distance calculations
 * use; the implementations shown can return null.
 */
package net.torverex.android.library.provider;

import net.torverex.android.library.entity.Spot;
import net.torverex.android.library.geo.GeoPoint;

/**
 * 虚拟位置：
 * 根据景点与真实位置得到用于计算的位置
 * 
 */
public interface IGetVirtualLocation {
	
	GeoPoint getVirtualLocation(Spot spot, GeoPoint realPoint);
	
}
