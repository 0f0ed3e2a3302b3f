/*
 * Swaps the hosting activity's map controller for one that MapLoader's map factory builds for the
 * requested type.
 */
package com.torvomex.itravel.map.mapabc.controller;

import android.app.Activity;

import com.torvomex.itravel.map.IMapController;
import com.torvomex.itravel.map.MapControllerType;
import com.torvomex.itravel.map.MapLoader;
import com.torvomex.itravel.map.SwitcherBase;
import com.torvomex.itravel.ui.MapUI4Mapabc;

public class MapSwitcher extends SwitcherBase {

	public MapSwitcher(final Activity activity) {
		super(activity);
	}

	public void changeMapController(final MapControllerType type) {
		final IMapController controller = MapLoader.getMapFactory(mapActivity).getMapController(type);
		// The cast needs the constructor's activity to be a MapUI4Mapabc; any other activity
		// throws ClassCastException.
		final MapUI4Mapabc mapUi = (MapUI4Mapabc) mapActivity;
		mapUi.setMapController(controller);
	}

}
