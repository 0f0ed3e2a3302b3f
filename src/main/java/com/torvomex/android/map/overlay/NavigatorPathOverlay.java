/*
 * Draws a track on the map as a smoothed line, with a half-transparent green circle on its first
 * point and a red one on its last. The constructor copies the track's points into GeoPoints once,
 * and each draw projects them to pixels. On the first draw for a track id, it builds a Path of
 * quadratic curves and stores it in the shared NavigatorPathCache together with the start pixel
 * and the zoom level. Later draws reuse that path, scaling it about the stored start pixel by the
 * zoom ratio and shifting it by how far the start pixel has moved.
 */
package com.torvomex.android.map.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.Log;

import com.torvomex.android.map.FreehandMapLayout;
import com.torvomex.android.map.GeoPoint;
import com.torvomex.itravel.entity.Step;
import com.torvomex.itravel.entity.Track;
import com.torvomex.itravel.entity.TrackPoint;
import com.torvomex.itravel.tools.NavigatorPathCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于在地图上绘制一条路径
 */
public class NavigatorPathOverlay extends Overlay {
    private static final String TAG = NavigatorPathOverlay.class.getSimpleName();
	/**
	 * Zoom changes no larger than this are treated as no change, so the cached path is drawn
	 * without scaling.
	 */
	private static final float ZOOM_LEVEL_DELTA = 0.0100f;
    private static final float MIN_SCALE = 0.1250f;
    private static final float PATH_WIDTH = 5.0f;
    private static final int ENDPOINT_RADIUS = 10;
    private static final float MIN_SHOW_STEP_LEVEL = 0.125f;
    private List<GeoPoint> points = new ArrayList<GeoPoint>();
    private Track track;
	/**
	 * Holds the last path drawn, either freshly built or taken from the cache.
	 */
	private Path          path;
	private List<Step>    steps;
	private NavigatorPathCache cache;
	/**
	 * When true, step labels are drawn in black; when false, in white.
	 */
	private boolean isShowingHandpaint;
	
    /**
     * 需要一组采样点
     * 
     * @param track 一个Track对象，将会绘制其包含的轨迹点信息
     */
    public NavigatorPathOverlay(Context context, Track track, boolean isShowingHandpaint) {
        super(context);
        this.track = track;
        this.isShowingHandpaint = isShowingHandpaint;
        steps = track.getStep();
        cache = NavigatorPathCache.getInstance();
        
        // The cast needs every element of getTrackPoints to be a TrackPoint, or a
        // ClassCastException is thrown here.
        for (int i=0; i<track.getTrackPoints().size(); i++) {
        	TrackPoint tp = (TrackPoint) track.getTrackPoints().get(i);
        	this.points.add(new GeoPoint(tp.getLatitudeE6(), tp.getLongitudeE6()));
        }
    }

    /** 重写draw函数，进行路径绘制 */
    @Override
    public void draw(Canvas canvas, FreehandMapLayout mapView, boolean shadow) {
        // 初始化
    	FreehandMapLayout.Projection prj = mapView.getProjection();
    	
    	// The cache is keyed only by track id, so overlays with the same id reuse one stored path
    	// and its start pixel and zoom.
    	int key = track.getTrack_id();
    	NavigatorPathCache.CachedPathWrapper pathWrapper = cache.getPath(key);
    	
    	// With fewer than three points nothing is drawn, not even the endpoint circles.
    	if  (points.size() > 2) {
            // 绘制 路线起始点及出发点
            GeoPoint startGp = points.get(0);
            Point start = new Point();
            prj.toPixels(startGp, start);
            GeoPoint endGp = points.get(points.size() - 1);
            Point end = new Point();
            prj.toPixels(endGp, end);
            
            // not cached
            if (null == pathWrapper || null == pathWrapper.getPath()) {
	            // 绘制 路线
	            path = new Path();
	            Point from = start, mid = new Point();
	            // to 为控制点，mid为曲线上的点，使用二次曲线连接控制点和曲线上的点，形成平滑曲线，这样拐点处减弱一些僵硬感
	            for (int i = 1; i < points.size(); i++) {
	            	GeoPoint gp = points.get(i);
	            	Point to = new Point();
	            	prj.toPixels(gp, to);
	            	// mid 是曲线上的点，每次更新之
	                mid.set((from.x + to.x) / 2, (from.y + to.y) / 2);
	                // Each segment opens its own subpath with moveTo, and integer division
	                // truncates. Example: from (0,0) to (100,40) gives mid (50,20), a first curve
	                // with control (25,0) ending at (50,20), and a second curve with control
	                // (75,40) ending at (100,40).
	                path.moveTo(from.x, from.y);
	                path.quadTo((from.x + mid.x) / 2, from.y, mid.x, mid.y);
	                path.quadTo((mid.x + to.x) / 2, to.y, to.x, to.y);
	                from = to;
	            }
	            
	            // 缓存路径
	            cache.put(key, path, start, mapView.getZoomLevel());
	            canvas.drawCircle(start.x, start.y, ENDPOINT_RADIUS, getStartPointPaint());
	            canvas.drawCircle(end.x, end.y, ENDPOINT_RADIUS, getEndPointPaint());
	            canvas.drawPath(path, getPathPaint());
            } else {
            	// cached
            	
            	path = pathWrapper.getPath();
            
            	Matrix mm = mapView.getMatrix();
            	float[] values = new float[10];
            	mm.getValues(values);
            	float scale = values[0];
            	// This matrix starts as identity; scaling is set first and the shift is appended
            	// after it, so it stays identity when neither applies.
            	Matrix m = new Matrix();
            
            	boolean changed = false;
            	// 恢复更新路径状态
            	Point oldStart = pathWrapper.getStart();
            	
            	float originZoomLevel = pathWrapper.getZoomLevel();
            	float newZoomLevel    = mapView.getZoomLevel();
            	
            	if (Math.abs(originZoomLevel - newZoomLevel) > ZOOM_LEVEL_DELTA) {
	                // The zoom level is the map's linear scale, so the factor is the ratio of the two
	                // levels. For example, going from 1 to 2 gives 2, and going from 4 to 0.5 gives 0.125.
	                float sx = newZoomLevel / originZoomLevel;
	                float sy = sx;
	                
	                // A factor below 0.125 (zoomed out to under an eighth) ends the draw
	                // before anything is painted, including the endpoint circles.
	                if (sx < MIN_SCALE || sy < MIN_SCALE)
	                	// scale too small, should not showing path 
	                	return;
	                
	                // Scaling about the old start pixel keeps that point fixed, so the following
	                // translation alone moves it onto the new start pixel.
	                m.setScale(sx, sy, oldStart.x, oldStart.y);
	                changed = true;
	                Log.d(TAG, "path x scale: " + sx + " / y scale: " + sy);
            	}
            	
            	// Panning is handled by shifting the cached path by the movement of the start
            	// pixel. The transformed copy is drawn when the zoom or this shift changed.
            	if (start.x != oldStart.x || start.y != oldStart.y) {
            		// postTranslate runs after the scale. Example: old start (100,100), new start
            		// (130,90), zoom 1 to 2: a path point at (110,100) scales to (120,100) and
            		// then shifts by (30,-10) to (150,90).
            		m.postTranslate(start.x - oldStart.x, start.y - oldStart.y);
            		
            		Log.d(TAG, "path x offset: " + (start.x - oldStart.x) 
            				 + " / y offset: " + (start.y - oldStart.y));
            		
            		changed = true;
            	}
            	
            	canvas.drawCircle(start.x, start.y, ENDPOINT_RADIUS, getStartPointPaint());
	            canvas.drawCircle(end.x, end.y, ENDPOINT_RADIUS, getEndPointPaint());
            	
            	// The transform writes into a new Path, so the cached path and its stored start
            	// and zoom stay unchanged, and every later draw transforms again from them.
            	if (changed) {
                	Path dest = new Path();
                	path.transform(m, dest);
                	
                	canvas.drawPath(dest, getPathPaint());
            	} else
                	canvas.drawPath(path, getPathPaint());
            }
        }
    }
    
    /**
     * Labels each step with its spot name in parentheses, placed 26 px left of and 20 px below its
     * projected pixel. Callers invoke it separately with the map's projection; when steps is null
     * nothing is drawn.
     */
    public void drawStep(Canvas canvas, FreehandMapLayout.Projection prj) {
    	// 绘制 中间站
        if (null != steps) {
	        for (int i = 0; i < steps.size(); i++) {
	    		Step st = steps.get(i);
	    		GeoPoint gp = new GeoPoint(st.getLatitudeE6(), st.getLongitudeE6());
	    		Point p = new Point();
	    		prj.toPixels(gp, p);
	    		String text = "(" + st.getSpot_name() + ")";
	    		canvas.drawText(text, p.x - 26, p.y + 20, getTextPaint());
	    	}
        }
    }

    /**
     * A new Paint is built on each call; alpha 128 makes the green circle half transparent.
     */
    private Paint getStartPointPaint() {
    	Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFF00FF00);
        paint.setAlpha(128);
        return paint;
    }
    
    private Paint getEndPointPaint() {
    	Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFFFF0000);
        paint.setAlpha(128);
        return paint;
    }
    
    private Paint getPathPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(PATH_WIDTH);
        // The top byte 0x80 makes the blue stroke about half transparent, and round caps soften
        // the ends of each separate segment.
        paint.setColor(0x80639AFF);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }
    
    private Paint getTextPaint() {
    	Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(16);
        // Adds a shadow with blur radius 1, offset 1 px right and 1 px down, behind the label
        // text.
        paint.setShadowLayer(1f, 1f, 1f,  0xA01242EA);
        if (isShowingHandpaint)
        	paint.setColor(Color.BLACK);
        else
        	paint.setColor(Color.WHITE);
        return paint;
    }
    

}
