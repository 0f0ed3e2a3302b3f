/*
 * Display-oriented order summary built from an Order: the constructor copies selected fields and
 * renames two of them, putting the package name into addr and the reserve date into reach_time.
 * Fields such as cancel_time, area_id, status and discount are not copied. The no-argument
 * constructor leaves every field at its default, to be filled through setters.
 */
package com.torvomex.itravel.entity;

public class OrderList {
	
	/** 订单号 */
	private String seq;
	
	/** 订单地址地址 */
	private String addr;
	private String create_time;
	/** 票数 */
	private int ticket_cnt;
	/** 来源 */
	private String nick_name;
	/** 入园数 */
	private int ticket_rev;
	
	/**
	 * 使用日期
	 */
	private String reach_time;
	
	/**
	 * 订单总价
	 */
	private double money;
	
	/**
	 * 支付状态
	 */
	private String pay_status;
	
	private String area_name;
	
	/**
	 * Reads from o at once, so a null Order throws NullPointerException; the result is a snapshot,
	 * and later changes to o do not reach this object.
	 */
	public OrderList(Order o) {
		super();
		this.seq = o.getSeq();
		this.addr = o.getLsprod_name();
		this.create_time = o.getCreate_time();
		this.ticket_cnt = o.getTicket_cnt();
		this.nick_name = o.getNick_name();
		this.ticket_rev = o.getTicket_rev();
		this.reach_time = o.getReserve_time();
		this.pay_status = o.getPay_status();
		this.money = o.getMoney();
		this.area_name = o.getArea_name();
	}

	public OrderList() {
		super();
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	/**
	 * When built from an Order this holds that order's lsprod_name.
	 */
	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setTicket_cnt(int ticket_cnt) {
		this.ticket_cnt = ticket_cnt;
	}

	public int getTicket_cnt() {
		return ticket_cnt;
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

	/**
	 * Holds Order.reserve_time when built from an Order.
	 */
	public String getReach_time() {
		return reach_time;
	}

	public void setReach_time(String reach_time) {
		this.reach_time = reach_time;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
	
	
}
