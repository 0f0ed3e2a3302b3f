/*
 * Describes one section of a wiki as a serializable bean: its owning wiki id, its own part id, a
 * name and note, its place in a tree through a parent id and level, its order through part_seq,
 * and status and creation time as strings. Nothing here checks that wiki_id, p_part_id and
 * part_level agree with each other; whoever fills the object must keep them consistent.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;

public class WikiPart implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int wiki_id;//wiki id
	private int part_id;//part id
	private String part_name;//part name
	private String part_note;//part note
	/**
	 * A plain int id rather than an object reference, so rebuilding the tree means matching each
	 * p_part_id against other parts' part_id.
	 */
	private int p_part_id;//parent part id
	private int part_level;//part level
	private int part_seq;//sequence
	private String status;
	private String create_time;
	
	public int getPart_id() {
		return part_id;
	}
	public void setPart_id(int part_id) {
		this.part_id = part_id;
	}
	public int getWiki_id() {
		return wiki_id;
	}
	public void setWiki_id(int wiki_id) {
		this.wiki_id = wiki_id;
	}
	public String getPart_name() {
		return part_name;
	}
	public void setPart_name(String part_name) {
		this.part_name = part_name;
	}
	public String getPart_note() {
		return part_note;
	}
	public void setPart_note(String part_note) {
		this.part_note = part_note;
	}
	public int getP_part_id() {
		return p_part_id;
	}
	public void setP_part_id(int p_part_id) {
		this.p_part_id = p_part_id;
	}
	public int getPart_level() {
		return part_level;
	}
	public void setPart_level(int part_level) {
		this.part_level = part_level;
	}
	public int getPart_seq() {
		return part_seq;
	}
	public void setPart_seq(int part_seq) {
		this.part_seq = part_seq;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
