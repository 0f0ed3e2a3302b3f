/*
 * Swaps the map activity's controller for the one the map factory builds for a given controller
 * type.
 */
package com.torvomex.itravel.map.google.controller;

import android.app.Activity;

import com.torvomex.itravel.map.IMapController;
import com.torvomex.itravel.map.MapControllerType;
import com.torvomex.itravel.map.MapLoader;
import com.torvomex.itravel.map.SwitcherBase;
import com.torvomex.itravel.ui.MapUI;

public class MapSwitcher extends SwitcherBase {
	
	public MapSwitcher(Activity mapActivity) {
		super(mapActivity);
	}
	
	@Override
	public void changeMapController(MapControllerType type){
        // Assumes the activity is a MapUI; any other Activity makes the cast fail.
        IMapController controller = MapLoader.getMapFactory(mapActivity).getMapController(type);
        ((MapUI)mapActivity).setMapController(controller);
	}
}
