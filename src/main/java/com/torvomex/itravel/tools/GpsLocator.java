/*
 * Tracks the GPS provider through LocationManager and caches the latest position for polling
 * callers. init records whether the provider is enabled and registers a satellite-status listener.
 * open and close add and remove location updates. Both listeners write the shared status through
 * synchronized setStatus, which keeps gpsEnabled in step. The coordinate getters return the
 * sentinel 2.147483647E09 whenever gpsEnabled is false.
 */
package com.torvomex.itravel.tools;

import android.content.Context;
import android.content.Intent;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.torvomex.itravel.ui.R;

import java.util.Iterator;

public class GpsLocator {
	/**
	 * The disabled-provider notification uses this base plus 2, which is id 100002.
	 */
	private final int GPS_NOTIFICATION_BASE = 100000;
	private String PROVIDER = LocationManager.GPS_PROVIDER;

	// 位置管理器
	private LocationManager locationManager;

	private Location lastLocation = null;

	private boolean gpsEnabled = false;
	private boolean openned = false;
	/**
	 * Starts at the same sentinel the getters return when GPS is off, so a caller sees it until a
	 * fix arrives.
	 */
	private double latitude = 2.147483647E09, longitude = 2.147483647E09;
	private double altitude = 0;
	private int status = 0;

	private Context context;

	public GpsLocator(Context context) {
		this.context = context;

		init();
	}

	/**
	 * gpsEnabled reflects the provider only at construction; status stays 0 until a listener sets
	 * it.
	 */
	private synchronized void init() {
		// 获取位置管理实例
		locationManager = (LocationManager) this.context
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(PROVIDER)) {
			gpsEnabled = true;
			try {
				locationManager.addGpsStatusListener(statusListener);
			} catch (UnsupportedOperationException e) {
				// Android 11 and later have GnssStatus only: the satellite status is not followed.
			}
		} else {
			gpsEnabled = false;
		}
	}

	private void updateWithNewLocation(Location location) {
		if (location != null) {
			this.lastLocation = location;
			this.latitude = location.getLatitude();
			this.longitude = location.getLongitude();
			this.altitude = location.getAltitude();
		}
	}

	// 状态监听器
	private final GpsStatus.Listener statusListener = new GpsStatus.Listener() {
		public void onGpsStatusChanged(int status) {
			// The current status is fetched on each event; a null status drops the state to 0.
			GpsStatus gpsStatus = locationManager.getGpsStatus(null);
			if (gpsStatus == null) {
				setStatus(0);
			} else if (status == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
				int maxSatellites = gpsStatus.getMaxSatellites();
				Iterator<GpsSatellite> iters = gpsStatus.getSatellites()
						.iterator();
				int count = 0;
				// Counts the reported satellites, stopping after maxSatellites + 1; only the count
				// is used.
				while (iters.hasNext() && count <= maxSatellites) {
					GpsSatellite s = iters.next();
					// 这里就可以获取其他信息了
					count++;
				}
				// 至少3颗卫星时视为GPS可用
				if (count >= 3) {
					setStatus(1);
				} 
				else {
					setStatus(0);
				}
			}
		}
	};

	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			if (location != null) {
				updateWithNewLocation(location);
			}
		}

		public void onProviderDisabled(String provider) {
			setStatus(0);
			// The notification carries an intent to the location settings screen, with id
			// GPS_NOTIFICATION_BASE + 2.
			Intent intent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			UIHelper.showNotification(context, R.string.gps_tip_title,
					R.string.gps_invalid_tip, R.string.gps_oper_tip,
					GPS_NOTIFICATION_BASE + 2, intent);
		}

		public void onProviderEnabled(String provider) {
			setStatus(1);
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	};

	public synchronized void open() {
		if (!openned) {
			openned = true;
			// Updates arrive at most every 5000 ms or 5 m of movement; the openned flag prevents
			// registering the same listener twice.
			locationManager.requestLocationUpdates(PROVIDER, 5000, 5,
					locationListener);
		}
	}

	public synchronized void close() {
		if (openned) {
			openned = false;
			locationManager.removeUpdates(locationListener);
		}
		try {
			// Removed on every call, even when open was never called.
			locationManager.removeGpsStatusListener(statusListener);
		} catch (UnsupportedOperationException e) {
			// Android 11 and later never registered it.
		}
	}

	public double getLatitude() {
		// The sentinel is returned while GPS is off, even if a cached fix exists.
		return this.gpsEnabled ? latitude : 2.147483647E09;
	}

	public double getLongitude() {
		return this.gpsEnabled ? longitude :  2.147483647E09;
	}

	public Location getLastLocation() {
		return lastLocation;
	}

	public void setLastLocation(Location lastLocation) {
		this.lastLocation = lastLocation;
	}

	public double getAltitude() {
		return altitude;
	}

	public synchronized int getStatus() {
		return this.status;
	}

	public synchronized void setStatus(int status) {
		this.status = status;
		// Only 0 clears gpsEnabled; any other value sets it.
		if (status == 0)
			this.gpsEnabled = false;
		else
			this.gpsEnabled = true;
	}
	public synchronized boolean isGpsEnabled(){
		// Requires both flags, so the provider being enabled at init is not enough until status
		// reaches 1.
		return gpsEnabled && status == 1;
	}

}
