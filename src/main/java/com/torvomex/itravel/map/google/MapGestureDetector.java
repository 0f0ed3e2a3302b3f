/*
 * Turns raw touch events on a MapView into map-level notifications, on top of Android's
 * GestureDetector. onTouchEvent keeps a small mode state (NONE, DRAG, ZOOM) from the pointer
 * actions and always hands the event on to the base detector, which calls the nested
 * MapGestureListener. That listener passes onScroll and onFling on to an optional secondary
 * OnGestureListener held by the detector. When a pointer lifts, invokeChangeEvent compares the
 * map's zoom level and center against a baseline snapshot and reports the result to the
 * OnMapGestureListener; the constructor takes the first snapshot and each change event refreshes
 * it. invokeZoomEvent and invokeScrollEvent move the map directly and then notify the same
 * listener.
 */
package com.torvomex.itravel.map.google;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Projection;
import com.torvomex.itravel.map.ChangeEvent;
import com.torvomex.itravel.map.ScrollEvent;
import com.torvomex.itravel.map.ZoomEvent;
import com.torvomex.itravel.tools.GeoHelper;

public class MapGestureDetector extends GestureDetector {
	public static final String TAG = "MapGestureDetector";
	
	private MapView map;                                      // 地图控制对象
	
	private MapGestureListener mapGestureListener;            // 手势监听
	private GestureDetector.OnGestureListener onGestureListener; // 手势监听对象
	private OnMapGestureListener onMapGestureListener;        // 地图手势操作监听
	
	/**
	 * These three baseline fields are read and overwritten together only in invokeChangeEvent,
	 * where lastRadius also sets the threshold for counting a center shift as a move.
	 */
	private int lastZoomLevel;  // 上一次的缩放级别
	private GeoPoint lastCenter;// 上一次的中心点
	private double lastRadius;  // 上一次的地图半径
	
	// 缩放的三种模式
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
    // 初始为无动作模式
	int mode = NONE;
	
	// 用于计算手势移动的距离
	PointF start = new PointF();         // 单点触屏时的起始点
	PointF mid = new PointF();           // 双点触屏时的中心点
	/**
	 * Starts at 1f and is reset to 1f by invokeZoomFinished; each second-pointer down overwrites
	 * it with the real finger distance.
	 */
	float oldDist = 1f;                  // 双点触屏时两点之间距离
	
	/**
	 * 构造函数
	 * @param context
	 * @param mapGestureListener 地图手势监听对象
	 * @param map
	 */
	public MapGestureDetector(Context context, 
			MapGestureListener mapGestureListener, MapView map, Handler handler) {
		super(context, mapGestureListener, handler);
		this.map = map;
		// Baseline snapshot for invokeChangeEvent, so the first finger release is measured against
		// the map as it stood when the detector was built.
		this.lastZoomLevel = map.getZoomLevel();
		this.lastCenter = map.getMapCenter();
		this.lastRadius = GeoHelper.caclDistance(lastCenter, map.getLatitudeSpan(), 
				map.getLongitudeSpan());
		this.mapGestureListener = mapGestureListener;
		// Back-link that lets the listener's onScroll and onFling reach this detector's secondary
		// listener; those callbacks dereference detector, so it must be set before any gesture
		// arrives.
		this.mapGestureListener.setDetector(this);
	}
	
	public MapGestureDetector(MapGestureListener mapGestureListener, MapView map, Handler handler) {
		this(null, mapGestureListener, map, handler);
	}
	
	public MapGestureDetector(MapGestureListener mapGestureListener, MapView map) {
		this(null, mapGestureListener, map, null);
	}
	
	public MapGestureDetector(Context context, MapGestureListener mapGestureListener, MapView map) {
		this(context, mapGestureListener, map, null);
	}
	
	/**
	 * 处理缩放操作时的过程事件，判断处理是否继续
	 * @param event
	 * @return
	 */
	public boolean invokeZoomEvent(ZoomEvent event) {
		if (map != null) {
			// Action -1 zooms out one level; any other value, including 0, zooms in one level. The
			// listener is notified after the controller call, and the method returns true whether
			// or not a map is set.
			if (event.getAction() == -1) {
				map.getController().zoomOut();
			} else {
				map.getController().zoomIn();
			}
			invokeZoomFinished(event);
		}
		return true;
	}
	
	/**
	 * 处理缩放的后续事件
	 * @param event
	 */
	protected void invokeZoomFinished(ZoomEvent event) {
		if (getOnMapGestureListener() != null) {
			onMapGestureListener.onZoom(event, map);
		}
		// Resetting mode and oldDist makes the next pinch start from a fresh finger distance.
		mode = NONE;
    	oldDist = 1f;
	}
	
	/**
	 * 处理scroll操作时的过程事件，判断处理是否继续
	 * @param event
	 * @return
	 */
	public boolean invokeScrollEvent(ScrollEvent event) {
		if (map != null) {
			// 先进行移动
			GeoPoint gp = map.getMapCenter();
			// Shifts the center by the event offset in screen pixels: a center at pixel (240, 400)
			// with offset (30, -10) becomes (270, 390), which is converted back to a GeoPoint and
			// animated to. The int casts truncate fractional offsets toward zero.
			Point p = new Point();
			Projection project = map.getProjection();
			project.toPixels(gp, p);
			p.x += (int) event.getX();
			p.y += (int) event.getY();
			gp = project.fromPixels(p.x, p.y);
			map.getController().animateTo(gp);
			invokeScrollFinished(event);
		}
		return true;
	}
	
	/**
	 * 处理scroll事件的后续事件
	 * @param event
	 */
	protected void invokeScrollFinished(ScrollEvent event) {
		if (getOnMapGestureListener() != null) {
			onMapGestureListener.onScrolled(event, map);
		}
		mode = NONE;
	}
	
	/**
	 * 调用地图变化事件
	 * @param event
	 */
	public boolean invokeChangeEvent(ChangeEvent event) {
		int newZoomLevel = map.getZoomLevel();
		GeoPoint newCenter = map.getMapCenter();
		// Action is a bit set: 1 for zoomed in, 2 for zoomed out, 4 for a center shift. Zoom in
		// and zoom out exclude each other, so the possible values are 0, 1, 2, 4, 5 and 6.
		int action = 0;
		if (newZoomLevel < lastZoomLevel) {
			// 操作为缩小
			action |= 2;
		}
		if (newZoomLevel > lastZoomLevel) {
			// 操作为放大
			action |= 1;
		}
		double distance = GeoHelper.caclDistance(newCenter, lastCenter);
		// The move threshold is one seventh of the previous map radius, in whatever unit
		// GeoHelper.caclDistance returns: with lastRadius 7000, a center shift of 1200 sets bit 4
		// and one of 900 does not.
		if (distance > lastRadius / 7.0) {
			// 实施移动操作
			action |= 4;
		}
		event.setAction(action);
		event.setZoomLevel(newZoomLevel);
		// The listener is notified before the baseline is replaced. The new zoom, center and
		// radius then become the reference, so each change is measured only since the previous
		// release.
		invokeChangeFinished(event);
		lastZoomLevel = newZoomLevel;
		lastCenter = newCenter;
		lastRadius = GeoHelper.caclDistance(newCenter, map.getLatitudeSpan(),
				map.getLongitudeSpan());
		return false;
	}
	
	/**
	 * 完成map的改变事件
	 * @param event
	 */
	protected void invokeChangeFinished(ChangeEvent event) {
		if (getOnMapGestureListener() != null) {
			onMapGestureListener.onChange(event, map);
		}
		mode = NONE;
	}
	
	/**
	 * @return the onMapGestureListener
	 */
	public OnMapGestureListener getOnMapGestureListener() {
		return onMapGestureListener;
	}

	/**
	 * @param mapOnGestureListener the onMapGestureListener to set
	 */
	public void setOnMapGestureListener(OnMapGestureListener mapOnGestureListener) {
		this.onMapGestureListener = mapOnGestureListener;
	}

	/**
	 * @return the onGestureListener
	 */
	public OnGestureListener getOnGestureListener() {
		return onGestureListener;
	}

	/**
	 * @param onGestureListener the onGestureListener to set
	 */
	public void setOnGestureListener(OnGestureListener onGestureListener) {
		this.onGestureListener = onGestureListener;
	}

	/* (non-Javadoc)
	 * @see android.view.GestureDetector#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dumpEvent(event);

		// Only the masked action code is switched on; the pointer index bits are dropped.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			start.set(event.getX(), event.getY());
			Log.d(TAG, "mode=DRAG");
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger within 10 pixels of the first leaves the mode unchanged, normally
			// DRAG, so a near-touching pair does not start a pinch.
			oldDist = spacing(event);
			Log.d(TAG, "oldDist=" + oldDist);
			if (oldDist > 10f) {
				midPoint(mid, event);
				mode = ZOOM;
				Log.d(TAG, "mode=ZOOM");
			}
			break;
		case MotionEvent.ACTION_UP:
		// Any finger lifting, first or last, ends the mode and reports the map's net change since
		// the previous release through invokeChangeEvent.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			Log.d(TAG, "mode=NONE");
			// 释放之后
			ChangeEvent ce  = new ChangeEvent();
			ce.setEventTime(System.currentTimeMillis());
			this.invokeChangeEvent(ce);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// 移动
				ScrollEvent se = new ScrollEvent();
				se.setEventTime(System.currentTimeMillis());
				// The offset is start minus the current position: start (100, 200) and current
				// (130, 180) give (-30, 20).
				se.setX(start.x - event.getX());
				se.setY(start.y - event.getY());
			} else if (mode == ZOOM) {
				// 放大
				float newDist = spacing(event);
				Log.d(TAG, "newDist=" + newDist);
				if (newDist > 10f) {
					float scale = newDist / oldDist;
				}
				ZoomEvent ze = new ZoomEvent();
				ze.setEventTime(System.currentTimeMillis());
				// An unchanged distance counts as zoom out; the target level is always one step
				// from the map's current level.
				if (newDist > oldDist) {
					ze.setZoomLevel(map.getZoomLevel() + 1);
					ze.setAction(1);
				} else {
					ze.setZoomLevel(map.getZoomLevel() - 1);
					ze.setAction(-1);
				}
			}
			break;
		}
		// Every event reaches the base detector, so MapGestureListener callbacks fire regardless
		// of the mode handling above.
		return super.onTouchEvent(event);
	}
	

	/** Calculate the mid point of the first two fingers */
	private void midPoint(PointF mid, MotionEvent event) {
		// Reads pointer indices 0 and 1, so a second pointer must be down; their average is
		// written into the passed mid.
		float x = event.getX(0) + event.getX(1);
	    float y = event.getY(0) + event.getY(1);
	    mid.set(x / 2, y / 2);
	}
	
    /** Determine the space between the first two fingers */
	private float spacing(MotionEvent event) {
		// Euclidean distance between pointers 0 and 1: x and y offsets of 3 and 4 give 5.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	
	/** Show an event in the LogCat view, for debugging */
	private void dumpEvent(MotionEvent event) {
		String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
			               "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
		StringBuilder sb = new StringBuilder();
		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;
		// The masked action code indexes names directly; codes 7 to 9 get placeholder labels.
		sb.append("event ACTION_" ).append(names[actionCode]);
		if (actionCode == MotionEvent.ACTION_POINTER_DOWN
		        || actionCode == MotionEvent.ACTION_POINTER_UP) {
			// For pointer down and up, the bits above ACTION_POINTER_ID_SHIFT identify which
			// pointer changed.
			sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
			sb.append(")" );
		}
		sb.append("[" );
		for (int i = 0; i < event.getPointerCount(); i++) {
			sb.append("#" ).append(i);
			sb.append("(pid " ).append(event.getPointerId(i));
			// Coordinates are truncated to int for the log line only.
			sb.append(")=" ).append((int) event.getX(i));
			sb.append("," ).append((int) event.getY(i));
			if (i + 1 < event.getPointerCount())
				sb.append(";" );
		}
		sb.append("]" );
		Log.d(TAG, sb.toString());
	}
	
	/**
	 * 地图的手势控制
	 *
	 */
	public static class MapGestureListener extends GestureDetector.SimpleOnGestureListener {
		
		public static final String LOG_TAG = "MapGestureListener";
		
		protected MapView map;
		protected MapGestureDetector detector;
		
		public MapGestureListener(MapView map) {
			this.map = map;
		}
		
		/**
		 * @param detector the detector to set
		 */
		public void setDetector(MapGestureDetector detector) {
			this.detector = detector;
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// Relays the call to the detector's secondary listener, ignoring its return value,
			// then returns the superclass result.
			if (detector.getOnGestureListener() != null) {
				detector.getOnGestureListener().onScroll(e1, e2, distanceX, distanceY);
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		} // end onScroll
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Same relay as onScroll, for fling callbacks.
			if (detector.getOnGestureListener() != null) {
				detector.getOnGestureListener().onFling(e1, e2, velocityX, velocityY);
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}

}
