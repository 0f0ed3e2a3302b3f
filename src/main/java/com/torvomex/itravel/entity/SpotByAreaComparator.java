/*
 * Sorts spots by ascending area_id; spots of one area compare equal.
 */
package com.torvomex.itravel.entity;

import java.util.Comparator;

public class SpotByAreaComparator implements Comparator<Spot> {

	@Override
	public int compare(Spot s1, Spot s2) {
		return s1.getArea_id() - s2.getArea_id();
	}
	
}
