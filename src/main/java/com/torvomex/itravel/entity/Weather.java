/*
 * Serializable pair of a city name and its list of daily forecast conditions.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 天气: the city and its forecast (FORECAST_CONDITION).
 */
public class Weather implements Serializable {

	private static final long serialVersionUID = 1L;

	private String city;
	/**
	 * Null until set; the setter keeps the caller's list, not a copy.
	 */
	private List<WeatherCondition> weatherConditions;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public List<WeatherCondition> getWeatherConditions() {
		return weatherConditions;
	}

	public void setWeatherConditions(List<WeatherCondition> weatherConditions) {
		this.weatherConditions = weatherConditions;
	}

}
