package com.torvomex.android.map.api;

import android.location.Location;
import android.os.Bundle;

/**
 * Location and compass contract for an overlay that shows the device position.
 */
public interface IMyLocationOverlay {

	/**
	 * Enable the overlay to receive location updates.
	 */
	public boolean enableMyLocation();
	
	/**
	 * Disable location updates
	 */
	public void disableMyLocation();
	
	/**
	 * @return true if we are current receiving location updates
	 */
	public boolean isMyLocationEnabled();
	
	/**
	 * @return The most recent location we currently have.
	 */
	public Location getLastFix();
	
	/**
	 * If we are currently registered, when the next valid position becomes known to the overlay
	 * the run method in the supplied Runnable will be executed by this class.
	 * @return true if the we are enabled
	 */
	public boolean runOnFirstFix(Runnable r);
	
	/**
	 * Registers itself to listen for the compass heading changes.
	 * @return true if the compass was successfully enabled
	 */
	public boolean enableCompass();
	
	/**
	 * Unregisters the compass sensor.
	 */
	public void disableCompass();
	
	/**
	 * Returns the heading the compass is reporting.
	 * @return The bearing in degrees.
	 */
	public float getOrientation();
	
	/**
	 * Indicates whether the compass is currently being polled for data.
	 */
	public boolean isCompassEnabled();
	
	/**
	 * Same signature as the provider status callback of Android's LocationListener.
	 */
	public void onStatusChanged(String provider, int status, Bundle extras);
}
