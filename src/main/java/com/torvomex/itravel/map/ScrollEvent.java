package com.torvomex.itravel.map;

/**
 * A drag gesture: x and y are the pixels the map moved since the finger went down.
 */
public class ScrollEvent extends ChangeEvent {

	private float x;// 横向移动的像素
	private float y;// 纵向移动的像素

	public ScrollEvent() {
		// The action is fixed here, so a ScrollEvent always reports SCROLL.
		setAction(SCROLL);
	}

	public float getX() {
		return x;
	}

	public void setX(float _x) {
		x = _x;
	}

	public float getY() {
		return y;
	}

	public void setY(float _y) {
		y = _y;
	}
}
