/*
 * Location overlay that, on each fix, projects the position to screen pixels and pans the map to
 * it when the point nears the map's border, unless centring has been turned off. Each fix is then
 * forwarded to the registered LocationListener objects in registration order.
 */
package com.torvomex.itravel.map.google;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.torvomex.itravel.ui.R;

import java.util.ArrayList;
import java.util.List;

public class CurrentLocationOverlay extends MyLocationOverlay {
	private static final int EDGE_DELTA = 50;
	private MapView mapView;
	/**
	 * Read once in the constructor and not refreshed afterwards, so they hold the view's size at
	 * that moment.
	 */
	private int mapHeight, mapWidth;
	/**
	 * Reused for each fix; holds the pixel position of the latest location.
	 */
	private Point currentPoint = new Point();
	private Bitmap marker;
	private boolean centerOnCurrentLocation = true;
	private List<LocationListener> listeners;

	public CurrentLocationOverlay(Context context, MapView mapView) {
		super(context, mapView);
		this.mapView = mapView;
		this.mapHeight = mapView.getHeight();
		this.mapWidth = mapView.getWidth();
		marker = BitmapFactory.decodeResource(context.getResources(), R.drawable.my);
	}

	@Override
	public synchronized void onLocationChanged(final Location location) {
		super.onLocationChanged(location);
		// Degrees are scaled by a million and truncated to int, the unit GeoPoint expects; 31.2304
		// degrees becomes 31230400.
		GeoPoint myLocation = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
		mapView.getProjection().toPixels(myLocation, currentPoint);

		if (isCenterOnCurrentLocation()) {
			// Panning only happens near edges: with a 480-pixel-wide map, x of 40 or 440 triggers
			// it while x of 240 does not.
			if (inArea(currentPoint)) {
				mapView.getController().animateTo(myLocation);
			}
		}
		
		// Calling run rather than start executes the notification on the current thread, so
		// listeners finish before this method returns and while its lock is held.
		new Thread(new Runnable(){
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

	// true when the point lies within EDGE_DELTA pixels of the map border (or outside it)
	private boolean inArea(Point currentPoint) {
		return currentPoint.x <= EDGE_DELTA 
				|| currentPoint.x >= (mapWidth - EDGE_DELTA)
				|| currentPoint.y <= EDGE_DELTA 
				|| currentPoint.y >= (mapHeight - EDGE_DELTA);
	}
	
	public void registerLocationListener(LocationListener listener){
		// The list is created lazily on first registration.
		if(listeners == null){
			listeners = new ArrayList<LocationListener>();
		}
		
		// Compares by identity, so the same listener object is added at most once.
		for(int i=0; i<listeners.size(); i++){
			if(listeners.get(i) == listener){
				return;
			}
		}
		
		listeners.add(listener);
	}
	
	public void notifyLocationChanged(Location location){
		if(listeners != null && listeners.size() != 0){
			for(int i=0; i<listeners.size(); i++){
				listeners.get(i).onLocationChanged(location);
			}
		}
	}
}
