/*
 * Decides whether a location fix from a non-GPS provider should be dropped because a GPS fix
 * arrived shortly before it.
 */
package com.torvomex.android.map.util;

import android.location.LocationManager;

public class NetworkLocationIgnorer {
	// ===========================================================
	// Constants
	// ===========================================================

	private static final long GPS_WAIT_TIME = 1000 * 2;

	// ===========================================================
	// Fields
	// ===========================================================

	private long mLastGps = 0;

	// ===========================================================
	// Methods
	// ===========================================================

	public boolean shouldIgnore(final String pProvider, final long pTime) {
		// GPS fixes are never ignored; they only record their time for later comparisons.
		if (LocationManager.GPS_PROVIDER.equals(pProvider)) {
			this.mLastGps = pTime;
		} else {
			// Example: with a GPS fix at time 10000, any other fix with a time up to 11999 is
			// ignored.
			if (pTime < this.mLastGps + GPS_WAIT_TIME) {
				return true;
			}
		}
		return false;
	}
}
