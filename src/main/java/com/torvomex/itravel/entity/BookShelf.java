package com.torvomex.itravel.entity;

import java.util.List;

/**
 * A shelf of the hand-drawn map gallery: the areas shown on it.
 */
public class BookShelf {

	private List<Area> listArea;

	public BookShelf(List<Area> listArea) {
		// The list is kept as passed, not copied.
		this.listArea = listArea;
	}

	public List<Area> getListArea() {
		return listArea;
	}

	public void setListArea(List<Area> listArea) {
		this.listArea = listArea;
	}

}
