/*
 * Plain, non-serializable record of a ticket order: sequence number, timestamps, ticket count and
 * admissions, area, status, total price, payment status, discount, source, use date and package
 * name. Accessors store and return values unchanged, and OrderList's constructor copies a subset
 * of these fields into its own shape.
 */
package com.torvomex.itravel.entity;

public class Order {

	/**
	 * Order number kept as a string; OrderList copies it unchanged.
	 */
	private String seq;
	
	/**
	 * Times here are unparsed strings; cancel_time is not carried over into OrderList.
	 */
	private String cancel_time;
	
	private String create_time;
	
	/**
	 * Ticket count and area id are primitives, so they read as 0 when never set.
	 */
	private int ticket_cnt;
	private int area_id;
	
	/**订单状态*/
	private String status;
	/**订单总价*/
	private double money;
	/** 支付状态 */
	private String pay_status;
	/** 所属景区 */
	private String area_name;
	/** 折扣 */
	private String discount;  
	/** 来源 */
	private String nick_name; 
	/** 入园数 */
	private int ticket_rev; 
	/** 使用日期 */
	private String reserve_time;
	/** 套票名 */
	private String lsprod_name;        
	
	public String getSeq() {
		return seq;
	}
	public void setSeq(String seq) {
		this.seq = seq;
	}
	public String getCancel_time() {
		return cancel_time;
	}
	public void setCancel_time(String cancel_time) {
		this.cancel_time = cancel_time;
	}
	
	
	
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public int getTicket_cnt() {
		return ticket_cnt;
	}
	public void setTicket_cnt(int ticket_cnt) {
		this.ticket_cnt = ticket_cnt;
	}
	
	
	public int getArea_id() {
		return area_id;
	}
	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * Total as a double, copied without rounding into OrderList.money.
	 */
	public double getMoney() {
		return money;
	}
	public void setMoney(double money) {
		this.money = money;
	}
	
	public String getPay_status() {
		return pay_status;
	}
	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}
	public String getArea_name() {
		return area_name;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
	/**
	 * Discount is a string, not a number; nothing here applies it to money.
	 */
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	
	
	
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setTicket_rev(int ticket_rev) {
		this.ticket_rev = ticket_rev;
	}
	public int getTicket_rev() {
		return ticket_rev;
	}
	public void setReserve_time(String reserve_time) {
		this.reserve_time = reserve_time;
	}
	public String getReserve_time() {
		return reserve_time;
	}
	
	public void setLsprod_name(String lsprod_name) {
		this.lsprod_name = lsprod_name;
	}
	public String getLsprod_name() {
		return lsprod_name;
	}
	
	
}
