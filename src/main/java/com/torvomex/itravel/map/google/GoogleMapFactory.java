/*
 * Map factory for the Google engine that exposes the app's map URIs, the component names of the
 * map and visit screens, and a controller for each controller type. Each URI is built from the
 * shared scheme plus a host, so MAP_AREA reads as the scheme followed by ://area_map.
 * getMapController returns a new controller on every call, and the engine reports itself with id
 * 1.
 */
package com.torvomex.itravel.map.google;

import android.content.ComponentName;
import android.net.Uri;

import com.torvomex.itravel.map.IMapController;
import com.torvomex.itravel.map.IMapFactory;
import com.torvomex.itravel.map.MapControllerType;
import com.torvomex.itravel.map.google.controller.AreaMapController;
import com.torvomex.itravel.map.google.controller.AroundMapController;
import com.torvomex.itravel.map.google.controller.BasicMapController;
import com.torvomex.itravel.map.google.controller.GuideCityMapController;
import com.torvomex.itravel.map.google.controller.GuideMapController;
import com.torvomex.itravel.map.google.controller.GuideNearbyMapController;
import com.torvomex.itravel.map.google.controller.GuideTypeLevelController;
import com.torvomex.itravel.map.google.controller.SpotMapController;
import com.torvomex.itravel.map.google.controller.WonderfulMapController;

import java.util.HashMap;
import java.util.Map;

public class GoogleMapFactory implements IMapFactory {

	/**
	 * Each scheme string must stay declared before its Uri, since static fields initialise in
	 * textual order and Uri.parse would otherwise see a string built from null.
	 */
	public static final String MAP_SCHEME = "itravel";
	public static String MAP_MAIN_SCHEME = MAP_SCHEME + "://map";
	public static final Uri MAP_MAIN = Uri.parse(MAP_MAIN_SCHEME);
	public static String MAP_AREA_SCHEME = MAP_SCHEME + "://area_map";
	public static final Uri MAP_AREA = Uri.parse(MAP_AREA_SCHEME);
	public static String MAP_SPOT_SCHEME = MAP_SCHEME + "://spot_map";
	public static final Uri MAP_SPOT = Uri.parse(MAP_SPOT_SCHEME);
	public static String MAP_GUIDE_SCHEME = MAP_SCHEME + "://guide_map";
	public static final Uri MAP_GUIDE = Uri.parse(MAP_GUIDE_SCHEME);
	public static String MAP_GUIDE_CITY_SCHEME = MAP_SCHEME + "://guide_city_map";
	public static final Uri MAP_GUIDE_CITY = Uri.parse(MAP_GUIDE_CITY_SCHEME);
	public static String MAP_GUIDE_NEARBY_SCHEME = MAP_SCHEME + "://guide_nearby_map";
	public static final Uri MAP_GUIDE_NEARBY = Uri.parse(MAP_GUIDE_NEARBY_SCHEME);
	public static String MAP_WONDERFUL_SCHEME = MAP_SCHEME + "://wonderful_map";
	public static final Uri MAP_WONDERFUL = Uri.parse(MAP_WONDERFUL_SCHEME);
	public static String MAP_TYPE_LEVEL_SCHEME = MAP_SCHEME + "://type_level_map";
	public static final Uri MAP_TYPE_LEVEL = Uri.parse(MAP_TYPE_LEVEL_SCHEME);
	/**
	 * Keyed by the fixed strings map_ui and visit; filled once in the static block and only read
	 * afterwards.
	 */
	private static Map<String, ComponentName> components;
	
	static{
		components = new HashMap<String, ComponentName>();
		components.put("map_ui", new ComponentName("com.torvomex.itravel.ui", "com.torvomex.itravel.ui.MapUI"));
		components.put("visit", new ComponentName("com.torvomex.itravel.ui", "com.torvomex.itravel.ui.AVisitDetailActivity"));
	}
	
	@Override
	public ComponentName getMapUI() {
		return components.get("map_ui");
	}

	@Override
	public IMapController getMapController(MapControllerType controllerType) {
		BasicMapController controller;
		// Keys 1 through 8 each map to one controller class; for example key 3 yields a
		// SpotMapController. Any other key, including 0 or negatives, falls back to
		// WonderfulMapController, the same class as key 7.
		switch(controllerType.getKey()){
		case 1:
			controller = new AroundMapController();
			break;
		case 2:
			controller = new AreaMapController();
			break;
		case 3:
			controller = new SpotMapController();
			break;
		case 4:
			controller = new GuideMapController();
			break;
		case 5:
			controller = new GuideCityMapController();
			break;
		case 6:
			controller = new GuideNearbyMapController();
			break;
		case 7:
			controller = new WonderfulMapController();
			break;
		case 8:
			controller = new GuideTypeLevelController();
			break;
		default:
			controller = new WonderfulMapController();
			break;
		}
		return controller;
	}

	@Override
	public ComponentName getVisitMap() {
		return components.get("visit");
	}

	@Override
	public String getScheme() {
		// Returns the full main map scheme string, not just the itravel prefix.
		return MAP_MAIN_SCHEME;
	}
	
	@Override
	public int getMapEngineId(){
		return 1;
	}
}
