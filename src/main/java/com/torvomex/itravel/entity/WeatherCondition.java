/*
 * Serializable holder for one forecast day, with every value kept as a string exactly as set.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;

/**
 * One day of a forecast: date (yyyy-MM-dd), condition, icon url, temperature and wind.
 */
public class WeatherCondition implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A yyyy-MM-dd string sorts in date order even when compared as plain text.
	 */
	private String date;
	private String condition;
	private String icon;
	/**
	 * Text, so any unit or sign stays inside the string; parse it before doing arithmetic.
	 */
	private String temp;
	private String wind;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getWind() {
		return wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

}
