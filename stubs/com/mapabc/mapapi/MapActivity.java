// Stands in for MapABC's MapActivity: the Activity that hosts a MapView.
package com.mapabc.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
