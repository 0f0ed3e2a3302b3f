/*
 * Serializable record of one user comment: which area or spot it is on, who wrote it, the text, a
 * rating, the like count, the creation time and the current user's like flag.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;

/**
 * 用户点评 (GetComment, UserComment). id and type (A/P) name the area or spot commented on,
 * s_name its name; comment is true once the user has liked the comment.
 */
public class UserComment implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The comment's own id, distinct from id, which names the place commented on.
	 */
	private int comment_id;
	private int id;
	private String type;
	private String s_name;
	/**
	 * subs_id, nick_name and media_url are the same three User fields that FriendFans copies as
	 * id, name and picture.
	 */
	private int subs_id;
	private String nick_name;
	private String media_url;
	private String note;
	/**
	 * A string, not a number: compare ratings only after parsing them.
	 */
	private String rate;
	/**
	 * Independent of comment: setting one never updates the other, so recording a like must change
	 * both.
	 */
	private int like_cnt;
	/**
	 * Kept as text as received; nothing here parses it.
	 */
	private String create_time;
	private boolean comment;

	public int getComment_id() {
		return comment_id;
	}

	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getS_name() {
		return s_name;
	}

	public void setS_name(String s_name) {
		this.s_name = s_name;
	}

	public int getSubs_id() {
		return subs_id;
	}

	public void setSubs_id(int subs_id) {
		this.subs_id = subs_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getMedia_url() {
		return media_url;
	}

	public void setMedia_url(String media_url) {
		this.media_url = media_url;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public int getLike_cnt() {
		return like_cnt;
	}

	public void setLike_cnt(int like_cnt) {
		this.like_cnt = like_cnt;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public boolean isComment() {
		return comment;
	}

	public void setComment(boolean comment) {
		this.comment = comment;
	}

}
