/*
 * Orders POIs ascending by spot_id, e.g. spots 2 and 5 give -3.
 */
package com.torvomex.itravel.entity;

import java.util.Comparator;

public class PoiBySpotComparator implements Comparator<Poi> {
    @Override
    public int compare(Poi p1, Poi p2) {
        return p1.getSpot_id() - p2.getSpot_id();
    }
}
