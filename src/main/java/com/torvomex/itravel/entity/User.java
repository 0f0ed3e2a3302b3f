/*
 * Holds one user's profile, subscription and activity figures as a serializable bean, with a
 * getter and a setter for each instance field and no behaviour of its own. Counts and flags are
 * ints, while money, times and contact details are kept as strings, so any parsing or formatting
 * is left to the caller. The two picture and tag lists start out empty, so a newly built User
 * returns empty lists rather than null until a setter replaces them.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class User implements Serializable{

	/**
	 * Fixed serialization id; if it changes, User objects serialized with the old value throw
	 * InvalidClassException when they are read back.
	 */
	private static final long serialVersionUID = -3484676836349955009L;
	private int subs_id;//订阅用户id
	private String visit_time;//访问时间
	private String name;// 用户名
	private String nick_name;// 用户昵称
	/**
	 * Kept as a String, so no arithmetic or rounding happens in this class; callers parse it
	 * themselves.
	 */
	private String money;// 用户金额
	private String email;// 电子邮箱
	private String phone;// 电话固话
	private String about;// 关于
	private String card_no;// 会员卡号
	private String mobile;// 移动电话
	private String prod_id;//订阅产品id
	private String prod_code;//订阅产品code
	private int comm_cnt;//评论数量
	private int contact_cnt; //好友数量
	private int mark_cnt;
	private int yearn_cnt;
	private int ismutual;//互为好友标识
	private String media_url;// 头像地址
	private int photo;//是否有头像标识
	/**
	 * Created at construction so getMarkPics and getFrMarks return an empty list, not null, on a
	 * fresh object; passing null to their setters removes that guarantee.
	 */
	private List<MarkPic> markPics = new ArrayList<MarkPic>();//用户头部展示图片
	private List<FriendMarks> frMarks = new ArrayList<FriendMarks>();//头部标签
	private int fans_cnt;//粉丝计数
	private int stra_cnt;//攻略数
	private String passwd;//密码
	private int isbind;//是否绑定邮箱
	
	public int getSubs_id() {
		return subs_id;
	}
	public void setSubs_id(int subs_id) {
		this.subs_id = subs_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getVisit_time() {
		return visit_time;
	}
	public void setVisit_time(String visit_time) {
		this.visit_time = visit_time;
	}
	public String getAbout() {
		return about;
	}
	public void setAbout(String about) {
		this.about = about;
	}
	public int getContact_cnt() {
		return contact_cnt;
	}
	public void setContact_cnt(int contact_cnt) {
		this.contact_cnt = contact_cnt;
	}
	public String getCard_no() {
		return card_no;
	}
	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}
	public void setMedia_url(String media_url) {
		this.media_url = media_url;
	}
	public String getMedia_url() {
		return media_url;
	}
	/**
	 * Stores the caller's list reference itself, so later changes the caller makes to that list
	 * are visible through this User.
	 */
	public void setFrMarks(List<FriendMarks> frMarks) {
		this.frMarks = frMarks;
	}
	public List<FriendMarks> getFrMarks() {
		return frMarks;
	}
	public void setIsmutual(int ismutual) {
		this.ismutual = ismutual;
	}
	public int getIsmutual() {
		return ismutual;
	}
	public void setProd_id(String prod_id) {
		this.prod_id = prod_id;
	}
	public String getProd_id() {
		return prod_id;
	}
	public void setProd_code(String prod_code) {
		this.prod_code = prod_code;
	}
	public String getProd_code() {
		return prod_code;
	}
	public int getMark_cnt() {
		return mark_cnt;
	}
	public void setMark_cnt(int mark_cnt) {
		this.mark_cnt = mark_cnt;
	}
	public int getYearn_cnt() {
		return yearn_cnt;
	}
	public void setYearn_cnt(int yearn_cnt) {
		this.yearn_cnt = yearn_cnt;
	}
	public void setComm_cnt(int comm_cnt) {
		this.comm_cnt = comm_cnt;
	}
	public int getComm_cnt() {
		return comm_cnt;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getMobile() {
		return mobile;
	}
	public void setPhoto(int photo) {
		this.photo = photo;
	}
	public int getPhoto() {
		return photo;
	}
	public void setFans_cnt(int fans_cnt) {
		this.fans_cnt = fans_cnt;
	}
	public int getFans_cnt() {
		return fans_cnt;
	}
	public void setStra_cnt(int stra_cnt) {
		this.stra_cnt = stra_cnt;
	}
	public int getStra_cnt() {
		return stra_cnt;
	}
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
	public String getPasswd() {
		return passwd;
	}
	public void setIsbind(int isbind) {
		this.isbind = isbind;
	}
	public int getIsbind() {
		return isbind;
	}
	public void setMarkPics(List<MarkPic> markPics) {
		this.markPics = markPics;
	}
	/**
	 * Returns the live list, so a caller that adds pictures to it changes this User's state
	 * directly.
	 */
	public List<MarkPic> getMarkPics() {
		return markPics;
	}
}
