/*
 * On each fix, converts the location to microdegrees and projects it to screen pixels. If
 * centering is on and the point lies within EDGE_DELTA pixels of any edge or beyond it, the map
 * animates to the fix. The fix is then passed to every registered LocationListener in the order
 * they were registered.
 */
package com.torvomex.android.map.overlay;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;

import com.torvomex.android.map.FreehandMapLayout;
import com.torvomex.android.map.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位圆点Overlay
 */
public class CurrentLocationOverlay extends MyLocationOverlay {

	/**
	 * 地图显示区域的edge的宽度
	 */
	private static final int EDGE_DELTA = 50;

	private FreehandMapLayout mapView;

	/**
	 * 地图显示区域宽度
	 */
	private int mapWidth;

	/**
	 * 地图显示区域高度
	 */
	private int mapHeight;

	/**
	 * 当前位置屏幕坐标
	 */
	private Point currentPoint = new Point();

	/**
	 * 移动到当前位置
	 */
	private boolean centerOnCurrentLocation = true;

	private List<LocationListener> listeners;

	public CurrentLocationOverlay(Context context, FreehandMapLayout mapView) {
		super(context, mapView);
		this.mapView = mapView;
		// The size is read once here. If the view has not been laid out it is 0, and inArea then
		// treats any x of -50 or more as near an edge.
		this.mapHeight = this.mapView.getHeight();
		this.mapWidth = this.mapView.getWidth();
	}

	@Override
	public synchronized void onLocationChanged(Location location) {
		super.onLocationChanged(location);
		GeoPoint myLocation = new GeoPoint((int) (location.getLatitude() * 1E6),
				(int) (location.getLongitude() * 1E6));
		// 根据地理坐标获得相应的屏幕坐标
		this.mapView.getProjection().toPixels(myLocation, currentPoint);
		// 触发移动
		if (isCenterOnCurrentLocation() && inArea(currentPoint)) {
			mapView.getController().animateTo(myLocation);
		}
		// Calling run rather than start executes the Runnable on the current thread, so listeners
		// are notified before this synchronized method returns.
		new Thread(new Runnable() {
			@Override
			public void run() {
				notifyLocationChanged(location);
			}
		}).run();
	}

	public boolean isCenterOnCurrentLocation() {
		return centerOnCurrentLocation;
	}

	public void setCenterOnCurrentLocation(boolean centerOnCurrentLocation) {
		this.centerOnCurrentLocation = centerOnCurrentLocation;
	}

	public void registerLocationListener(LocationListener l) {
		if (listeners == null) {
			listeners = new ArrayList<LocationListener>();
		}
		// The identity comparison skips a listener that is already registered, so adding the same
		// object twice has no effect.
		for (int i = 0; i < listeners.size(); i++) {
			if (listeners.get(i) == l) {
				return;
			}
		}
		listeners.add(l);
	}

	public void notifyLocationChanged(Location location) {
		if (listeners == null || listeners.size() == 0) {
			return;
		}
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onLocationChanged(location);
		}
	}

	/**
	 * 判断当前位置是否靠近或超出mapview区域的边缘
	 */
	private boolean inArea(Point currentPoint) {
		// With a 480x800 view, (30,400) and (240,760) count as near an edge, while (240,400) does
		// not.
		return currentPoint.x <= EDGE_DELTA || currentPoint.x >= mapWidth - EDGE_DELTA
				|| currentPoint.y <= EDGE_DELTA || currentPoint.y >= mapHeight - EDGE_DELTA;
	}
}
