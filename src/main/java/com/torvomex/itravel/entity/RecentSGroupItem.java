/*
 * Pairs a group title with its list of recently viewed records.
 */
package com.torvomex.itravel.entity;

import java.util.List;

/**
 * A group (today, yesterday, earlier) of recently viewed areas.
 */
public class RecentSGroupItem {

	private String title;
	/**
	 * Null until set; the setter stores the list passed in, not a copy.
	 */
	private List<RecentlyRecord> recentRecord;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<RecentlyRecord> getRecentRecord() {
		return recentRecord;
	}

	public void setRecentRecord(List<RecentlyRecord> recentRecord) {
		this.recentRecord = recentRecord;
	}

}
