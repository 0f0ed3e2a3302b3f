/*
 * Extends the library's location overlay so that it pans the map when the current position nears a
 * view edge and forwards each fix to registered LocationListeners. onLocationChanged lets the
 * superclass handle the fix first and projects it into currentPoint. It animates to the fix when
 * centering is on and inArea reports the point near or past an edge, then notifies the listeners.
 * The map width and height are read once in the constructor and are not refreshed afterwards.
 */
package com.torvomex.itravel.map.mapabc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;

import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.MyLocationOverlay;
import com.torvomex.itravel.ui.R;

import java.util.ArrayList;
import java.util.List;

public class CurrentLocationOverlay extends MyLocationOverlay {

	
	private List<LocationListener> listeners;
	private MapView mapView;
	private Point currentPoint = new Point();
	private int mapWidth;
	private int mapHeight;
	private boolean centerOnCurrentLocation = true;
	private Bitmap marker;
	private static final int EDGE_DELTA = 50;
	
	public CurrentLocationOverlay(Context context, MapView mapView) {
		
		super(context, mapView);
		this.mapView = mapView;
		mapHeight = mapView.getHeight();
		mapWidth = mapView.getWidth();
		marker  = BitmapFactory.decodeResource(context.getResources(), R.drawable.my);
	}
	
	@Override
	public synchronized void onLocationChanged(final Location location) {
		
		super.onLocationChanged(location);
		// Degrees are scaled by one million and truncated to the integer E6 form that GeoPoint
		// takes, so 30.5 becomes 30500000.
		GeoPoint myLocation = new GeoPoint(
                (int) (location.getLatitude() * 1E6), 
                (int) (location.getLongitude() * 1E6));
		
		mapView.getProjection().toPixels(myLocation, currentPoint);		
		if (isCenterOnCurrentLocation() && inArea(currentPoint)) {
			mapView.getController().animateTo(myLocation);
		}
		
		// The code calls run() rather than start(), so the Runnable executes on the current thread
		// and every listener has been called before this method returns.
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


	public void registerLocationListener(LocationListener listener) {
		
		if (listeners == null)
			listeners = new ArrayList<LocationListener>();
		
		// A listener that is already registered, compared by identity, is not added a second time.
		for (int i = 0; i < listeners.size(); i++) {
			if (listeners.get(i) == listener)
				return;
		}
		listeners.add(listener);
	}
	
	public void notifyLocationChanged(Location location) {
		if (listeners == null || listeners.size() == 0)
			return;
		
		for (int i = 0; i < listeners.size(); i++)
			listeners.get(i).onLocationChanged(location);
	}
	
	/**
	 * Returns true when the point lies within EDGE_DELTA pixels of a map edge
	 * (or beyond it), in which case the map is re-centered.
	 * @param currentPoint
	 * @return
	 */
	private boolean inArea(Point currentPoint) {
		
		// With mapWidth 480, any x at or below 50 or at or above 430 makes this true.
		boolean b = (currentPoint.x <= EDGE_DELTA) ||
				(currentPoint.x >= (mapWidth - EDGE_DELTA)) ||
				(currentPoint.y <= EDGE_DELTA) ||
				(currentPoint.y >= (mapHeight - EDGE_DELTA));
		return b;
		
	}
}
