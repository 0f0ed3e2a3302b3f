/*
 * Serializable bundle for one shake result: a picture id and URL, the area it shows and a list of
 * text notes.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 摇一摇美景: a picture, the area it shows (AREAINFO) and its notes (NOTEINFO).
 */
public class ShakeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int beauty_id;
	private String pic_url;
	private AreaInfo areaInfo;
	/**
	 * The setter stores the caller's list itself, so later changes to that list show here; null
	 * until set.
	 */
	private List<String> noteList;

	public int getBeauty_id() {
		return beauty_id;
	}

	public void setBeauty_id(int beauty_id) {
		this.beauty_id = beauty_id;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

	public AreaInfo getAreaInfo() {
		return areaInfo;
	}

	public void setAreaInfo(AreaInfo areaInfo) {
		this.areaInfo = areaInfo;
	}

	public List<String> getNoteList() {
		return noteList;
	}

	public void setNoteList(List<String> noteList) {
		this.noteList = noteList;
	}

}
