/*
 * Carries one wiki entry as a serializable bean: its topic, note, modify time and one picture,
 * plus a list of link URLs and a list of WikiPart sections. Both lists start empty, and their
 * setters store the given list reference itself, so the getters hand out the live lists.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Wiki implements Serializable {

	/**
	 * Fixed serialization id; changing it breaks reading back previously serialized Wiki objects.
	 */
	private static final long serialVersionUID = 1L;

	private int wiki_id;//wiki_id
	private String wiki_topic;//wiki topic
	private String note;//note
	private String mod_time;//modify time
	private int pic_id;//pic id
	private String pic_url;//pic url
	private List<LinkUrl> linkUrlList = new ArrayList<LinkUrl>();//link url
	/**
	 * The list is flat; any nesting between sections comes only from each WikiPart's parent id and
	 * level.
	 */
	private List<WikiPart> partList = new ArrayList<WikiPart>();//wiki part list
	
	public int getWiki_id() {
		return wiki_id;
	}
	public void setWiki_id(int wiki_id) {
		this.wiki_id = wiki_id;
	}
	public String getWiki_topic() {
		return wiki_topic;
	}
	public void setWiki_topic(String wiki_topic) {
		this.wiki_topic = wiki_topic;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public void setMod_time(String mod_time) {
		this.mod_time = mod_time;
	}
	public String getMod_time() {
		return mod_time;
	}
	public void setPic_id(int pic_id) {
		this.pic_id = pic_id;
	}
	public int getPic_id() {
		return pic_id;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public String getPic_url() {
		return pic_url;
	}
	public void setLinkUrlList(List<LinkUrl> linkUrlList) {
		this.linkUrlList = linkUrlList;
	}
	public List<LinkUrl> getLinkUrlList() {
		return linkUrlList;
	}
	public void setPartList(List<WikiPart> partList) {
		this.partList = partList;
	}
	public List<WikiPart> getPartList() {
		return partList;
	}
}
