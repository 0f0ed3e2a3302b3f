package com.torvomex.android.map.util;

import android.location.Location;
import android.location.LocationManager;

public class LocationUtils {
	/**
	 * Two seconds, in milliseconds, as compared against Location.getTime().
	 */
	private static final long GPS_WAIT_TIME = 1000 * 2;

	private LocationUtils() {
	}

	/**
	 * Returns the previously detected location from the Gps or the Network. The Gps location is preferred unless the
	 * Network location is more than GPS_WAIT_TIME newer.
	 * 
	 * @return the last known location, or <code>null</code> if no previous location is available.
	 */
	public static Location getLastKnownLocation(final LocationManager pLocationManager) {
		if (pLocationManager == null) {
			return null;
		}

		final Location gpsLocation = pLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		final Location networkLocation = pLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		if (gpsLocation != null) {
			if (networkLocation == null) {
				return gpsLocation;
			} else {
				// Network wins only when its fix is more than 2000 ms newer; a network fix 1500 ms
				// newer than GPS still loses.
				if (networkLocation.getTime() > gpsLocation.getTime() + GPS_WAIT_TIME) {
					return networkLocation;
				} else {
					return gpsLocation;
				}
			}
		} else {
			return networkLocation;
		}
	}
}
