/*
 * Moves and zooms the hand-drawn map by editing the translation and scale of the layout's matrix,
 * then requesting layout and a redraw so the drawing and the geo-positioned children follow. To
 * center a geo point, it converts the point to image pixels through the layout's axis and derives
 * the translation that puts it at the view's middle. setCenter applies that translation at once,
 * while animateTo blends toward it with a ValueAnimator. Zooming post-scales the matrix about a
 * fixed screen point, and a move or zoom that changes the matrix first cancels any running
 * animation.
 */
package com.torvomex.android.map;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.Point;

import com.torvomex.android.map.api.IFreehandMapController;
import com.torvomex.android.map.api.IGeoPoint;

/**
 * 手绘地图控制器：通过修改FreehandMapLayout的矩阵(缩放比、平移量)来移动和缩放地图，
 * 绘制与Projection都读取该矩阵。缩放比限制在地图的min_zoomlevel与max_zoomlevel之间。
 */
public class FreehandMapController implements IFreehandMapController {

	private static final int ANIMATION_DURATION = 500;
	/**
	 * Each zoomIn or zoomOut step doubles or halves the current zoom level.
	 */
	private static final float ZOOM_STEP = 2f;

	private final FreehandMapLayout mapView;
	/**
	 * The running centering animation, or null; stopAnimation cancels and clears it, so at most
	 * one runs.
	 */
	private ValueAnimator animator;

	public FreehandMapController(FreehandMapLayout mapView) {
		this.mapView = mapView;
	}

	/**
	 * @return 使geoPoint位于屏幕中心的平移量{x, y}；不在手绘图范围内时为null
	 */
	private float[] centerTranslation(final IGeoPoint geoPoint) {
		Point p = mapView.getAxis().latLongToPixelXY(geoPoint.getLatitudeE6() / 1E6,
				geoPoint.getLongitudeE6() / 1E6, null);
		// The axis reports (-1, -1) for points outside the map's range, so such points cannot be
		// centered.
		if (p.x == -1 && p.y == -1) {
			return null;
		}
		// Treats the zoom level as the matrix scale: screen x = pixel * scale + translation, so
		// for pixel 100 at zoom 2 in a 480-wide view the translation is 240 - 200 = 40.
		float scale = mapView.getZoomLevel();
		return new float[] { mapView.getWidth() / 2f - p.x * scale,
				mapView.getHeight() / 2f - p.y * scale };
	}

	private void setTranslation(final float x, final float y) {
		Matrix m = mapView.getMatrix();
		float[] values = new float[9];
		// Only the two translation entries are replaced; the scale values read back from the
		// matrix are kept.
		m.getValues(values);
		values[Matrix.MTRANS_X] = x;
		values[Matrix.MTRANS_Y] = y;
		m.setValues(values);
		refresh();
	}

	/**
	 * 重绘地图并重新摆放按地理坐标定位的子视图
	 */
	private void refresh() {
		mapView.requestLayout();
		mapView.invalidate();
	}

	private void stopAnimation() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	@Override
	public void setCenter(final IGeoPoint geoPoint) {
		float[] t = centerTranslation(geoPoint);
		if (t != null) {
			stopAnimation();
			setTranslation(t[0], t[1]);
		}
	}

	@Override
	public void animateTo(final IGeoPoint geoPoint) {
		final float[] t = centerTranslation(geoPoint);
		if (t == null) {
			return;
		}
		stopAnimation();
		float[] values = new float[9];
		mapView.getMatrix().getValues(values);
		// Starting from the current translation lets a new animation continue smoothly from
		// wherever the map is, even midway through a cancelled one.
		final float fromX = values[Matrix.MTRANS_X];
		final float fromY = values[Matrix.MTRANS_Y];
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = animation.getAnimatedFraction();
				// Linear blend: halfway from 0 toward 40, the translation is 20.
				setTranslation(fromX + (t[0] - fromX) * f, fromY + (t[1] - fromY) * f);
			}
		});
		animator.start();
	}

	/**
	 * 以屏幕点(x,y)为不动点缩放到zoomLevel(限制在允许范围内)
	 */
	private float zoomTo(float zoomLevel, final float x, final float y) {
		// Clamps first, so a request for 8 with a maximum of 4 becomes 4.
		zoomLevel = Math.max(mapView.min_zoomlevel, Math.min(mapView.max_zoomlevel, zoomLevel));
		float current = mapView.getZoomLevel();
		// A non-positive current level would make the ratio meaningless, and an unchanged level
		// needs no work.
		if (current > 0 && zoomLevel != current) {
			stopAnimation();
			float f = zoomLevel / current;
			// The factor is relative (zoom 2 to 4 scales by 2), and scaling about (x, y) keeps
			// that screen point over the same map pixel.
			mapView.getMatrix().postScale(f, f, x, y);
			refresh();
		}
		return mapView.getZoomLevel();
	}

	@Override
	public float setZoom(final float zoomLevel) {
		return zoomTo(zoomLevel, mapView.getWidth() / 2f, mapView.getHeight() / 2f);
	}

	@Override
	public boolean zoomIn() {
		return zoomInFixing(mapView.getWidth() / 2, mapView.getHeight() / 2);
	}

	@Override
	public boolean zoomInFixing(final int xPixel, final int yPixel) {
		float target = mapView.getZoomLevel() * ZOOM_STEP;
		// Refuses the step instead of clamping it: at zoom 3 with a maximum of 4, the target of 6
		// returns false and nothing changes.
		if (target > mapView.max_zoomlevel) {
			return false;
		}
		zoomTo(target, xPixel, yPixel);
		return true;
	}

	@Override
	public boolean zoomOut() {
		return zoomOutFixing(mapView.getWidth() / 2, mapView.getHeight() / 2);
	}

	@Override
	public boolean zoomOutFixing(final int xPixel, final int yPixel) {
		float target = mapView.getZoomLevel() / ZOOM_STEP;
		if (target < mapView.min_zoomlevel) {
			return false;
		}
		zoomTo(target, xPixel, yPixel);
		return true;
	}

	/**
	 * 缩放到恰好能在屏幕上显示给定的经纬度跨度
	 */
	@Override
	public void zoomToSpan(final int latSpanE6, final int lonSpanE6) {
		FreehandMap map = mapView.getMap();
		// Converts microdegree spans to image pixels in proportion to the map's range; half the
		// longitude range on a 1000-pixel-wide image is 500 pixels.
		float spanX = (float) lonSpanE6 / (map.getEast1E6() - map.getWest1E6()) * map.getWidth();
		float spanY = (float) latSpanE6 / (map.getNorth1E6() - map.getSouth1E6()) * map.getHeight();
		// A zero or negative span would lead to an infinite or negative zoom below.
		if (spanX <= 0 || spanY <= 0) {
			return;
		}
		// The smaller ratio fits both spans: a 480x800 view with spans of 500x400 picks min(0.96,
		// 2.0) = 0.96.
		setZoom(Math.min(mapView.getWidth() / spanX, mapView.getHeight() / spanY));
	}
}
