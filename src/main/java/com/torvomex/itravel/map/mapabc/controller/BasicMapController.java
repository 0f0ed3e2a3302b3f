package com.torvomex.itravel.map.mapabc.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.ItemizedOverlay;
import com.mapabc.mapapi.MapController;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.OverlayItem;
import com.mapabc.mapapi.Projection;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.map.ChangeEvent;
import com.torvomex.itravel.map.IMapController;
import com.torvomex.itravel.map.ScrollEvent;
import com.torvomex.itravel.map.ZoomEvent;
import com.torvomex.itravel.map.mapabc.BasicItemizedOverlay;
import com.torvomex.itravel.map.mapabc.BasicOverlayItem;
import com.torvomex.itravel.map.mapabc.CurrentLocationOverlay;
import com.torvomex.itravel.map.mapabc.MapGestureDetector;
import com.torvomex.itravel.map.mapabc.OnMapGestureListener;
import com.torvomex.itravel.tools.DisplayHelper;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.ui.AreaDetailsTabActivity;
import com.torvomex.itravel.ui.MyApplication;
import com.torvomex.itravel.ui.R;
import com.torvomex.itravel.ui.SpotLSDetailTabActivity;
import com.torvomex.itravel.widget.ActionItemChild;
import com.torvomex.itravel.widget.MapZoomer;
import com.torvomex.itravel.widget.QuickAction;

import java.util.List;

/**
 * Base of the map controllers: holds the map, its overlays and the popup, loads the data on a
 * background task and redraws the map through uiHandler (message 999; arg1 = 1 after a data load
 * also moves the map to lat/lng).
 */
public abstract class BasicMapController implements IMapController {

	/** 选项菜单：我的位置 */
	protected static final int OPT_MENU_CURRENT_POSITION = 102;

	/**
	 * The activity that receives the popups, menus and detail screens; setHost and setMapActivity
	 * both set it.
	 */
	protected Activity host;
	/**
	 * Application context only: it outlives the activity, and the location overlay is built with
	 * it.
	 */
	protected Context context;

	protected MapView mapView;
	protected MapController mapController;
	protected CurrentLocationOverlay myLocationOverlay;
	/** The overlay of the travel points last drawn; the popup and the viewport work on it. */
	protected BasicItemizedOverlay travelOverlay;
	protected QuickAction currentPopup;
	protected MapGestureDetector gesDetector;

	protected LinearLayout toolbar;
	protected ProgressBar progressBar;

	/** Time of the user's last touch on the map; 0 until then, which lets the viewport fit the data. */
	protected long lastEventTime;

	/**
	 * Stays -1 when the intent gives no id.
	 */
	protected int id = -1;
	/** Integer.MAX_VALUE: the intent gave no position. */
	protected int lat = Integer.MAX_VALUE;
	protected int lng = Integer.MAX_VALUE;
	/**
	 * The screen's shorter and longer sides in pixels, set in init. showQuickInfo tests a marker's
	 * pixel position against them.
	 */
	protected int windowWidth;
	protected int windowHeight;
	/**
	 * 40 dip in pixels. The popup's anchor is moved down by this much.
	 */
	protected int titleHeight;

	protected String title;
	protected String snote;
	protected String img;
	protected String name;
	/** "0" when opened from the near-area notification. */
	protected String enterType = "";

	protected Area area;
	protected List<Area> listArea;

	/**
	 * Focus on a marker opens its popup. Losing focus (null) only closes the one that is open.
	 */
	protected ItemizedOverlay.OnFocusChangeListener onFocusChangeListener = new ItemizedOverlay.OnFocusChangeListener() {
		@Override
		public void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus) {
			showQuickInfo(newFocus);
		}
	};

	/**
	 * Only the change reported when the finger leaves the map counts: a zoom or a move beyond the
	 * detector's threshold goes to onMapChange.
	 */
	protected OnMapGestureListener mapOnGestureListener = new OnMapGestureListener() {
		@Override
		public boolean onZoom(ZoomEvent event, MapView map) {
			return false;
		}

		@Override
		public boolean onScrolled(ScrollEvent event, MapView map) {
			return false;
		}

		@Override
		public boolean onChange(ChangeEvent event, MapView map) {
			// A change whose masked action is zero is left unhandled and does not reach
			// onMapChange.
			if ((event.getAction() & ChangeEvent.ACTION_MASK) == 0) {
				return false;
			}
			onMapChange(event);
			return true;
		}
	};

	/**
	 * Bound to the looper of the thread that builds the controller. The background task queues its
	 * redraw here.
	 */
	protected Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 999:
				loadDataOnMap(getEnableSatellite(), msg.arg1 == 1);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	@Override
	public void setHost(Activity activity) {
		host = activity;
		context = activity.getApplicationContext();
	}

	/**
	 * Leaves context unchanged; init takes the application context if none was set.
	 */
	@Override
	public void setMapActivity(Activity activity) {
		host = activity;
	}

	@Override
	public void setCurrentMapLatLng(int latitudeE6, int longitudeE6) {
		// Degrees times 10^6: 39.9° is 39900000.
		lat = latitudeE6;
		lng = longitudeE6;
	}

	@Override
	public void initMenuAttribute() {
	}

	/**
	 * Reads id, lat, lng (E6), snote, img, title and enterType from an itravel: URI; a missing
	 * or blank value leaves the field as it is.
	 */
	@Override
	public void extractParams(Uri uri) {
		// With no URI given, the one that started the host is read.
		if (uri == null) {
			uri = host.getIntent().getData();
		}
		if (uri != null && "itravel".equals(uri.getScheme())) {
			id = getIntParam(uri, "id", id);
			lat = getIntParam(uri, "lat", lat);
			lng = getIntParam(uri, "lng", lng);
			// Unlike the numbers, these three are overwritten with null when their key is absent.
			snote = uri.getQueryParameter("snote");
			img = uri.getQueryParameter("img");
			title = uri.getQueryParameter("title");
			String type = uri.getQueryParameter("enterType");
			if (type != null) {
				enterType = type;
			}
		}
	}

	/**
	 * Surrounding spaces are trimmed, so " 12 " gives 12. A non-numeric value throws
	 * NumberFormatException.
	 */
	private int getIntParam(Uri uri, String key, int defValue) {
		String value = uri.getQueryParameter(key);
		if (value != null && value.trim().length() > 0) {
			return Integer.parseInt(value.trim());
		}
		return defValue;
	}

	/**
	 * Sets up the map, the location overlay and the gestures, then loads the data in the
	 * background.
	 */
	@Override
	public void init() {
		// Reset so that a new init fits the viewport to the data again.
		lastEventTime = 0;
		if (context == null) {
			context = host.getApplicationContext();
		}

		toolbar = (LinearLayout) host.findViewById(R.id.tool);
		toolbar.setVisibility(View.GONE);

		mapView = (MapView) host.findViewById(R.id.map);
		mapView.setEnabled(true);
		mapView.setClickable(true);
		mapView.setSatellite(getEnableSatellite());
		mapView.setPersistentDrawingCache(ViewGroup.PERSISTENT_ALL_CACHES);
		mapView.setDrawingCacheEnabled(true);
		mapView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

		mapController = mapView.getController();
		mapController.setZoom(getDefaultZoomLevel());
		// The map is centred only when the intent gave both coordinates; otherwise it keeps its
		// own centre.
		if (lat != Integer.MAX_VALUE && lng != Integer.MAX_VALUE) {
			mapController.setCenter(new GeoPoint(lat, lng));
		}
		updateTitle();

		myLocationOverlay = new CurrentLocationOverlay(context, mapView);
		myLocationOverlay.setCenterOnCurrentLocation(false);

		gesDetector = new MapGestureDetector(host, new MapGestureDetector.MapGestureListener(mapView), mapView);
		gesDetector.setOnMapGestureListener(mapOnGestureListener);
		mapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch, even a tap, stops the viewport from following later data loads.
				lastEventTime = System.currentTimeMillis();
				// The MapView itself still pans and zooms: the detector only watches.
				if (event.getAction() != MotionEvent.ACTION_DOWN) {
					gesDetector.onTouchEvent(event);
				}
				return false;
			}
		});

		MapZoomer mapZoomer = (MapZoomer) host.findViewById(R.id.mapZoomer);
		mapZoomer.setZoomUpListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lastEventTime = System.currentTimeMillis();
				ZoomUp();
				// Button zooms reach onMapChange just as gesture zooms do.
				onMapChange(new ChangeEvent(ChangeEvent.ZOOM_UP, lastEventTime));
			}
		});
		mapZoomer.setZoomDownListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lastEventTime = System.currentTimeMillis();
				ZoomDown();
				onMapChange(new ChangeEvent(ChangeEvent.ZOOM_DOWN, lastEventTime));
			}
		});

		// Width is kept as the shorter side, as in portrait.
		DisplayMetrics dm = new DisplayMetrics();
		host.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, 800×480 in landscape still gives windowWidth 480 and windowHeight 800.
		windowWidth = Math.min(dm.widthPixels, dm.heightPixels);
		windowHeight = Math.max(dm.widthPixels, dm.heightPixels);
		titleHeight = DisplayHelper.dip2px(context, 40);

		progressBar = (ProgressBar) host.findViewById(R.id.proBar);
		progressBar.setVisibility(View.GONE);

		// Started once the subclass has finished its own init, whose views the data load uses.
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				new GetRemoteDataTask().execute();
			}
		});
	}

	/**
	 * Shows the travel point's title in the info bar, whose button opens its details.
	 */
	protected void updateTitle() {
		RelativeLayout laySwitchover = (RelativeLayout) host.findViewById(R.id.laySwitchover);
		laySwitchover.setVisibility(View.GONE);

		RelativeLayout layInfo = (RelativeLayout) host.findViewById(R.id.layInfo);
		layInfo.setVisibility(View.VISIBLE);

		TextView lblTitle = (TextView) host.findViewById(R.id.lblTitle);
		lblTitle.setText(title);

		Button btnDetails = (Button) host.findViewById(R.id.btnDetails);
		btnDetails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDetails();
			}
		});
	}

	/** Runs on a worker thread; views are changed only through handlers. */
	protected abstract void getServiceData();

	protected abstract void onMapChange(ChangeEvent event);

	protected abstract void showDetails();

	protected abstract void populateMap(GeoPoint geoPoint);

	/**
	 * Redraws every overlay; the location overlay goes last so it draws on top.
	 */
	protected void loadDataOnMap(boolean enableSatellite, boolean enableRelocate) {
		if (mapView == null) {
			return;
		}
		try {
			mapView.setSatellite(enableSatellite);
			mapView.setStreetView(false);
			// Every overlay, the location one included, is removed here and added back below.
			mapView.getOverlays().clear();

			GeoPoint geoPoint = new GeoPoint(lat, lng);
			if (enableRelocate && lat != Integer.MAX_VALUE && lng != Integer.MAX_VALUE) {
				mapController.animateTo(geoPoint);
			}

			populateMap(geoPoint);

			// Runs after populateMap, so the fit covers the points just drawn.
			if (autoAjustViewport()) {
				adjustViewport();
			}

			mapView.getOverlays().add(myLocationOverlay);
			mapView.postInvalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected boolean getEnableSatellite() {
		return false;
	}

	protected int getDefaultZoomLevel() {
		return 12;
	}

	/** Whether the user stands inside the travel point shown; the base knows no range. */
	protected boolean locationHitTest() {
		return false;
	}

	/** The viewport follows the data until the user touches the map. */
	protected boolean autoAjustViewport() {
		return lastEventTime == 0;
	}

	/**
	 * Fits the map to the travel points drawn: zooms to their span when there are several, to the
	 * default zoom level for one, and centres on them.
	 */
	protected void adjustViewport() {
		// With no points the map stays where it is.
		if (travelOverlay == null || travelOverlay.size() == 0) {
			return;
		}
		int minLatitude = Integer.MAX_VALUE, maxLatitude = Integer.MIN_VALUE;
		int minLongitude = Integer.MAX_VALUE, maxLongitude = Integer.MIN_VALUE;
		for (int i = 0; i < travelOverlay.size(); i++) {
			GeoPoint point = travelOverlay.getItem(i).getPoint();
			minLatitude = Math.min(minLatitude, point.getLatitudeE6());
			maxLatitude = Math.max(maxLatitude, point.getLatitudeE6());
			minLongitude = Math.min(minLongitude, point.getLongitudeE6());
			maxLongitude = Math.max(maxLongitude, point.getLongitudeE6());
		}
		mapController = mapView.getController();
		// A single point has no span, so it gets the default zoom instead.
		if (travelOverlay.size() > 1) {
			mapController.zoomToSpan(maxLatitude - minLatitude, maxLongitude - minLongitude);
		} else {
			mapController.setZoom(getDefaultZoomLevel());
		}
		// The sum is taken as a long so it cannot overflow int. For example, 39900000 and 40100000
		// give the centre 40000000.
		mapController.animateTo(new GeoPoint((int) (((long) maxLatitude + minLatitude) / 2),
				(int) (((long) maxLongitude + minLongitude) / 2)));
		// Counts as a user move, so autoAjustViewport is false from now on and later loads do not
		// refit.
		lastEventTime = System.currentTimeMillis();
	}

	/**
	 * 验证定位: with the first fix inside the travel point's range the map shows the user.
	 */
	protected void validateMyLocation() {
		myLocationOverlay.registerLocationListener(new LocationListener() {
			// Kept per listener: only the first fix in range moves the map, and later fixes are
			// ignored.
			private boolean validated = false;

			@Override
			public void onLocationChanged(Location location) {
				// Without an area, no fix is ever validated.
				if (!validated && area != null && locationHitTest()) {
					validated = true;
					showCurrentPosition();
				}
			}

			@Override
			public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		});
	}

	/** Moves the map to the user's position. */
	protected void showCurrentPosition() {
		// null until the overlay has a fix; a tip is shown instead.
		GeoPoint me = myLocationOverlay.getMyLocation();
		if (me == null) {
			UIHelper.showTip(host, R.string.locate_failed);
			return;
		}
		// Stops later data loads from refitting the view away from the user's position.
		lastEventTime = System.currentTimeMillis();
		mapController.animateTo(me);
	}

	/**
	 * Pops up the focused travel point: name, short note and image; a tap opens its details.
	 */
	protected void showQuickInfo(OverlayItem newFocus) {
		// Any open popup closes first, also when the focus is lost.
		hideQuickInfo();
		if (newFocus == null) {
			return;
		}
		Projection projection = mapView.getProjection();
		Point point = new Point();
		GeoPoint currentPoint = newFocus.getPoint();
		projection.toPixels(currentPoint, point);
		// No popup for a marker off screen or in the bottom 90 px.
		if (point.x < 0 || point.x > windowWidth || point.y < 0 || point.y > (windowHeight - 90)) {
			return;
		}

		// Every focusable item must be a BasicOverlayItem, or this cast throws.
		BasicOverlayItem item = (BasicOverlayItem) newFocus;
		Drawable ico = item.getMarker(R.drawable.ic_a_jingquqita);
		BasicTravelPoint btp = item.getTravelPoint();

		ActionItemChild first = new ActionItemChild();
		// StringHelper.cut limits the name to 14 and the note to 35.
		first.setTitle(StringHelper.cut(btp.getName(), 14));
		first.setAppoint(btp.isAppoint());
		String shortNote = btp.getShortNote();
		// A blank short note falls back to the full note.
		if (shortNote == null || shortNote.trim().equals("")) {
			shortNote = btp.getNote();
		}
		if (shortNote == null || shortNote.equals("")) {
			// A blank description keeps the popup at its usual width.
			first.setDescription("                                                      ");
		} else {
			first.setDescription(StringHelper.cut(shortNote, 35));
		}
		first.setUrl(btp.getImgUrl());
		// The image and the text both open the same details.
		first.setListenerImg(new listenerAreaInfo(btp, currentPoint, item.getData()));
		first.setListenerInfo(new listenerAreaInfo(btp, currentPoint, item.getData()));
		first.setType(-9);

		QuickAction qa = new QuickAction(mapView);
		qa.addActionItem(first);
		// Anchored at the marker's pixel position, moved down by titleHeight and sized like the
		// marker icon.
		qa.show(new Rect(point.x, point.y + titleHeight, point.x + ico.getIntrinsicWidth(), point.y
				+ ico.getIntrinsicHeight() + titleHeight));
		currentPopup = qa;
	}

	protected void hideQuickInfo() {
		if (currentPopup != null) {
			currentPopup.dismiss();
		}
	}

	/** Closes the popup of the (possibly appointed) travel point before a menu acts. */
	protected void hiddenAppointedAreaMenu() {
		hideQuickInfo();
	}

	public void ZoomUp() {
		mapController = mapView.getController();
		mapController.zoomIn();
	}

	public void ZoomDown() {
		mapController = mapView.getController();
		mapController.zoomOut();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Added only once, even when the menu is built again.
		if (menu.findItem(OPT_MENU_CURRENT_POSITION) == null) {
			MenuItem item = menu.add(1, OPT_MENU_CURRENT_POSITION, 2, R.string.tool_my_position);
			item.setIcon(R.drawable.menu_curr_position);
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == OPT_MENU_CURRENT_POSITION) {
			showCurrentPosition();
			return true;
		}
		return false;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	}

	@Override
	public void onResume() {
		// null before init. Location updates run only while the screen is resumed.
		if (myLocationOverlay != null) {
			myLocationOverlay.enableMyLocation();
		}
	}

	@Override
	public void onPause() {
		if (myLocationOverlay != null) {
			myLocationOverlay.disableMyLocation();
		}
		// Closed so that the popup does not outlive the paused screen.
		hideQuickInfo();
	}

	@Override
	public boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * Loads the data with getServiceData off the UI thread, then redraws and moves the map to
	 * lat/lng (message 999, arg1 = 1).
	 */
	protected class GetRemoteDataTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			// Finishes before the redraw is queued, so the handler draws the fresh data.
			getServiceData();
			Message msg = new Message();
			msg.what = 999;
			msg.arg1 = 1;
			uiHandler.sendMessage(msg);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onPreExecute() {
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Opens the details of a tapped area or spot; other travel points have none.
	 */
	protected class listenerAreaInfo implements View.OnClickListener {
		private BasicTravelPoint btp;

		protected listenerAreaInfo(BasicTravelPoint btp, GeoPoint point, Object data) {
			this.btp = btp;
			// Runs when the popup is built, not when it is tapped: each popup makes two listeners.
			MyApplication.update_yearn = 0;
			MyApplication.update_avisit = 0;
			MyApplication.update_raider = 0;
			MyApplication.update_imp = 0;
		}

		@Override
		public void onClick(View v) {
			hideQuickInfo();
			// 1 opens an area and 2 a spot. Any other granularity only closes the popup.
			switch (btp.getGranularity().getValue()) {
			case 1: {
				Intent intent = new Intent(host, AreaDetailsTabActivity.class);
				Area a = new Area();
				a.setArea_id(btp.getId());
				a.setArea_name(btp.getName());
				intent.putExtra("area", a);
				host.startActivity(intent);
				break;
			}
			case 2: {
				Intent intent = new Intent(host, SpotLSDetailTabActivity.class);
				Spot spot = new Spot();
				spot.setSpot_id(btp.getId());
				spot.setSpot_name(btp.getName());
				intent.putExtra("spot", spot);
				// The spot's details also get the current area when there is one.
				if (area != null) {
					intent.putExtra("area", area);
				}
				host.startActivity(intent);
				break;
			}
			}
		}
	}
}
