/*
 * Mutable point drawn on the AR screen; the three-argument constructor leaves id at 0 and widens
 * its int coordinates to double.
 */
package net.torverex.android.library.entity;

/**
 * AR 屏幕上的点：对应的景点id、所在距离层（1近、2中、3远）和屏幕坐标
 */
public class ScreenPoi {
	public int id;
	public int level;
	public double x;
	public double y;

	public ScreenPoi() {
	}

	public ScreenPoi(int level, int x, int y) {
		this.level = level;
		this.x = x;
		this.y = y;
	}
}
