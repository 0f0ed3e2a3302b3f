/*
 * Tags result kinds with fixed codes; getValue returns these codes, which differ from ordinal
 * (FPOINT has ordinal 4 but value 11).
 */
package com.torvomex.itravel.entity;

public enum TravelGranularity {
	UNKNOWN(0),
	AREA(1),
	SPOT(2),
	POI(3),
	FPOINT(11),
	DINNING(12),
	LODGE(13);
	private int value;
	
	private TravelGranularity(int value)
    {
        this.value = value;
    }
	
	public int getValue()
    {
        return value;
    }
}
