package com.torvomex.itravel.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.maps.MapActivity;
import com.torvomex.itravel.map.IMapController;
import com.torvomex.itravel.map.MapControllerType;
import com.torvomex.itravel.map.MapDefs;
import com.torvomex.itravel.map.MapLoader;
import com.torvomex.itravel.map.google.controller.WonderfulMapController;

/**
 * The Google map screen (itravel://map?map_type=N&...): the map type picks the controller, which
 * then runs the screen.
 */
public class MapUI extends MapActivity {

	private IMapController mapController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The controller is chosen before any layout is set; setMapController picks the layout
		// from it.
		MapControllerType type = parseMapType(getIntent().getData());
		setMapController(MapLoader.getMapFactory(MapDefs.GOOGLE_ID).getMapController(type));
	}

	/**
	 * No URI (the map tab) gives the wonderful map. A URI without map_type but with an area id
	 * (the near-area notification) gives that area's map.
	 */
	static MapControllerType parseMapType(Uri uri) {
		if (uri == null) {
			return MapControllerType.WONDERFUL;
		}
		String mapType = uri.getQueryParameter("map_type");
		if (mapType == null || mapType.trim().length() == 0) {
			// A blank map_type counts as missing.
			return uri.getQueryParameter("id") != null ? MapControllerType.AREA : MapControllerType.WONDERFUL;
		}
		// A map_type that is not an integer throws NumberFormatException here, inside onCreate.
		return MapControllerType.parse(Integer.parseInt(mapType.trim()));
	}

	/**
	 * Shows the layout the controller looks its views up in and starts the controller on it.
	 */
	public void setMapController(IMapController controller) {
		mapController = controller;
		// The layout must be in place before init, which looks up its views.
		setContentView(controller instanceof WonderfulMapController ? R.layout.map_ui_around : R.layout.map_ui);
		// The host must be set before extractParams and init use it.
		mapController.setHost(this);
		mapController.extractParams(getIntent().getData());
		mapController.init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapController.onResume();
	}

	@Override
	protected void onPause() {
		// The controller pauses first, while the map activity is still fully running.
		mapController.onPause();
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return mapController.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return mapController.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A false from the controller falls through to the default handling.
		return mapController.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		mapController.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return mapController.onContextItemSelected(item) || super.onContextItemSelected(item);
	}

	@Override
	protected boolean isRouteDisplayed() {
		// MapActivity requires this answer; the controller knows whether it shows a route.
		return mapController.isRouteDisplayed();
	}
}
