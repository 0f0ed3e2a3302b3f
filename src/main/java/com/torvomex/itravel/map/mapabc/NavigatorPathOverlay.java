/*
 * Draws a planned route on a Mapabc map: a smoothed line through the track's points, a green
 * circle at the first point, a red one at the last and, from zoom 16 up, each step's spot name.
 * Points are converted to GeoPoints once in the constructor. The first draw for a track id builds
 * the pixel path and stores it in the shared NavigatorPathCache with its start pixel and zoom.
 * Later draws reuse it by scaling and shifting rather than reprojecting every point. Tracks with
 * two or fewer points draw nothing.
 */
package com.torvomex.itravel.map.mapabc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.Log;

import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.Overlay;
import com.mapabc.mapapi.Projection;
import com.torvomex.itravel.entity.Step;
import com.torvomex.itravel.entity.Track;
import com.torvomex.itravel.entity.TrackPoint;
import com.torvomex.itravel.tools.NavigatorPathCache;

import java.util.ArrayList;
import java.util.List;

/**
 * <P>导航Path路线图层，绘制导航规划好的路线</P>
 */
public class NavigatorPathOverlay extends Overlay {
	
	/**
	 * Smallest factor a cached path may be shrunk by; 1/8 is three zoom levels out from where the
	 * path was built.
	 */
	private static final float MIN_SCALE = 1f / 8;
	
	private static final int ENDPOINT_RADIUS = 10;
	
	private static final float PATH_WIDTH = 5f;
	
	/**
	 * Track points in order; the first and last mark the endpoints.
	 */
	private List<GeoPoint> points = new ArrayList<GeoPoint>();
	
	private static final String TAG = "NavigatorPathOverlay";
	
	private Path path;
	
	private Track track;
	
	private boolean isShowingHandpaint;
	
	private List<Step> steps;
	
	private NavigatorPathCache cache;
	
	public NavigatorPathOverlay(Context context, Track track, boolean isShowingHandpaint) {
		this.track = track;
		this.isShowingHandpaint = isShowingHandpaint;
		this.steps = track.getStep();
		this.cache = NavigatorPathCache.getInstance();
		for (int i = 0; i < track.getTrackPoints().size(); i++) {
			TrackPoint tp = track.getTrackPoints().get(i);
			points.add(new GeoPoint(tp.getLatitudeE6(), tp.getLongitudeE6()));
		}
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		
		super.draw(canvas, mapView, false);
		Projection prj = mapView.getProjection();
		
		// The cache is keyed by track id, so overlays for the same track share one cached path.
		int key = track.getTrack_id();
		NavigatorPathCache.CachedPathWrapper pathWrapper = cache.getPath(key);
		if (points.size() > 2) {
			GeoPoint gp = points.get(0);
			Point start = new Point();
			prj.toPixels(gp, start);
			gp = points.get(points.size() - 1);
			Point end = new Point();
			prj.toPixels(gp, end);
			if (pathWrapper == null || pathWrapper.getPath() == null) {
				// 以前没有使用到，则添加到缓存
				path = new Path();
				Point from = start;
				Point mid = new Point();
				// Each segment starts its own subpath at from and is drawn as two quadratic curves
				// meeting at the segment midpoint. From (0, 0) to (100, 40), mid is (50, 20), the
				// first curve uses control (25, 0) and the second uses control (75, 40), giving an
				// S-shaped join.
				for (int i = 1; i < points.size(); i++) {
					gp= points.get(i);
					Point to = new Point();
					prj.toPixels(gp, to);
					mid.set((from.x + to.x) / 2, (from.y + to.y) / 2);
					path.moveTo(from.x, from.y);
					// Do quadratic 2 bezier curves
					path.quadTo((from.x + mid.x) / 2, from.y, mid.x, mid.y);
					path.quadTo((mid.x + to.x) / 2, to.y, to.x, to.y);
					from = to;
				}
				// The path is cached in pixels at the current zoom, with the start pixel as its
				// anchor for later transforms.
				cache.put(key, path, start, mapView.getZoomLevel());
				canvas.drawCircle(start.x, start.y, ENDPOINT_RADIUS, getStartPointPaint());
				canvas.drawCircle(end.x, end.y, ENDPOINT_RADIUS, getEndPointPaint());
				canvas.drawPath(path, getPathPaint());
			} else {
				// 以前使用过这条路线，从缓存中读取
				path = pathWrapper.getPath();
				Matrix m = new Matrix();
				boolean translated = false;
				Point oldStart = pathWrapper.getStart();
				// Each zoom step doubles the scale: a path built at 14 and drawn at 15 gives 2, at
				// 11 gives 1/8 and is still drawn, and at 10 gives 1/16, below MIN_SCALE, so the
				// method returns without drawing the path, endpoints or steps.
				int originZoomLevel = (int) pathWrapper.getZoomLevel();
				int newZoomLevel = mapView.getZoomLevel();
				if (originZoomLevel != newZoomLevel) {
					float scaleX = (float) Math.pow(2, (newZoomLevel - originZoomLevel));
					float scaleY = scaleX;
					float limit = MIN_SCALE;
					if (scaleX < limit || scaleY < limit) {
						return;
					}
					// Scaling about the old start keeps that pixel fixed, and the post-translation
					// then moves it onto the newly projected start, so the order of these two
					// matrix steps matters.
					m.setScale(scaleX, scaleY, oldStart.x, oldStart.y);
					translated = true;
					Log.d(TAG, "path x scale: " + scaleX + " / y scale: " + scaleY);
				}
				if (start.x != oldStart.x || start.y != oldStart.y) {
					m.postTranslate((start.x - oldStart.x), (start.y - oldStart.y));
					translated = true;
				}
				canvas.drawCircle(start.x, start.y, ENDPOINT_RADIUS, getStartPointPaint());
				canvas.drawCircle(end.x, end.y, ENDPOINT_RADIUS, getEndPointPaint());
				if (translated) {
					// The transform writes into a new Path, which leaves the cached one untouched
					// so later draws still start from the original zoom.
					Path transPath = new Path();
					path.transform(m, transPath);
					canvas.drawPath(transPath, getPathPaint());
				} else {
					// 比例缩放不变且没有移动，画原图即可
					canvas.drawPath(path, getPathPaint());
				}
			}
			//添加步骤
			if (mapView.getZoomLevel() >= 16) {
				drawStep(canvas, prj);
			}
		}
	}
	
	/**
	 * 画步骤
	 * @param canvas 画布
	 * @param prj 投影，用于经纬度与屏幕坐标的转换
	 */
	public void drawStep(Canvas canvas, Projection prj) {
		// Labels each step with its spot name in parentheses, 26 pixels left of and 20 below the
		// step's projected position; a null step list draws nothing.
		if (steps != null) {
			for (int i = 0; i < steps.size(); i++) {
				Step st = steps.get(i);
				GeoPoint gp = new GeoPoint(st.getLatitudeE6(), st.getLongitudeE6());
				Point p = new Point();
				prj.toPixels(gp, p);
				String text = "(" + st.getSpot_name() + ")";
				canvas.drawText(text, (p.x - 26), (p.y + 20), getTextPaint());
			}
		}
	}
	
	/**
	 * Paints are built fresh on each call; alpha 128 makes the endpoint circles about half
	 * transparent.
	 */
	private Paint getStartPointPaint() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.GREEN);
		paint.setAlpha(128);
		return paint;
	}
	
	private Paint getEndPointPaint() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.RED);
		paint.setAlpha(128);
		return paint;
	}
	
	private Paint getPathPaint() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(PATH_WIDTH);
		paint.setColor(0x80639AFF);
		paint.setStrokeCap(Paint.Cap.ROUND);
		return paint;
	}
	
	/**
	 * Bold text of size 16 with a shadow, black normally and white when isShowingHandpaint is set.
	 */
	private Paint getTextPaint() {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(16f);
		// 添加阴影效果
        paint.setShadowLayer(1f, 1f, 1f, 0xA01242EA);
        if (!isShowingHandpaint) {
			paint.setColor(Color.BLACK);
		} else {
			paint.setColor(Color.WHITE);
		}
		return paint;
	}

}
