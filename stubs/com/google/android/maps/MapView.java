// Stands in for the Google Maps v1 add-on's MapView: no tiles, a plain background; Web-Mercator (256 * 2^zoom px), drag, pinch, taps.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the centre as fractions of the world plus a zoom level, shares one Projection with its
 * overlays and children, and re-lays out and redraws after moves and zooms, posting that to the
 * view when called off the main thread.
 */
public class MapView extends ViewGroup {

	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 19;
	private static final double MAX_LATITUDE = 85.05112878;
	private static final int BACKGROUND = 0xFFEDEAE2;

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final int touchSlop;
	private MapController controller;
	private int zoom = MIN_ZOOM;
	// the centre as fractions of the world: x from west to east, y from north to south
	private double centerX = 0.5;
	private double centerY = 0.5;
	// a zoomToSpan asked for before the view had a size
	private boolean spanPending;
	private int pendingLatSpanE6;
	private int pendingLonSpanE6;

	private float downX, downY, lastX, lastY;
	private boolean dragging;
	private float pinchSpacing;

	private final Projection projection = new Projection() {
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			double world = worldSize();
			out.x = (int) Math.round((x(in.getLongitudeE6()) - centerX) * world + getWidth() / 2.0);
			out.y = (int) Math.round((y(in.getLatitudeE6()) - centerY) * world + getHeight() / 2.0);
			return out;
		}

		public GeoPoint fromPixels(int x, int y) {
			double world = worldSize();
			return new GeoPoint(latE6(clampY(centerY + (y - getHeight() / 2.0) / world)),
					lonE6(centerX + (x - getWidth() / 2.0) / world));
		}
	};

	private final Runnable relayout = new Runnable() {
		public void run() {
			requestLayout();
			invalidate();
		}
	};

	/**
	 * Accepts any Context and reads no apiKey attribute, while the add-on's MapView throws when
	 * its Context is not a MapActivity or no apiKey is given.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		if (getBackground() == null) {
			setBackgroundColor(BACKGROUND);
		}
	}

	public MapController getController() {
		if (controller == null) {
			controller = new MapController(this);
		}
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public int getZoomLevel() {
		return zoom;
	}

	/**
	 * Always 19 here, whereas the add-on reports the highest zoom with imagery at the current
	 * centre.
	 */
	public int getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public GeoPoint getMapCenter() {
		return new GeoPoint(latE6(centerY), lonE6(centerX));
	}

	/** Microdegrees of latitude from the top to the bottom edge. */
	public int getLatitudeSpan() {
		double half = getHeight() / 2.0 / worldSize();
		return latE6(clampY(centerY - half)) - latE6(clampY(centerY + half));
	}

	/** Microdegrees of longitude from the left to the right edge. */
	public int getLongitudeSpan() {
		return (int) Math.round(getWidth() / worldSize() * 360e6);
	}

	/** No imagery: the plain background stays. */
	public void setSatellite(boolean on) {
	}

	/** No imagery: the plain background stays. */
	public void setStreetView(boolean on) {
	}

	void moveTo(GeoPoint point) {
		centerX = x(point.getLongitudeE6());
		centerY = y(point.getLatitudeE6());
		changed();
	}

	int zoomTo(int zoomLevel) {
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		changed();
		return zoom;
	}

	boolean zoomInFixing(int px, int py) {
		double dx = px - getWidth() / 2.0;
		double dy = py - getHeight() / 2.0;
		double fixedX = centerX + dx / worldSize();
		double fixedY = centerY + dy / worldSize();
		int old = zoom;
		if (zoomTo(zoom + 1) == old) {
			return false;
		}
		centerX = fixedX - dx / worldSize();
		centerY = clampY(fixedY - dy / worldSize());
		changed();
		return true;
	}

	void zoomToSpan(int latSpanE6, int lonSpanE6) {
		if (getWidth() == 0 || getHeight() == 0) {
			spanPending = true;
			pendingLatSpanE6 = latSpanE6;
			pendingLonSpanE6 = lonSpanE6;
			return;
		}
		zoomTo(spanZoom(latSpanE6, lonSpanE6));
	}

	private int spanZoom(int latSpanE6, int lonSpanE6) {
		int centerLatE6 = latE6(centerY);
		double width = Math.abs(lonSpanE6) / 360e6;
		double height = Math.abs(y(centerLatE6 - latSpanE6 / 2) - y(centerLatE6 + latSpanE6 / 2));
		int level = MAX_ZOOM;
		while (level > MIN_ZOOM && (width * worldSize(level) > getWidth() || height * worldSize(level) > getHeight())) {
			level--;
		}
		return level;
	}

	private void panBy(float dx, float dy) {
		centerX -= dx / worldSize();
		centerX -= Math.floor(centerX);
		centerY = clampY(centerY - dy / worldSize());
		changed();
	}

	private void changed() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			relayout.run();
		} else {
			post(relayout);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (spanPending && w > 0 && h > 0) {
			spanPending = false;
			zoom = spanZoom(pendingLatSpanE6, pendingLonSpanE6);
		}
	}

	/**
	 * Overlays get no motion events here, only taps through tap(), whereas the add-on offers each
	 * event to the overlays' onTouchEvent first.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			dragging = false;
			pinchSpacing = 0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (event.getPointerCount() == 2) {
				pinchSpacing = spacing(event);
				dragging = true;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			if (event.getPointerCount() == 2) {
				float spacing = spacing(event);
				if (pinchSpacing > 0 && spacing > 0) {
					zoomTo(zoom + (int) Math.round(Math.log(spacing / pinchSpacing) / Math.log(2)));
				}
				pinchSpacing = 0;
			}
			// the drag goes on from a finger that stays
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(stays);
			lastY = event.getY(stays);
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1) {
				float x = event.getX();
				float y = event.getY();
				if (!dragging && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
					dragging = true;
				}
				if (dragging) {
					panBy(x - lastX, y - lastY);
					lastX = x;
					lastY = y;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				tap((int) event.getX(), (int) event.getY());
			}
			break;
		}
		return true;
	}

	/**
	 * Gives each overlay, topmost first, the tap as screen pixels, whereas the add-on calls each
	 * overlay's public onTap with the tapped GeoPoint.
	 */
	private void tap(int x, int y) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTap(x, y, this)) {
				invalidate();
				return;
			}
		}
	}

	private static float spacing(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			// Only the shadow=false pass runs, whereas the add-on draws every overlay first with
			// shadow=true and then with false.
			overlay.draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	/** Each child sits at the pixel of its LayoutParams point, placed by their alignment (a Gravity). */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point point = new Point();
		Rect anchor = new Rect();
		Rect frame = new Rect();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			point.set(0, 0);
			int alignment = Gravity.TOP | Gravity.LEFT;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				if (params.point != null) {
					projection.toPixels(params.point, point);
				}
				alignment = params.alignment;
			}
			anchor.set(point.x, point.y, point.x, point.y);
			Gravity.apply(alignment, child.getMeasuredWidth(), child.getMeasuredHeight(), anchor, frame);
			child.layout(frame.left, frame.top, frame.right, frame.bottom);
		}
	}

	private double worldSize() {
		return worldSize(zoom);
	}

	private static double worldSize(int zoomLevel) {
		return 256.0 * (1 << zoomLevel);
	}

	private static double x(int lonE6) {
		return (lonE6 / 1e6 + 180) / 360;
	}

	private static double y(int latE6) {
		double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latE6 / 1e6));
		double sin = Math.sin(Math.toRadians(lat));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	private static int lonE6(double x) {
		return (int) Math.round((x * 360 - 180) * 1e6);
	}

	private static int latE6(double y) {
		return (int) Math.round(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))) * 1e6);
	}

	private static double clampY(double y) {
		return Math.max(0, Math.min(1, y));
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		/** Where the child sits on the map; null: the top left corner. */
		public GeoPoint point;
		final int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
