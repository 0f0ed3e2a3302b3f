package com.torvomex.itravel.entity;

/**
 * The size in screen pixels that an area's range takes on the map.
 */
public class AreaSize {

	private int width;
	private int height;

	/**
	 * There are no setters, so a size is fixed once made.
	 */
	public AreaSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
