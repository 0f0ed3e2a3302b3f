/*
 * Holds an area name, four note strings and a local path, exposed only through getters and
 * setters.
 */
package com.torvomex.itravel.entity;

/**
 * No constructor is declared, so every field starts null until its setter runs, and nothing here
 * checks that local_path points to an existing file.
 */
public class BeautyInfo {
	private String area_name;
	private String first_note;
	private String second_note;
	private String third_note;
	private String fourth_note;
	private String local_path;
	
	public String getLocal_path() {
		return local_path;
	}
	public void setLocal_path(String local_path) {
		this.local_path = local_path;
	}
	public String getArea_name() {
		return area_name;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
	public String getFirst_note() {
		return first_note;
	}
	public void setFirst_note(String first_note) {
		this.first_note = first_note;
	}
	public String getSecond_note() {
		return second_note;
	}
	public void setSecond_note(String second_note) {
		this.second_note = second_note;
	}
	public String getThird_note() {
		return third_note;
	}
	public void setThird_note(String third_note) {
		this.third_note = third_note;
	}
	public String getFourth_note() {
		return fourth_note;
	}
	public void setFourth_note(String fourth_note) {
		this.fourth_note = fourth_note;
	}
	
}
