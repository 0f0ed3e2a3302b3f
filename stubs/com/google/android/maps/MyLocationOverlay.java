// Stands in for the Google Maps v1 add-on's MyLocationOverlay: fixes from Android's LocationManager, drawn as a dot.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * Keeps the latest fix as a GeoPoint, asks the map to redraw on each fix, and draws it as a fixed
 * 8-pixel dot with no accuracy circle, unlike the add-on, which also draws the fix's accuracy
 * around it.
 */
public class MyLocationOverlay extends Overlay implements LocationListener {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private final LocationManager locationManager;
	private final MapView mapView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Point point = new Point();
	private GeoPoint myLocation;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.mapView = mapView;
	}

	/** Asks the device's providers for fixes; true when one of them is on. */
	public synchronized boolean enableMyLocation() {
		boolean enabled = false;
		for (String provider : PROVIDERS) {
			if (locationManager.getAllProviders().contains(provider)) {
				locationManager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
				enabled |= locationManager.isProviderEnabled(provider);
			}
		}
		return enabled;
	}

	public synchronized void disableMyLocation() {
		locationManager.removeUpdates(this);
	}

	public synchronized void onLocationChanged(Location location) {
		myLocation = new GeoPoint((int) Math.round(location.getLatitude() * 1e6),
				(int) Math.round(location.getLongitude() * 1e6));
		mapView.postInvalidate();
	}

	/** The latest fix, or null before the first. */
	public GeoPoint getMyLocation() {
		return myLocation;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		GeoPoint location = myLocation;
		if (shadow || location == null) {
			return;
		}
		mapView.getProjection().toPixels(location, point);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF2F7CF6);
		canvas.drawCircle(point.x, point.y, 8, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(0xFFFFFFFF);
		canvas.drawCircle(point.x, point.y, 8, paint);
	}
}
