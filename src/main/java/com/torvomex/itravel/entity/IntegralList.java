/*
 * Serializable pair of a note and a creation time for one credit-history entry.
 */
package com.torvomex.itravel.entity;

import java.io.Serializable;

/**
 * One entry of the user's credit history.
 */
public class IntegralList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String note;
	/**
	 * Plain text: nothing here parses it, so sorting compares strings.
	 */
	private String create_time;

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

}
