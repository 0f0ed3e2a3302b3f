/*
 * Extends Android's GestureDetector to turn touches on a Mapabc MapView into map events.
 * onTouchEvent tracks a mode (none, one-finger drag or two-finger zoom). When a finger lifts, it
 * builds a ChangeEvent that invokeChangeEvent fills by comparing the map's zoom and center with a
 * baseline taken in the constructor and refreshed after each change. invokeZoomEvent and
 * invokeScrollEvent let callers move the map directly and then notify the optional
 * OnMapGestureListener. The nested MapGestureListener gets the base detector's scroll and fling
 * callbacks and forwards them to a second optional listener held here, so the constructor wires
 * the detector to it.
 */
package com.torvomex.itravel.map.mapabc;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.Projection;
import com.torvomex.itravel.map.ChangeEvent;
import com.torvomex.itravel.map.ScrollEvent;
import com.torvomex.itravel.map.ZoomEvent;
import com.torvomex.itravel.tools.GeoHelper;

/**
 * <P>本类为地图扩展手势处理类</P>
 */
public class MapGestureDetector extends GestureDetector {
	
	public static final String TAG = "MapGestureDetector";

	/**
	 * Optional extra listener that the nested MapGestureListener forwards scroll and fling
	 * callbacks to; when null they only reach the base implementation.
	 */
	private GestureDetector.OnGestureListener onGestureListener;
	/**
	 * Receives zoom, scroll and change notifications; every invoke method checks it for null
	 * before calling it.
	 */
	private OnMapGestureListener onMapGestureListener;
	
	/**
	 * Baseline map state from the constructor or the last change event; invokeChangeEvent compares
	 * against it and then replaces it, so each change is measured from the previous one.
	 */
	private int lastZoomLevel;
	private GeoPoint lastCenter;
	private double lastRadius;
	
	private MapView map;

	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * Current touch mode, one of NONE, DRAG or ZOOM; set from touch actions and reset to NONE by
	 * each finished event.
	 */
	int mode = NONE;
	
	/**
	 * start is where the first finger went down, mid is the midpoint of the first two fingers, and
	 * oldDist is their spacing when the second finger went down.
	 */
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;
	
	private MapGestureListener mapGestureListener;
	
	public MapGestureDetector(MapGestureListener listener, MapView map) {
		this(null, listener, map, null);
	}
	
	public MapGestureDetector(MapGestureListener listener, MapView map, Handler handler) {
		this(null, listener, map, handler);
	}
	
	public MapGestureDetector(Context context, MapGestureListener listener, MapView map) {
		this(context, listener, map, null);
	}
	
	/**
	 * The map must not be null, because its zoom, center and spans are read here to seed the
	 * baseline; the listener is also given this detector so it can reach the extra gesture
	 * listener.
	 */
	public MapGestureDetector(Context context, MapGestureListener listener, MapView map, Handler handler) {
		super(context, listener, handler);
		this.map = map;
		lastZoomLevel = map.getZoomLevel();
		lastCenter = map.getMapCenter();
		lastRadius = GeoHelper.caclDistance(lastCenter, 
				map.getLatitudeSpan(), map.getLongitudeSpan());
		mapGestureListener = listener;
		mapGestureListener.setDetector(this);
	}
	
	/**
	 * 
	 * <P>手动缩放事件，通过此方法推送缩放事件</P>
	 */
	public boolean invokeZoomEvent(ZoomEvent event) {
		// With no map nothing moves and no listener is told, yet true is still returned.
		if (map != null) {
			// -1 表示缩小，其余表示放大
			if (event.getAction() == -1) {
				map.getController().zoomOut();
			} else {
				map.getController().zoomIn();
			}
			// The listener is notified, and mode and oldDist are reset, only after the controller
			// has been asked to zoom.
			invokeZoomFinished(event);
		}
		return true;
	}
	
	/**
	 * 
	 * <P>缩放事件完成时触发</P>
	 * @param event <code>com.torvomex.itravel.map.ZoomEvent</code>
	 */
	protected void invokeZoomFinished(ZoomEvent event) {
		if (getOnMapGestureListener() != null) {
			onMapGestureListener.onZoom(event, map);
		}
		// Clearing the zoom tracking makes the next two-finger gesture measure its spacing afresh.
		mode = NONE;
		oldDist = 1f;
	}

	/**
	 * 
	 * <P>手动拖动事件，通过此方法推送拖动事件</P>
	 */
	public boolean invokeScrollEvent(ScrollEvent event) {
		if (map != null) {
			// Shifts the current center by the event's pixel offset: the center is projected to
			// pixels, offset, and projected back. For example, a center at pixel (240, 400) with
			// an event of (30, -50) animates to the point under pixel (270, 350).
			GeoPoint gp = map.getMapCenter();
			Point p = new Point();
			Projection project = map.getProjection();
			project.toPixels(gp, p);
			// The int cast truncates toward zero, so an offset of 2.7 moves by 2 pixels.
			p.x += (int) event.getX();
			p.y += (int) event.getY();
			gp = project.fromPixels(p.x, p.y);
			map.getController().animateTo(gp);
			invokeScrollFinished(event);
		}
		return true;
	}
	
	/**
	 * 
	 * <P>拖动事件完成时触发</P>
	 * @param event <code>com.torvomex.itravel.map.ScrollEvent</code>
	 */
	protected void invokeScrollFinished(ScrollEvent event) {
		if (getOnMapGestureListener() != null) {
			onMapGestureListener.onScrolled(event, map);
		}
		mode = NONE;
	}

	/**
	 * 
	 * <P>地图发生变化时触发，包括拖动、缩放</P>
	 */
    public boolean invokeChangeEvent(ChangeEvent event) {
    	// 位标志：1 放大，2 缩小，4 中心点移动
    	int action = 0;
    	// Bits combine: zooming from 12 to 13 while the center moves far enough gives 1 | 4 = 5,
    	// and no zoom change with a small move gives 0.
    	int newZoomLevel = map.getZoomLevel();
    	GeoPoint newCenter = map.getMapCenter();
		if (newZoomLevel < lastZoomLevel) {
			action |= 2;
		}
		if (newZoomLevel > lastZoomLevel) {
			action |= 1;
		}
		// The center counts as moved only when it travels more than a seventh of the baseline
		// distance GeoHelper derived from the previous view's spans; with a baseline of 7000, a
		// move of 1500 sets bit 4 and a move of 900 does not.
		double distance = GeoHelper.caclDistance(newCenter, lastCenter);
		if (distance > (lastRadius / 7)) {
			action |= 4;
		}
		event.setAction(action);
		event.setZoomLevel(newZoomLevel);
		// The listener is told before the baseline is replaced, so it sees the event relative to
		// the state before this change.
		invokeChangeFinished(event);
		lastZoomLevel = newZoomLevel;
		lastCenter = newCenter;
		lastRadius = GeoHelper.caclDistance(newCenter, 
				map.getLatitudeSpan(), map.getLongitudeSpan());
		return false;
    }
    
    protected void invokeChangeFinished(ChangeEvent event) {
		if (getOnMapGestureListener() != null) {
			onMapGestureListener.onChange(event, map);
		}
		mode = NONE;
    }

	public OnMapGestureListener getOnMapGestureListener() {
		return onMapGestureListener;
	}

	public void setOnMapGestureListener(OnMapGestureListener listener) {
		this.onMapGestureListener = listener;
	}
	
	public GestureDetector.OnGestureListener getOnGestureListener() {
		return onGestureListener;
	}

	public void setOnGestureListener(GestureDetector.OnGestureListener listener) {
		this.onGestureListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each event is logged first, then the mode is updated from its masked action, and finally
		// the base detector sees it so that scroll and fling reach MapGestureListener.
		dumpEvent(event);
	    switch (event.getAction() & MotionEvent.ACTION_MASK) {
	    case MotionEvent.ACTION_DOWN:
	    	start.set(event.getX(), event.getY());
			Log.d(TAG, "mode=" + "DRAG");
	        mode = DRAG;
	    	break;
	    // Lifting any finger ends the gesture and reports a map change stamped with the current
	    // time.
	    case MotionEvent.ACTION_UP:
	    case MotionEvent.ACTION_POINTER_UP:
	        mode = NONE;
        	Log.d(TAG, "mode=" + "NONE");
        	ChangeEvent ce = new ChangeEvent();
        	ce.setEventTime(System.currentTimeMillis());
			invokeChangeEvent(ce);
	        break;
	    case MotionEvent.ACTION_POINTER_DOWN:
	        // Zoom mode starts only if the two fingers are more than 10 pixels apart; closer
	        // touches leave the mode as it was.
	        oldDist = spacing(event);
	        Log.d(TAG, "oldDist=" + oldDist);
	        if (oldDist > 10f) {
	            midPoint(mid, event);
	            mode = ZOOM;
	        	Log.d(TAG, "mode=" + "ZOOM");
	        }
	        break;
	    case MotionEvent.ACTION_MOVE:
	        if (mode == DRAG) {
	        	ScrollEvent se = new ScrollEvent();
	        	se.setEventTime(System.currentTimeMillis());
	        	se.setX(start.x - event.getX());
	        	se.setY(start.y - event.getY());
	        } else if (mode == ZOOM) {
	            float newDist = spacing(event);
	        	Log.d(TAG, "newDist=" + newDist );
	            if (newDist > 10f) {
	                float scale = newDist / oldDist;
	            }
	        	ZoomEvent ze = new ZoomEvent();
	        	ze.setEventTime(System.currentTimeMillis());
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
		return super.onTouchEvent(event);
	}

	/** Calculate the mid point of the first two fingers */
	private void midPoint(PointF point, MotionEvent event) {
	    // Averages the first two pointers, so (100, 200) and (300, 400) give (200, 300); the event
	    // needs at least two pointers.
	    float x = event.getX(0) + event.getX(1);
	    float y = event.getY(0) + event.getY(1);
	    point.set(x / 2, y / 2);
	}

	/** Determine the space between the first two fingers */
	private float spacing(MotionEvent event) {
	    // Euclidean distance between pointers 0 and 1; fingers at (0, 0) and (30, 40) are 50
	    // apart.
	    float x = event.getX(0) - event.getX(1);
	    float y = event.getY(0) - event.getY(1);
	    return FloatMath.sqrt(x * x + y * y);
	}
	
	/** Show an event in the LogCat view, for debugging */
	private void dumpEvent(MotionEvent event) {
		// Builds one log line: the action name, the pid for pointer down or up, then each
		// pointer's index, id and integer coordinates separated by semicolons.
		String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
		                  "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
	    StringBuilder sb = new StringBuilder();
	    int action = event.getAction();
	    int actionCode = action & MotionEvent.ACTION_MASK;
	    sb.append("event ACTION_" ).append(names[actionCode]);
	    if (actionCode == MotionEvent.ACTION_POINTER_DOWN
	          || actionCode == MotionEvent.ACTION_POINTER_UP) {
	      // For pointer down and up, the bits above the action code are shifted down and logged as
	      // the pid.
	      sb.append("(pid " ).append(
	      action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
	      sb.append(")" );
	    }
	    sb.append("[" );
	    for (int i = 0; i < event.getPointerCount(); i++) {
	      sb.append("#" ).append(i);
	      sb.append("(pid " ).append(event.getPointerId(i));
	      sb.append(")=" ).append((int) event.getX(i));
	      sb.append("," ).append((int) event.getY(i));
	      if (i + 1 < event.getPointerCount())
	        sb.append(";" );
	    }
	    sb.append("]" );
	    Log.d(TAG, sb.toString());
	}
	
    /**
     * Base-detector listener that relays scroll and fling to the detector's extra
     * OnGestureListener and then returns the default result; detector must be set before any
     * scroll or fling arrives, which the MapGestureDetector constructor does.
     */
    public static class MapGestureListener extends GestureDetector.SimpleOnGestureListener {
		
		public static final String LOG_TAG = "MapGestureListener";
		
		protected MapGestureDetector detector;
		
		protected MapView map;
		
		public MapGestureListener(MapView map) {
			this.map = map;
		}
		
		public void setDetector(MapGestureDetector detector) {
			this.detector = detector;
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if (detector.getOnGestureListener() != null) {
				detector.getOnGestureListener().onScroll(e1, e2, distanceX, distanceY);
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (detector.getOnGestureListener() != null) {
				detector.getOnGestureListener().onFling(e1, e2, velocityX, velocityY);
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		
    }

}
