/*
 * Supplies the Mapabc-specific pieces the app asks an IMapFactory for: the activity components for
 * the map screen and the visit detail screen, a controller chosen by type key, the main scheme
 * string and an engine id. The URIs below sit under the itravel scheme, one per map kind.
 * Component names are stored in a static map filled once at class load and looked up by fixed
 * keys.
 */
package com.torvomex.itravel.map.mapabc;

import android.content.ComponentName;
import android.net.Uri;

import com.torvomex.itravel.map.IMapController;
import com.torvomex.itravel.map.IMapFactory;
import com.torvomex.itravel.map.MapControllerType;
import com.torvomex.itravel.map.mapabc.controller.AreaMapController;
import com.torvomex.itravel.map.mapabc.controller.AroundMapController;
import com.torvomex.itravel.map.mapabc.controller.BasicMapController;
import com.torvomex.itravel.map.mapabc.controller.GuideCityMapController;
import com.torvomex.itravel.map.mapabc.controller.GuideMapController;
import com.torvomex.itravel.map.mapabc.controller.GuideNearbyMapController;
import com.torvomex.itravel.map.mapabc.controller.GuideTypeLevelController;
import com.torvomex.itravel.map.mapabc.controller.SpotMapController;
import com.torvomex.itravel.map.mapabc.controller.WonderfulMapController;

import java.util.HashMap;
import java.util.Map;

/**
 * <P>Mapabc地图抽象工厂</P>
 */
public class MapabcMapFactory implements IMapFactory {
	
	public static final String MAP_SCHEME = "itravel";
	
	/**
	 * Each Uri is parsed once when the class loads, from its string's value at that moment, so
	 * assigning a new string to one of these non-final fields later changes getScheme's result but
	 * not the Uri.
	 */
	public static String MAP_MAIN_SCHEME = MAP_SCHEME + "://mapabc";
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
	 * Keys are map_ui and visit; getMapUI and getVisitMap return whatever is stored under them.
	 */
	private static Map<String, ComponentName> components = new HashMap<String, ComponentName>();
	
	static {
		components.put("map_ui", new ComponentName("com.torvomex.itravel.ui", "com.torvomex.itravel.ui.MapUI4Mapabc"));
		components.put("visit", new ComponentName("com.torvomex.itravel.ui", "com.torvomex.itravel.ui.AVisitDetail4MapabcActivity"));
	}

	@Override
	public ComponentName getMapUI() {
		return components.get("map_ui");
	}

	@Override
	public IMapController getMapController(MapControllerType controllerType) {
		BasicMapController controller;
		// Keys 1 to 8 each pick one controller class; key 7 and any unlisted key both yield a
		// WonderfulMapController. Every call builds a new controller, so callers share no state
		// through it.
		switch (controllerType.getKey()) {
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
		case 8 :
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
		// Returns the current value of the MAP_MAIN_SCHEME string, not the parsed MAP_MAIN Uri.
		return MAP_MAIN_SCHEME;
	}
	
	@Override
	public int getMapEngineId() {
		return 2;
	}

}
