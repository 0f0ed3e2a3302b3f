// Stands in for the Baidu location SDK's client: takes its fixes from the device's LocationManager
// (GPS and network providers), with the address and city from the device's Geocoder, and hands
// each one to the registered listeners as a BDLocation.
package com.baidu.location;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class LocationClient {

	private final LocationManager locationManager;
	private final Geocoder geocoder;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener deviceListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.geocoder = new Geocoder(context);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
		if (started) {
			// a new scan span takes effect at once
			locationManager.removeUpdates(deviceListener);
			request();
		}
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		request();
	}

	public void stop() {
		if (!started) {
			return;
		}
		started = false;
		locationManager.removeUpdates(deviceListener);
	}

	private void request() {
		if (option.openGps) {
			request(LocationManager.GPS_PROVIDER);
		}
		request(LocationManager.NETWORK_PROVIDER);
	}

	private void request(String provider) {
		try {
			// This stub takes a span under 1000 ms as "as often as the provider reports", unlike
			// the Baidu client, which gives a single fix for such a span.
			locationManager.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0,
					deviceListener, Looper.getMainLooper());
		} catch (IllegalArgumentException e) {
			// the device has no such provider
		} catch (SecurityException e) {
			// location permission not granted
		}
	}

	private void deliver(Location location) {
		if (!started) {
			return;
		}
		int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
				? BDLocation.GPS : BDLocation.NETWORK;
		String addrStr = null;
		String city = "";
		try {
			List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
				city = address.getLocality() == null ? "" : address.getLocality();
			}
		} catch (IOException e) {
			// the device's geocoder is unavailable
		} catch (IllegalArgumentException e) {
			// not a position the geocoder takes
		}
		BDLocation fix = new BDLocation(type, location.getLatitude(), location.getLongitude(),
				location.getAltitude(), location.getAccuracy(), addrStr, city);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(fix);
		}
	}
}
