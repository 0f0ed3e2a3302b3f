package com.torvomex.itravel.entity;

import java.io.Serializable;

/**
 * 游客喜好, an element of an area's TOUR_LIKE list.
 */
public class TourLike implements Serializable {

	private static final long serialVersionUID = 1L;
}
