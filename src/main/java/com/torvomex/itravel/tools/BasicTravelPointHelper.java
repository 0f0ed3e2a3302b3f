/*
 * Orders travel points nearest-first from a location. It first calls distanceTo on each point,
 * then sorts the caller's list in place and returns that same list.
 */
package com.torvomex.itravel.tools;

import com.torvomex.android.map.GeoPoint;
import com.torvomex.itravel.entity.BasicTravelPoint;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BasicTravelPointHelper
{
	public static List<BasicTravelPoint> sortByDistance(GeoPoint location, List<BasicTravelPoint> points)
	{
		// update distance
		for (BasicTravelPoint point : points)
			point.distanceTo(location);
		
		// sort by distance
		Collections.sort(points, new DistanceComparator());
		
		return points;
	}
	
	public static class DistanceComparator implements Comparator<BasicTravelPoint>
	{
		public int compare(BasicTravelPoint a,BasicTravelPoint b)
		{
			// Ascending order: distances 120 and 300 give -180, so 120 sorts first.
			return a.getDistance() - b.getDistance();
		}	
	}
}
