/*
 * Gives each map layer a Context and default input handlers that do nothing and return false, so a
 * subclass overrides only the events it needs and lets the rest pass to lower layers. Only draw
 * must be written by every subclass.
 */
package com.torvomex.android.map.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.torvomex.android.map.FreehandMapLayout;

/**
 * 手绘地图的层叠基类：由OverlayManager按加入顺序绘制，输入事件则从最上层开始分发，
 * 某层返回true即表示已处理，不再向下传递。
 */
public abstract class Overlay {

	/**
	 * Kept for subclasses; the base class itself does not use it.
	 */
	protected final Context mContext;

	public Overlay(final Context ctx) {
		mContext = ctx;
	}

	/**
	 * 层叠没有关闭状态：加入地图的层都参与绘制和事件分发
	 */
	public boolean isEnabled() {
		// Subclasses may override this to take a layer out of drawing and dispatch.
		return true;
	}

	/**
	 * 绘制本层
	 * 
	 * @param shadow 是否为阴影绘制阶段
	 */
	protected abstract void draw(final Canvas c, final FreehandMapLayout mapView, final boolean shadow);

	/**
	 * 从地图移除时调用，用于释放资源
	 */
	public void onDetach(final FreehandMapLayout mapView) {
	}

	public boolean onKeyDown(final int keyCode, final KeyEvent event, final FreehandMapLayout mapView) {
		return false;
	}

	public boolean onKeyUp(final int keyCode, final KeyEvent event, final FreehandMapLayout mapView) {
		return false;
	}

	/**
	 * ItemizedOverlay overrides this to turn a press and release on a marker into a click.
	 */
	public boolean onTouchEvent(final MotionEvent event, final FreehandMapLayout mapView) {
		return false;
	}

	public boolean onTrackballEvent(final MotionEvent event, final FreehandMapLayout mapView) {
		return false;
	}

	public boolean onDoubleTap(final MotionEvent e, final FreehandMapLayout mapView) {
		return false;
	}

	public boolean onSingleTapConfirmed(final MotionEvent e, final FreehandMapLayout mapView) {
		return false;
	}

	public boolean onDown(final MotionEvent e, final FreehandMapLayout mapView) {
		return false;
	}

	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
			final float velocityY, final FreehandMapLayout mapView) {
		return false;
	}

	public boolean onLongPress(final MotionEvent e, final FreehandMapLayout mapView) {
		return false;
	}

	public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX,
			final float distanceY, final FreehandMapLayout mapView) {
		return false;
	}

	/**
	 * Returns nothing, so a layer cannot consume this event.
	 */
	public void onShowPress(final MotionEvent e, final FreehandMapLayout mapView) {
	}

	public boolean onSingleTapUp(final MotionEvent e, final FreehandMapLayout mapView) {
		return false;
	}

	/**
	 * 能将某一屏幕坐标吸附到最近数据项的层叠
	 */
	public interface Snappable {
		/**
		 * @param snapPoint 吸附成功时写入数据项的屏幕坐标
		 * @return 是否吸附到了数据项
		 */
		boolean onSnapToItem(int x, int y, Point snapPoint, FreehandMapLayout mapView);
	}
}
