/*
 * Draws a track as a smoothed line on a MapView, with circles at its first and last points and, at
 * zoom level 16 or closer, text labels for the track's steps. The constructor converts each track
 * point to a GeoPoint once. The first draw builds a path from those points at the current
 * projection and stores it in the shared NavigatorPathCache under the track id, together with the
 * start pixel and zoom level. Later draws reuse that path, scaling and shifting it to the current
 * zoom and start position instead of rebuilding it.
 */
package com.torvomex.itravel.map.google;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.torvomex.itravel.entity.Step;
import com.torvomex.itravel.entity.Track;
import com.torvomex.itravel.entity.TrackPoint;
import com.torvomex.itravel.tools.NavigatorPathCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 手绘路线的覆盖层绘制
 */
public class NavigatorPathOverlay extends Overlay {
	private static final String TAG = "NavigatorPathOverlay";

	private Track track;
	private boolean isShowingHandpaint; // 是否是有手绘的路径

	private List<GeoPoint> points = new ArrayList<GeoPoint>();
	private List<Step> steps;// 为图层列表

	private Path path; // 自定义的绘图

	// 终点所绘制的圆的半径
	private final static int ENDPOINT_RADIUS = 10;
	// 路径的宽度
	private final static float PATH_WIDTH = 5f;
	
	// 可允许的最小缩放倍数
	private final static float MIN_SCALE = 1 / 8f;
	
	/**
	 * Process-wide instance keyed by track id, so overlays for the same track id share one cached
	 * path.
	 */
	private NavigatorPathCache cache;

	public NavigatorPathOverlay(Context context, Track track,
			boolean isShowingHandpaint) {
		this.track = track;
		this.isShowingHandpaint = isShowingHandpaint;

		steps = track.getStep();

		cache = NavigatorPathCache.getInstance();

		for (int i = 0; i < track.getTrackPoints().size(); i++) {
			TrackPoint tp = (TrackPoint) track.getTrackPoints().get(i);
			points.add(new GeoPoint(tp.getLatitudeE6(), tp.getLongitudeE6()));
		}
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, false);

		// 取得投影对象
		Projection prj = mapView.getProjection();

		NavigatorPathCache.CachedPathWrapper pathWrapper = cache.getPath(track.getTrack_id());
		
		// Tracks with two or fewer points draw nothing at all.
		if (points.size() > 2) {
			GeoPoint startGp = points.get(0);
			Point start = new Point();
			prj.toPixels(startGp, start);

			GeoPoint endGp = points.get(points.size() - 1);
			Point end = new Point();
			prj.toPixels(endGp, end);
			
			if (pathWrapper == null || pathWrapper.getPath() == null) {
				path = new Path();

				Point from = start;
				Point mid = new Point();
				// Each segment is two quadratic curves meeting at the segment midpoint, with
				// control points on the from and to rows: from (0, 0) to (100, 40) gives mid (50,
				// 20) and controls (25, 0) and (75, 40). Integer division truncates half pixels.
				for (int i = 1; i < points.size(); i++) {
					GeoPoint gp = points.get(i);
					Point to = new Point();
					prj.toPixels(gp, to);
					mid.set((from.x + to.x) / 2, (from.y + to.y) / 2);

					// 使用二次贝塞尔曲线,使用中点作为控制点
					path.moveTo(from.x, from.y);
					path.quadTo((from.x + mid.x) / 2, from.y,
							mid.x, mid.y);
					path.quadTo((mid.x + to.x) / 2, to.y,
							to.x, to.y);
					from = to;
				}
				// The path is cached in the pixel frame of this zoom level and start pixel, which
				// the reuse branch needs to build its transform.
				cache.put(track.getTrack_id(), path, start, mapView.getZoomLevel());
				// 画出起点和终点的圆点以及路径
				canvas.drawCircle(start.x, start.y, ENDPOINT_RADIUS,
						getStartPointPaint());
				canvas.drawCircle(end.x, end.y, ENDPOINT_RADIUS,
						getEndPointPaint());
				canvas.drawPath(path, getPathPaint());
			} else {
				path = pathWrapper.getPath();
				Matrix m = new Matrix();
				boolean changed = false;
				Point oldStart = pathWrapper.getStart();
				int originZoomLevel = (int) pathWrapper.getZoomLevel();
				int newZoomLevel = mapView.getZoomLevel();
				// 缩放级别是否相同
				if (originZoomLevel != newZoomLevel) {
					// 每缩放一级, x,y坐标均是放大倍数,需要重新构建坐标
					float sx = (float) Math.pow(2, newZoomLevel - originZoomLevel);
					float sy = sx;
					// 极度缩小, 防止出现异常
					if (sx < MIN_SCALE || sy < MIN_SCALE) {
						return;
					}
					// Scaling about the old start keeps that pixel fixed, so the translation added
					// next only has to move it to the new start; postTranslate applies after the
					// scale.
					m.setScale(sx, sy, oldStart.x, oldStart.y);
					changed = true;
					Log.d(TAG, "path x scale: " + sx + " / y scale: " + sy);
				} 
				// 确定两者之间是否有不同
				if (start.x != oldStart.x || start.y != oldStart.y) {
					m.postTranslate(start.x - oldStart.x, start.y - oldStart.y);
					changed = true;
				}
				
				// 画出起点和终点的圆点以及路径
				canvas.drawCircle(start.x, start.y, ENDPOINT_RADIUS,
						getStartPointPaint());
				canvas.drawCircle(end.x, end.y, ENDPOINT_RADIUS,
						getEndPointPaint());
				// A zoom difference or a start shift sets changed, so the cached path is
				// transformed before it is drawn.
				if (changed) {
					Path dest = new Path();
					path.transform(m, dest);
					canvas.drawPath(dest, getPathPaint());
				} else {
					canvas.drawPath(path, getPathPaint());
				}
			}
			

			if (mapView.getZoomLevel() >= 16) {
				// 图层的绘制
				drawStep(canvas, prj);
			}
		}

	}
	
	// 图层的绘制
	public void drawStep(Canvas canvas, Projection prj) {
		
		// A null step list draws nothing. Each label is the step's spot name in parentheses,
		// placed 26 pixels left of and 20 pixels below the projected point.
		if (steps != null) {
			for (int i = 0; i < steps.size(); i++) {
				Step st = steps.get(i);
				GeoPoint gp = new GeoPoint(st.getLatitudeE6(), st.getLongitudeE6());
				Point p = new Point();
				prj.toPixels(gp, p);

			
				String text = "(" + st.getSpot_name() + ")";
				// 图层文字的偏移量
				canvas.drawText(text, p.x - 26, p.y + 20, getTextPaint());
			}
			
		} 
		
	}

	private Paint getStartPointPaint() {
		// A new Paint is built on every call; setAlpha(128) replaces the colour's alpha, so the
		// circle is half transparent.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xff00ff00);
		paint.setAlpha(128); // 半透明
		return paint;
	}

	private Paint getEndPointPaint() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xffff0000);
		paint.setAlpha(128); // 半透明
		return paint;
	}

	private Paint getPathPaint() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE); // 空心
		paint.setStrokeWidth(PATH_WIDTH);
		paint.setColor(0x80639aff); // 路径的颜色
		paint.setStrokeCap(Paint.Cap.ROUND);
		return paint;
	}
	
	

	private Paint getTextPaint() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(16);
		paint.setShadowLayer(1f, 1f, 1f, 0xa01242ea/* textShadowColor */);
		// The label colour depends on isShowingHandpaint: black when it is false, white when it is
		// true.
		if (!isShowingHandpaint)
			paint.setColor(0xff000000);// 黑色
		else
			paint.setColor(0xffffffff);
		return paint;
	}

}
