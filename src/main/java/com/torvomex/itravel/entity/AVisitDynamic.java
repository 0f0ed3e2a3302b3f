/*
 * Plain data holder that pairs a FriendMarks entry with the user's name and nickname and three
 * URLs (media, mark picture and picture); it has no logic beyond its getters and setters.
 */
package com.torvomex.itravel.entity;

public class AVisitDynamic {

	private String mediaUrl;

	private String nickName;

	private FriendMarks mark;

	private String userName;
	
	private String markPicUrl;
	
	private String picUrl;
	
	public AVisitDynamic() {
		super();
	}

	/**
	 * The parameter order differs from the field order: after mark and mediaUrl come nickName,
	 * userName, markPicUrl and picUrl. All five of these are Strings, so passing them in the wrong
	 * position compiles without error and silently fills the wrong fields.
	 */
	public AVisitDynamic(FriendMarks mark, String mediaUrl,
			String nickName, String userName, String markPicUrl,
			String picUrl) {
		super();
		this.mark = mark;
		this.mediaUrl = mediaUrl;
		this.nickName = nickName;
		this.userName = userName;
		this.markPicUrl = markPicUrl;
		this.picUrl = picUrl;
	}
	
	public String getMediaUrl() {
		return mediaUrl;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public FriendMarks getMark() {
		return mark;
	}

	public void setMark(FriendMarks mark) {
		this.mark = mark;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setMarkPicUrl(String markPicUrl) {
		this.markPicUrl = markPicUrl;
	}

	public String getMarkPicUrl() {
		return markPicUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

}
