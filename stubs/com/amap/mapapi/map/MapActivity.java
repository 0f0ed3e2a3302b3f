// Stands in for the AMap SDK's MapActivity: the Activity that hosts a MapView; shows no route unless told.
package com.amap.mapapi.map;

import android.app.Activity;

public class MapActivity extends Activity {

	protected boolean isRouteDisplayed() {
		return false;
	}
}
