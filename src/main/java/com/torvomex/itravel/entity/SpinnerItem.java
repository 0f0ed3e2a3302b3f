/*
 * Pairs an integer key with a display value and an optional short value, which stays null when the
 * two-argument constructor is used. toString returns value, so any code that lists items by their
 * string form shows the value rather than the key.
 */
package com.torvomex.itravel.entity;

public class SpinnerItem {
	
	public SpinnerItem(int key, String value) {
		this.key = key;
		this.value = value;
	}
	
	public SpinnerItem(int key, String value,String short_value) {
		this.key = key;
		this.value = value;
		this.short_value=short_value;
	}
	
	private int key;
	private String value;
	private String short_value;
	
	public int getKey() {
		return key;
	}
	public void setKey(int key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	public String getShort_value() {
		return short_value;
	}

	public void setShort_value(String short_value) {
		this.short_value = short_value;
	}

	// displayed text is the value
	@Override
	public String toString()
	{
		return this.value;
	}

}
