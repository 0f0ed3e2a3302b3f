package com.torvomex.itravel.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 游览路线: its steps (STEPS) and its path points (POINT), which the parsers add to the two lists.
 */
public class Track implements Serializable {

	private static final long serialVersionUID = 1L;

	private int track_id;
	private String track_topic;
	private String track_note;
	/**
	 * The lists have no setters, so they change only through the returned references.
	 * StepNumberOverlay keeps the step list and sees later additions.
	 */
	private List<Step> step = new ArrayList<Step>();
	private List<TrackPoint> trackPoints = new ArrayList<TrackPoint>();

	public int getTrack_id() {
		return track_id;
	}

	public void setTrack_id(int track_id) {
		this.track_id = track_id;
	}

	public String getTrack_topic() {
		return track_topic;
	}

	public void setTrack_topic(String track_topic) {
		this.track_topic = track_topic;
	}

	public String getTrack_note() {
		return track_note;
	}

	public void setTrack_note(String track_note) {
		this.track_note = track_note;
	}

	/**
	 * Never null: the parsers add to it.
	 */
	public List<Step> getStep() {
		return step;
	}

	/**
	 * Never null: the parsers add to it.
	 */
	public List<TrackPoint> getTrackPoints() {
		return trackPoints;
	}

}
