/*
 * A plain holder for a marker's data: an id, a name, three counts kept as strings, a show type and
 * one attached object of any type.
 */
package com.torvomex.itravel.widget;

public class MarkParamter {
	private int id;
	private String avisitNum;
	private String ariderNum;
	private String yearnNum;
	private String name;
	private String showType;
	private Object object;
	

	/**
	 * Every field starts at its default, so the strings and the object are null.
	 */
	public MarkParamter(){}
	
	/**
	 * The rider count is not among the arguments and stays null until setAriderNum is called.
	 */
	public MarkParamter(int id, String name, String avisitNum, String yearnNum, String showType, Object object) {
		this.id = id;
		this.name = name;
		this.avisitNum = avisitNum;
		this.yearnNum = yearnNum;
		this.showType = showType;
		this.object = object;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAvisitNum() {
		return avisitNum;
	}
	public void setAvisitNum(String avisitNum) {
		this.avisitNum = avisitNum;
	}
	public String getYearnNum() {
		return yearnNum;
	}
	public void setYearnNum(String yearnNum) {
		this.yearnNum = yearnNum;
	}
	public String getShowType() {
		return showType;
	}
	public void setShowType(String showType) {
		this.showType = showType;
	}
	public Object getObject() {
		return object;
	}
	public void setObject(Object object) {
		this.object = object;
	}
	public String getAriderNum() {
		return ariderNum;
	}
	public void setAriderNum(String ariderNum) {
		this.ariderNum = ariderNum;
	}
	
	
}
