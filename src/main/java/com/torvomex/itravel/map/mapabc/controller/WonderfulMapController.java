/*
 * Runs a map screen that shows areas around a location and switches into a per-area spot view once
 * an area's boundary fills enough of the screen. init wires views and listeners, then fetches data
 * asynchronously. Map changes from dragging or zooming are queued on a background thread pool,
 * which reloads area data and posts message codes to localUIHandler or the inherited uiHandler, so
 * overlay rebuilds and label updates run on the UI thread. currentMapType picks the around view
 * (areas, drawn by populateMap) or the area view (spots, drawn by populateSpotMap), and
 * handleAreasInScreen and handleAreaMapChange move between the two using limit. listArea,
 * listPArea and listAreaClone are shared by background tasks and UI code, and listAreaClone keeps
 * the last full result so type and level filtering can run locally.
 */
package com.torvomex.itravel.map.mapabc.controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.OverlayItem;
import com.mapabc.mapapi.Projection;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.AreaPeripheral;
import com.torvomex.itravel.entity.AreaSize;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.GeoLocation;
import com.torvomex.itravel.entity.Range;
import com.torvomex.itravel.entity.SpinnerItem;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.entity.Track;
import com.torvomex.itravel.map.ChangeEvent;
import com.torvomex.itravel.map.DisplayStategyContext;
import com.torvomex.itravel.map.IDisplayStategy;
import com.torvomex.itravel.map.mapabc.AreaNameOverlay;
import com.torvomex.itravel.map.mapabc.AreaOverlayItem;
import com.torvomex.itravel.map.mapabc.BasicOverlayItem;
import com.torvomex.itravel.map.mapabc.CurrentLocationOverlay;
import com.torvomex.itravel.map.mapabc.CurrentTravelPointOverlay;
import com.torvomex.itravel.map.mapabc.GeoItemizedOverlayViewArea;
import com.torvomex.itravel.map.mapabc.GeoItemizedOverlayViewPoint;
import com.torvomex.itravel.map.mapabc.MapGestureDetector;
import com.torvomex.itravel.map.mapabc.SpotNameOverlay;
import com.torvomex.itravel.map.mapabc.SpotOverlayItem;
import com.torvomex.itravel.service.BackendThreadpoolExecutor;
import com.torvomex.itravel.service.FastDisAreaQuery;
import com.torvomex.itravel.service.FastLQueryArea;
import com.torvomex.itravel.service.FastPointInfo;
import com.torvomex.itravel.service.FastSearch;
import com.torvomex.itravel.tools.DisplayHelper;
import com.torvomex.itravel.tools.DistrictHelper;
import com.torvomex.itravel.tools.GeoHelper;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.TypeHelper;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.tools.service;
import com.torvomex.itravel.ui.AreaDetailsTabActivity;
import com.torvomex.itravel.ui.MyApplication;
import com.torvomex.itravel.ui.R;
import com.torvomex.itravel.ui.SpotLSDetailTabActivity;
import com.torvomex.itravel.widget.ActionItemChild;
import com.torvomex.itravel.widget.QuickAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fills in the hooks of BasicMapController and relies on its fields, such as host, mapView,
 * mapController, lat, lng, uiHandler, currentPopup and lastEventTime. Work that reaches the
 * network runs on threadPool or in a GetDataTask, and anything that touches views is posted back
 * through a Handler.
 */
public class WonderfulMapController extends BasicMapController {

	private static final int CHANGE_LOCATION_ICON = 10;
	/**
	 * Values of layoutStatus; setLayerDisplay shows at most one search panel, and NONE hides all
	 * three.
	 */
	private static final int SHOW_LAYOUT_STATUS_NONE = 0;
	private static final int SHOW_LAYOUT_STATUS_CITY = 1;
	private static final int SHOW_LAYOUT_STATUS_TOPIC = 2;
	private static final int SHOW_LAYOUT_STATUS_AREA = 3;
	/**
	 * Used twice: as the type code passed as a string to GetDataTask, and as the message code that
	 * task posts when done. localUIHandler handles SEARCH_BY_AREA itself, while BY_LIKE, BY_NAME
	 * and BY_CITY fall to its default branch, showResult.
	 */
	private static final int SEARCH_BY_AREA = 18;
	private static final int SEARCH_BY_LIKE = 17;
	private static final int SEARCH_BY_NAME = 16;
	private static final int SEARCH_BY_CITY = 15;
	private static final int SHOW_EMPTY_DATA_TIP = 12;
	private static final int SET_CURRENT_ADDRESS = 11;

	protected static MenuItem miSatellite;
	protected static MenuItem miStreet;

	protected boolean isSatellite = false;
	/**
	 * Both menu ids are final and are assigned in the instance initializer at the end of the
	 * class.
	 */
	protected final int OPT_MENU_SATELLITE;
	protected final int OPT_MENU_STREET;

	private static final int MAP_TYPE_AROUND = 1;// 周边
	private static final int MAP_TYPE_AREA = 2;// 地区
	private static final int MAP_ZOOM_UP = 1;
	private static final int MAP_ZOOM_DOWN = 2;
	/**
	 * Records which zoom button was pressed last; handleAreaMapChange reads it and never leaves
	 * the area view after a zoom-in. Dragging does not reset it.
	 */
	private int MAP_ZOOM_OPERATION;

	/** 地图类型（周边、地区） */
	private int currentMapType;

	/** 据点容器 */
	private List<Spot> listSpot;

	/** 据点容器out */
	private List<Spot> listSpotColone;

	/**
	 * Values of centerPointType, which reloadServiceData passes to getCenterPoint to pick the
	 * point it queries around.
	 */
	private static final int CENTER_POINT_TYPE_LAST = 1;
	private static final int CENTER_POINT_TYPE_CURRENT = 2;
	private static final int CENTER_POINT_TYPE_MAPDRAG = 3;

	private LinearLayout layCities;
	private LinearLayout layTopic;
	private LinearLayout layArea;
	private LinearLayout layTitle;
	private ImageButton btnSearchArea;
	private Button btnSearchCity;
	private Button btnSearchTopic;
	private Button labelAddress;
	private ImageButton btnLastLocation;

	private Spinner spProvince;
	private Spinner spCity;
	private Spinner spTopic;
	private Spinner spLevel;
	/**
	 * Set by lastLocationListener to the map centre saved before jumping, and by
	 * searchCityListener to the chosen district's point.
	 */
	private GeoPoint lastCenterPoint;
	private int centerPointType;
	private ArrayAdapter<SpinnerItem> cityAdapter;
	private GeoItemizedOverlayViewPoint itemizedOverlay;

	/**
	 * Display height minus the title and address bars. It bounds isAreaInScreen and is the divisor
	 * in the limit ratios.
	 */
	private int screenHeight;
	private int screenWidth;
	private EditText textAreaName;
	/**
	 * The area whose spots are shown in the area view. It is set by handleAreasInScreen and read
	 * by showSpotResult, populateSpotMap, handleAreaMapChange and goOutAreaMap, all of which run
	 * only after an area has been entered.
	 */
	private Area backupArea;

	/** 以下两个变量存放当前选择的行政区相关信息 */
	private int provinceId;
	private int cityId;
	private String typeName;
	private String levelName;
	private String provinceName;
	private String cityName;
	/** 地址container */
	private String currentAddrss;
	private int pageSize;
	private float limit;
	private int layoutStatus;
	/**
	 * Wrapped copies of the search results. Its monitor guards the combined refill of listPArea,
	 * listArea and listAreaClone in the search methods.
	 */
	private List<AreaPeripheral> listPArea;
	/**
	 * Replaced wholesale by loadServiceData and reloadServiceData, cleared and refilled by the
	 * searches, and overwritten with the thinned list by populateMap.
	 */
	protected List<Area> listArea;
	/**
	 * Holds the last full result list, copied element by element, so searchAreaByLike can filter
	 * it without a new query.
	 */
	protected List<Area> listAreaClone;

	/**
	 * When true, loadDataOnMap skips adjustViewport and the viewport the user chose is kept.
	 */
	private boolean isDragMap;// 是否拖动地图；
	private GeoPoint currentPoint;
	private boolean isCurrentCenter;// 是否当前的位置为地图中点；

	private volatile AtomicBoolean isFront;
	/** 后台线程池服务 */
	protected BackendThreadpoolExecutor threadPool;

	/**
	 * The order matters. initLocationManager sets context before initLocationOverlay uses it, and
	 * initOptionButton finds layTitle and labelAddress before initRelevantValue reads their
	 * heights. initLocation settles lat and lng before any query uses them.
	 */
	@Override
	public void init() {
		initMapView();
		initLocationManager();
		initLocationOverlay();
		initProgressBar();
		initLocation();
		initOptionButton();
		initMapZoomer();
		initCityBar();
		initTopicBar();
		initAreaSearchBar();
		initRelevantValue();

		// Get remote data asynchronously
		new GetRemoteDataTask().execute();
	}

	/**
	 * Skips the initial load only when the intent carries ui_action 1000. A missing extra reads as
	 * -1, so the data still loads.
	 */
	@Override
	protected void getServiceData() {
		Intent intent = host.getIntent();
		if (intent != null) {
			int action = intent.getIntExtra("ui_action", -1);
			if (action != 1000)
				loadServiceData();
		} else {
			loadServiceData();
		}

	}

	/**
	 * The handler runs on a pool thread, so both branches must reach views only through posted
	 * messages.
	 */
	@Override
	protected void onMapChange(final ChangeEvent event) {
		threadPool.addTask(new Runnable() {
			@Override
			public void run() {
				if (currentMapType == MAP_TYPE_AROUND) {
					handleAroundMapChange();
				} else if (currentMapType == MAP_TYPE_AREA) {
					handleAreaMapChange();
				}
			}
		});
	}

	@Override
	protected void showDetails() {
		return;
	}

	/**
	 * Clears every overlay, rebuilds the area markers through populateMap, and adds
	 * myLocationOverlay last so it is drawn on top. enableRelocate animates to lat and lng first.
	 * Any exception is printed and swallowed, which can leave the map partly rebuilt.
	 */
	@Override
	protected void loadDataOnMap(boolean enableSatellite, boolean enableRelocate) {
		if (mapView != null) {
			try {
				mapView.setSatellite(enableSatellite);
				mapView.setStreetView(false);
				mapView.getOverlays().clear();
				GeoPoint geoPoint = new GeoPoint(lat, lng);
				if (enableRelocate)
					mapController.animateTo(geoPoint);
				populateMap(geoPoint);
				if (!isDragMap) {
					adjustViewport();
				}
				mapView.getOverlays().add(myLocationOverlay);
				mapView.postInvalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Thins listArea by on-screen distance and stores the thinned list back in listArea, so later
	 * readers see only the displayed areas until the next reload.
	 */
	@Override
	protected void populateMap(GeoPoint geoPoint) {
		Drawable areaDrawable = context.getResources().getDrawable(R.drawable.ic_guidepost);
		GeoItemizedOverlayViewArea areaItemizedOverlay = new GeoItemizedOverlayViewArea(areaDrawable);
		if (listArea != null && listArea.size() != 0) {
			// 以下进行数据抽稀
			IDisplayStategy stategy = new MapabcDistanceStategy(mapView.getProjection());
			DisplayStategyContext ctx = new DisplayStategyContext(stategy);
			listArea = ctx.getDisplayAreaPoint(listArea);
			for (int i = 0; i < listArea.size(); i++) {
				Area area = listArea.get(i);
				int latitude = area.getLatitudeE6();
				int longitude = area.getLongitudeE6();
				// An area with either coordinate at zero is treated as having no position and gets
				// no marker or name.
				if (latitude == 0 || longitude == 0) {
					continue;
				}
				GeoPoint point = new GeoPoint(latitude, longitude);
				BasicTravelPoint btp = new BasicTravelPoint(area);
				AreaOverlayItem overlayitem = new AreaOverlayItem(context, point, btp);
				areaItemizedOverlay.addOverlay(overlayitem);

				AreaNameOverlay ano = new AreaNameOverlay(context, area, !isSatellite);
				mapView.getOverlays().add(ano);
			}
			// travelOverlay and the focus listener are set only when at least one marker was
			// added.
			if (areaItemizedOverlay.size() > 0) {
				areaItemizedOverlay.setOnFocusChangeListener(onFocusChangeListener);
				mapView.getOverlays().add(areaItemizedOverlay);
				travelOverlay = areaItemizedOverlay;
			}
		}
	}

	/**
	 * Closes any open popup, then opens one for newFocus anchored at its screen position. A null
	 * focus only closes the popup.
	 */
	@Override
	protected void showQuickInfo(OverlayItem newFocus) {
		if (currentPopup != null)
			currentPopup.dismiss();
		if (newFocus == null) {
			return;
		}
		Projection projection = mapView.getProjection();
		Point point = new Point();
		GeoPoint currentPoint = newFocus.getPoint();
		// 当前点转换为屏幕坐标
		projection.toPixels(currentPoint, point);
		// No popup is shown when the point lies off the window or within its bottom 90 pixels.
		if (point.x < 0 || point.x > windowWidth || point.y < 0 || point.y > windowHeight - 90) {
			return;
		}
		BasicOverlayItem item = (BasicOverlayItem) newFocus;
		Drawable ico = item.getMarker(R.drawable.ic_a_jingquqita);
		BasicTravelPoint btp = item.getTravelPoint();
		// 设置action
		ActionItemChild first = new ActionItemChild();
		String title = btp.getName();
		// Titles longer than 10 characters are cut. For example, a 13-character name becomes its
		// first 10 characters followed by "...".
		if (title.length() > 10) {
			title = new StringBuilder(title.substring(0, 10)).append("...").toString();
		}
		first.setTitle(title);
		first.setAppoint(btp.isAppoint());
		String shortNote = btp.getNote();
		// A null or empty note is replaced by a run of spaces; other notes go through
		// StringHelper.cut with 35.
		if (shortNote == null || shortNote.equals("")) {
			first.setDescription("                                                      ");
		} else {
			first.setDescription(StringHelper.cut(shortNote, 35));
		}
		first.setUrl(btp.getImgUrl());
		// Each listenerAreaInfo construction resets the MyApplication update counters, so this
		// happens twice per popup.
		first.setListenerInfo(new listenerAreaInfo(btp, currentPoint, item.getData()));
		first.setListenerImg(new listenerAreaInfo(btp, currentPoint, item.getData()));
		first.setType(-9);
		QuickAction qa = new QuickAction(mapView);
		qa.addActionItem(first);
		// The anchor rectangle starts titleHeight below the point and spans the marker's intrinsic
		// size. For example, a point at (100,200) with titleHeight 60 and a 32x40 icon gives
		// Rect(100,260,132,300).
		int y = point.y + titleHeight;
		int width = point.x + ico.getIntrinsicWidth();
		int height = point.y + ico.getIntrinsicHeight() + titleHeight;
		qa.show(new Rect(point.x, y, width, height));
		currentPopup = qa;
	}

	/**
	 * Makes a blocking query, so it must run off the UI thread. lat and lng are E6 integers
	 * divided by 1E6 into degrees, for example 31230000 becomes 31.23.
	 */
	public void loadServiceData() {
		int scope = 23850;
		FastLQueryArea lQuery = new FastLQueryArea(host);
		CallResult cr = lQuery.getLocationInfo(lat / 1E6, lng / 1E6, scope, mapView.getZoomLevel());
		if (cr != null) {
			// Only an "OK" result replaces listArea, the address label and the clone. A null or
			// failed result leaves all of them as they were.
			if (cr.getResult().equals("OK")) {
				listArea = (List<Area>) ((Map<String, Object>) cr.getData()).get("area");
				currentAddrss = host.getResources().getString(R.string.tool_curr_position);
				currentAddrss = new StringBuilder(currentAddrss).append((cr.getDest_name() != null ? cr.getDest_name() : host.getResources().getString(
						R.string.data_no_locate))).toString();
				localUIHandler.sendEmptyMessage(SET_CURRENT_ADDRESS);
				copyListAreaToCloneList();
			}
		}
	}

	/**
	 * Same flow as loadServiceData, but it queries around the point chosen by centerPointType with
	 * a radius derived from the visible span. Exceptions are printed and swallowed.
	 */
	public void reloadServiceData() {
		if (mapView != null) {
			try {
				FastLQueryArea lQuery = new FastLQueryArea(host);
				GeoPoint center = getCenterPoint(centerPointType);
				int scope = getMapDisplayedScope(center);
				double tempLat = center.getLatitudeE6() / 1E6;
				double tempLng = center.getLongitudeE6() / 1E6;
				CallResult cr = lQuery.getLocationInfo(tempLat, tempLng, scope, mapView.getZoomLevel());
				if (cr != null) {
					if (cr.getResult().equals("OK")) {
						listArea = (List<Area>) ((Map<String, Object>) cr.getData()).get("area");
						currentAddrss = host.getResources().getString(R.string.tool_curr_position);
						currentAddrss = new StringBuilder(currentAddrss).append((cr.getDest_name() != null ? cr.getDest_name() : host.getResources().getString(
								R.string.data_no_locate))).toString();
						localUIHandler.sendEmptyMessage(SET_CURRENT_ADDRESS);
						copyListAreaToCloneList();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Queued on the pool because loadServiceData blocks. The address and empty-data messages go to
	 * the inherited uiHandler, before and after the load.
	 */
	@Override
	protected void showCurrentPosition() {
		threadPool.addTask(new Runnable() {
			@Override
			public void run() {
				uiHandler.sendEmptyMessage(SET_CURRENT_ADDRESS);
				loadServiceData();
				uiHandler.sendEmptyMessage(SHOW_EMPTY_DATA_TIP);
				Message msg = new Message();
				msg.what = 999;
				msg.arg1 = 1;
				uiHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Created while the controller is constructed, so its messages are handled on the thread that
	 * built it. Any code not matched below, including the search codes and Integer.MAX_VALUE,
	 * redraws through showResult.
	 */
	Handler localUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SET_CURRENT_ADDRESS:
				setCurrentAddress();
				break;
			case CHANGE_LOCATION_ICON:
				changeLocationButtonIcon();
				break;
			case SHOW_EMPTY_DATA_TIP:
				showEmptyDataTip();
				break;
			case SEARCH_BY_AREA:
				showSpotResult();
				break;

			default:
				showResult();
				break;
			}
		}

	};

	/**
	 * params[0] is the search type code and params[1] the page number, both as decimal strings,
	 * which Integer.valueOf parses. The dialog is shown in onPreExecute on the UI thread and
	 * dismissed after doInBackground returns.
	 */
	private class GetDataTask extends AsyncTask<String, Void, Void> {

		ProgressDialog dialog = new ProgressDialog(host);

		@Override
		protected Void doInBackground(String... params) {
			int type = Integer.valueOf(params[0]);
			int curPage = Integer.valueOf(params[1]);
			// A type code not listed here runs no search and posts no message.
			switch (type) {
			case SEARCH_BY_LIKE:
				searchAreaByLike(typeName);
				localUIHandler.sendEmptyMessage(SEARCH_BY_LIKE);
				break;
			case SEARCH_BY_NAME:
				searchAreaByName(curPage);
				localUIHandler.sendEmptyMessage(SEARCH_BY_NAME);
				break;
			case SEARCH_BY_CITY:
				searchAreaByCity(curPage);
				localUIHandler.sendEmptyMessage(SEARCH_BY_CITY);
				break;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing())
				dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(host.getResources().getText(R.string.retrieving_tip));
			dialog.show();
		}
	}

	/**
	 * Marks the screen as not in front, stamps the event time and closes any popup.
	 */
	@Override
	public void onPause() {
		super.onPause();
		isFront.set(false);
		lastEventTime = System.currentTimeMillis();
		hideQuickInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		isFront.set(true);
		lastEventTime = System.currentTimeMillis();
	}

	/**
	 * MAP_ZOOM_OPERATION is set before zooming so the queued handleAreaMapChange sees which way
	 * the zoom went.
	 */
	@Override
	public void ZoomDown() {
		MAP_ZOOM_OPERATION = MAP_ZOOM_DOWN;
		mapController = mapView.getController();
		mapController.zoomOut();
	}

	@Override
	public void ZoomUp() {
		MAP_ZOOM_OPERATION = MAP_ZOOM_UP;
		mapController = mapView.getController();
		mapController.zoomIn();
	}

	/**
	 * Finds the map view, sets its default zoom and caching, and routes touches to the gesture
	 * detector.
	 */
	private void initMapView() {
		mapView = (MapView) host.findViewById(R.id.map);
		mapView.setEnabled(true);
		mapView.setClickable(true);
		mapView.setPersistentDrawingCache(ViewGroup.PERSISTENT_ALL_CACHES);
		mapView.setDrawingCacheEnabled(true);
		mapView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
		mapView.getController().setZoom(this.getDefaultZoomLevel());
		gesDetector = new MapGestureDetector(host, new MapGestureDetector.MapGestureListener(mapView), mapView);
		gesDetector.setOnMapGestureListener(mapOnGestureListener);
		mapView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				lastEventTime = System.currentTimeMillis();
				if (event.getAction() != MotionEvent.ACTION_DOWN) {
					gesDetector.onTouchEvent(event);
				}
				return false;
			}
		});
		mapController = mapView.getController();
	}

	/**
	 * The name-search panel starts hidden, and its button runs areaSearchListener.
	 */
	private void initAreaSearchBar() {
		layArea = (LinearLayout) host.findViewById(R.id.layArea);
		// layout layArea
		layArea.setVisibility(View.GONE);

		textAreaName = (EditText) host.findViewById(R.id.txtSearch);

		Button btnAreaSearch = (Button) host.findViewById(R.id.btnAreaSearch);
		btnAreaSearch.setOnClickListener(areaSearchListener);
	}

	/**
	 * Both spinners start on their first entry. The listeners are set before setSelection so
	 * typeName and levelName can be filled from the selection.
	 */
	private void initTopicBar() {
		layTopic = (LinearLayout) host.findViewById(R.id.layTopic);
		// layout layTopic
		layTopic.setVisibility(View.GONE);
		int spinnerIid = android.R.layout.simple_spinner_item;
		ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(host, spinnerIid, TypeHelper.areaTypeList);
		adapter.setDropDownViewResource(R.layout.myspinner);
		spTopic = (Spinner) host.findViewById(R.id.spTopic);
		spTopic.setOnItemSelectedListener(listenerType);
		spTopic.setAdapter(adapter);
		spTopic.setSelection(0);

		ArrayAdapter<SpinnerItem> adapterLevel = new ArrayAdapter<SpinnerItem>(host, spinnerIid, TypeHelper.levelList);
		adapterLevel.setDropDownViewResource(R.layout.myspinner);
		spLevel = (Spinner) host.findViewById(R.id.spLevel);
		spLevel.setOnItemSelectedListener(listenerLevel);
		spLevel.setAdapter(adapterLevel);
		spLevel.setSelection(0);

		Button btnSearch = (Button) host.findViewById(R.id.btnTopicSearch);
		btnSearch.setOnClickListener(searchTopicListener);
	}

	private void initOptionButton() {
		// banner layout
		layTitle = (LinearLayout) host.findViewById(R.id.layTitle);
		labelAddress = (Button) host.findViewById(R.id.labelAddress);
		btnLastLocation = (ImageButton) host.findViewById(R.id.btnLastLocation);
		btnLastLocation.setOnClickListener(lastLocationListener);

		btnSearchArea = (ImageButton) host.findViewById(R.id.btnSearchArea);
		btnSearchArea.setOnClickListener(showAreaListener);
		btnSearchCity = (Button) host.findViewById(R.id.btnSearchCity);
		btnSearchCity.setOnClickListener(showCityListener);
		btnSearchTopic = (Button) host.findViewById(R.id.btnSearchTopic);
		btnSearchTopic.setOnClickListener(showTopicListener);
	}

	/**
	 * Selecting the first province through listenerProvince fills the city spinner. spCity gets
	 * its adapter only there.
	 */
	private void initCityBar() {
		layCities = (LinearLayout) host.findViewById(R.id.layCities);
		// layout layAround layCities
		layCities.setVisibility(View.GONE);

		int spinnerIid = android.R.layout.simple_spinner_item;
		ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(host, spinnerIid, DistrictHelper.proviceList);
		adapter.setDropDownViewResource(R.layout.myspinner);
		spProvince = (Spinner) host.findViewById(R.id.spProvince);
		spProvince.setOnItemSelectedListener(listenerProvince);
		spProvince.setAdapter(adapter);
		spProvince.setSelection(0);

		spCity = (Spinner) host.findViewById(R.id.spCity);
		spCity.setOnItemSelectedListener(listenerCity);
		Button btnSearch = (Button) host.findViewById(R.id.btnCitySearch);
		btnSearch.setOnClickListener(searchCityListener);
	}

	private void initMapZoomer() {
		ImageButton ibtnZoomUp = (ImageButton) host.findViewById(R.id.btnZoomUp);
		ibtnZoomUp.setOnClickListener(zoomUpListener);

		ImageButton ibtnZoomDown = (ImageButton) host.findViewById(R.id.btnZoomDown);
		ibtnZoomDown.setOnClickListener(zoomDownListener);
	}

	private void initProgressBar() {
		progressBar = (ProgressBar) host.findViewById(R.id.proBar);
		progressBar.setVisibility(View.GONE);
	}

	private void initLocationManager() {
		context = host.getApplicationContext();
	}

	private void initLocationOverlay() {
		myLocationOverlay = new CurrentLocationOverlay(context, mapView);
		myLocationOverlay.setCenterOnCurrentLocation(false);
	}

	/**
	 * Swaps the measurements so windowWidth is always the shorter side. For example, an 800x480
	 * landscape display gives windowWidth 480 and windowHeight 800. titleHeight is 40 dip
	 * converted to pixels.
	 */
	private void initRelevantValue() {

		DisplayMetrics dm = new DisplayMetrics();
		host.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 设置数据显示抽稀的意义屏幕矩形
		windowWidth = dm.widthPixels;
		windowHeight = dm.heightPixels;

		if (windowWidth > windowHeight) {
			int tmp = windowWidth;
			windowWidth = windowHeight;
			windowHeight = tmp;
		}
		titleHeight = DisplayHelper.dip2px(context, 40);

		centerPointType = CENTER_POINT_TYPE_CURRENT;
		currentMapType = MAP_TYPE_AROUND;
		Display dis = host.getWindowManager().getDefaultDisplay();
		// Reads the bar heights at init time, so it depends on initOptionButton having found those
		// views.
		screenHeight = dis.getHeight() - layTitle.getHeight() - labelAddress.getHeight();
		screenWidth = dis.getWidth();

	}

	/**
	 * Integer.MAX_VALUE marks an unset coordinate. The code first falls back to
	 * service.myLocation, then to the fixed pair below.
	 */
	private void initLocation() {
		if (lat == Integer.MAX_VALUE || lng == Integer.MAX_VALUE) {
			GeoLocation loc = service.myLocation;
			double latitude = loc.getLatitude();
			double longitude = loc.getLongitude();
			lat = (int) (latitude * 1E6);
			lng = (int) (longitude * 1E6);
			if (lat == Integer.MAX_VALUE || lng == Integer.MAX_VALUE) {
				lat = 23130000;
				lng = 113360000;
			}
		}
		// currentPoint is set from lat/lng on both paths.
		currentPoint = new GeoPoint(lat, lng);
	}

	/**
	 * Works only in the around view. It closes the panels and toggles the map between the current
	 * location and the centre saved before jumping, then reloads data for the new centre on the
	 * pool.
	 */
	OnClickListener lastLocationListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (currentMapType != MAP_TYPE_AREA) {
				layoutStatus = SHOW_LAYOUT_STATUS_NONE;
				setLayerDisplay();
				if (isCurrentCenter) {
					centerPointType = CENTER_POINT_TYPE_CURRENT;
				} else {
					lastCenterPoint = mapView.getMapCenter();
					centerPointType = CENTER_POINT_TYPE_LAST;
				}
				changeMapCenter();
				localUIHandler.sendEmptyMessage(CHANGE_LOCATION_ICON);
				uiHandler.sendEmptyMessage(SET_CURRENT_ADDRESS);
				threadPool.addTask(new Runnable() {
					@Override
					public void run() {
						reloadServiceData();
						uiHandler.sendEmptyMessage(999);
						uiHandler.sendEmptyMessage(SHOW_EMPTY_DATA_TIP);
					}
				});
			}
		}
	};

	/**
	 * Runs on the GetDataTask worker thread. Both lists are cleared first. A successful result
	 * with no data returns, leaving them empty and the clone unchanged.
	 */
	private void searchAreaByCity(int curPage) {

		listPArea.clear();
		listArea.clear();
		FastDisAreaQuery query = new FastDisAreaQuery(host);
		CallResult cr = query.getDisAreaQuery(provinceId, cityId, 0, curPage, pageSize);
		if (cr != null) {
			List<AreaPeripheral> temp = new ArrayList<AreaPeripheral>();
			List<Area> listData = new ArrayList<Area>();
			if (cr.isSuccess()) {
				listData = (List<Area>) cr.getData();
				if (listData == null || listData.size() == 0) {
					return;
				}
				for (Area area : listData) {
					AreaPeripheral as = new AreaPeripheral(area);
					temp.add(as);
				}
				currentAddrss = host.getResources().getString(R.string.tool_curr_position);
				// Each part of the label is appended only for a non-zero id, so choosing just a
				// province shows only the province name.
				currentAddrss = new StringBuilder(currentAddrss).append(provinceId != 0 ? provinceName : "").toString();
				currentAddrss = new StringBuilder(currentAddrss).append(cityId != 0 ? cityName : "").toString();
				localUIHandler.sendEmptyMessage(SET_CURRENT_ADDRESS);
			}
			// On a failed result temp and listData stay empty, so both lists end up empty and the
			// copy also empties the clone.
			synchronized (listPArea) {
				listPArea.addAll(temp);
				listArea.addAll(listData);
				copyListAreaToCloneList();
			}
		}
	}

	/**
	 * A blank or whitespace-only name does nothing. Otherwise it follows the same clear, query and
	 * refill steps as searchAreaByCity, reading the "area" entry of the result map.
	 */
	private void searchAreaByName(int curPage) {
		String name = textAreaName.getText().toString();
		if (!name.trim().equals("")) {
			listPArea.clear();
			listArea.clear();
			FastSearch fs = new FastSearch(host);
			CallResult cr = fs.getSearchResult(name, curPage, pageSize);
			if (cr != null) {
				List<AreaPeripheral> temp = new ArrayList<AreaPeripheral>();
				List<Area> listData = new ArrayList<Area>();
				if (cr.isSuccess()) {
					listData = (List<Area>) ((Map<String, Object>) cr.getData()).get("area");
					if (listData.size() == 0) {
						return;
					}
					for (Area area : listData) {
						AreaPeripheral as = new AreaPeripheral(area);
						temp.add(as);
					}
					currentAddrss = new StringBuilder(host.getResources().getString(R.string.map_search_name)).append(name).toString();
					localUIHandler.sendEmptyMessage(SET_CURRENT_ADDRESS);
				}
				synchronized (listPArea) {
					listPArea.addAll(temp);
					listArea.addAll(listData);
					copyListAreaToCloneList();
				}
			}
		}
	}

	/**
	 * Filters listAreaClone locally by type and level without a query, and leaves the clone
	 * untouched so other filters can be applied later. For example, a clone of 10 areas with 3
	 * matches leaves 3 in both lists.
	 */
	private void searchAreaByLike(String str) {
		listPArea.clear();
		listArea.clear();
		List<AreaPeripheral> temp = new ArrayList<AreaPeripheral>();
		List<Area> listData = new ArrayList<Area>();
		for (Area a : listAreaClone) {
			if (isLikeArea(a.getArea_type_cn(), str) && isLevel(a.getArea_level(), levelName)) {
				AreaPeripheral as = new AreaPeripheral(a);
				temp.add(as);
				listData.add(a);
			}
		}

		synchronized (listPArea) {
			listPArea.addAll(temp);
			listArea.addAll(listData);
		}
	}

	/**
	 * On "OK", listSpot and listSpotColone refer to the same list. A null or failed result posts
	 * the empty-data tip and keeps the previous spots.
	 */
	private void searchSpotByArea(int areaId) {
		FastPointInfo fpi = new FastPointInfo(host);
		CallResult cr = fpi.getASpotList(areaId);
		if (cr != null && cr.getResult().equals("OK")) {
			listSpot = (List<Spot>) cr.getData();
			listSpotColone = listSpot;
			if (listSpot != null && listSpot.size() == 0) {
			}
		} else {
			showNoneTip();
		}
	}

	private GeoPoint getCenterPoint(int type) {
		GeoPoint point;
		switch (type) {
		case CENTER_POINT_TYPE_LAST:
			point = currentPoint;
			break;
		case CENTER_POINT_TYPE_CURRENT:
			point = lastCenterPoint;
			break;
		// CENTER_POINT_TYPE_MAPDRAG and any other value use the live map centre.
		default:
			point = mapView.getMapCenter();
			break;
		}
		return point;
	}

	/**
	 * Click handler for the popup's text and image. Granularity value 1 opens the area details
	 * screen with an Area carrying only its id and name. Any other value opens the spot details
	 * screen with a Spot built the same way.
	 */
	class listenerAreaInfo implements OnClickListener {
		private BasicTravelPoint btp;

		listenerAreaInfo(BasicTravelPoint btp, GeoPoint currentPoint, Object obj) {
			this.btp = btp;
			MyApplication.update_avisit = 0;
			MyApplication.update_imp = 0;
			MyApplication.update_raider = 0;
			MyApplication.update_yearn = 0;
		}

		@Override
		public void onClick(View v) {

			// currentPopup is the popup this listener was attached to, set by showQuickInfo.
			currentPopup.dismiss();
			switch (btp.getGranularity().getValue()) {
			case 1:
				Intent intent = new Intent(host, AreaDetailsTabActivity.class);
				Area a = new Area();
				a.setArea_id(btp.getId());
				a.setArea_name(btp.getName());
				intent.putExtra("area", a);
				host.startActivity(intent);
				break;

			default:
				Intent intent6 = new Intent(host, SpotLSDetailTabActivity.class);
				Spot spot = new Spot();
				spot.setSpot_id(btp.getId());
				spot.setSpot_name(btp.getName());
				intent6.putExtra("spot", spot);
				host.startActivity(intent6);
				break;
			}
		}
	}

	// 据点（spot）和地区（area）切换是调用
	private void loadSpotDataOnMap(boolean enableSatellite, boolean enableRelocate) {
		if (mapView != null) {
			try {
				mapView.setSatellite(enableSatellite);
				mapView.setStreetView(false);
				mapView.getOverlays().clear();
				GeoPoint geoPoint = new GeoPoint(lat, lng);
				if (enableRelocate)
					mapController.animateTo(geoPoint);
				populateSpotMap(geoPoint);
				if (autoAjustViewport())
					adjustViewport();
				mapView.getOverlays().add(myLocationOverlay);
				mapView.postInvalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies elements rather than sharing the list, so the clone survives the searches clearing
	 * listArea.
	 */
	private void copyListAreaToCloneList() {
		listAreaClone.clear();
		listAreaClone.addAll(listArea);

	}

	/**
	 * Resets all three panels and buttons to hidden and normal, then shows only the panel for
	 * layoutStatus, fading it in from 0.1 to full alpha over 400 ms.
	 */
	private void setLayerDisplay() {

		layCities.setVisibility(View.GONE);
		layTopic.setVisibility(View.GONE);
		layArea.setVisibility(View.GONE);

		btnSearchCity.setBackgroundResource(R.drawable.btn_map_option_left_nor);
		btnSearchTopic.setBackgroundResource(R.drawable.btn_map_option_right_nor);
		btnSearchArea.setBackgroundResource(R.drawable.btn_map_search_nor);

		Animation animation = new AlphaAnimation(0.1F, 1.F);
		animation.setDuration(400);

		switch (layoutStatus) {
		case SHOW_LAYOUT_STATUS_CITY:
			layCities.setVisibility(View.VISIBLE);
			layCities.setAnimation(animation);
			btnSearchCity.setBackgroundResource(R.drawable.btn_map_option_left_hl);
			break;
		case SHOW_LAYOUT_STATUS_TOPIC:
			layTopic.setVisibility(View.VISIBLE);
			layTopic.setAnimation(animation);
			btnSearchTopic.setBackgroundResource(R.drawable.btn_map_option_right_hl);
			break;
		case SHOW_LAYOUT_STATUS_AREA:
			layArea.setAnimation(animation);
			layArea.setVisibility(View.VISIBLE);
			btnSearchArea.setBackgroundResource(R.drawable.btn_map_search_hl);
			break;
		}
	}

	/**
	 * The "all" and "choice" entries match every type; any other value must equal the area's type
	 * exactly.
	 */
	private boolean isLikeArea(String type, String value) {
		String all = host.getResources().getString(R.string.all_type_title);
		String choice = host.getResources().getString(R.string.all_choice_type_title);
		if (value.equals(all) || value.equals(choice)) {
			return true;
		}
		return type.equals(value);
	}

	/**
	 * The "all levels" entry matches every level; any other value must equal the area's level
	 * exactly.
	 */
	private boolean isLevel(String level, String value) {
		String all = host.getResources().getString(R.string.all_level_title);
		if (value.equals(all)) {
			return true;
		}
		return level.equals(value);
	}

	/**
	 * Styles the selected row at 14 sp, centred, stores the province id and name, and rebuilds the
	 * city spinner for that province.
	 */
	OnItemSelectedListener listenerProvince = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			TextView tv = (TextView) view;
			if (tv != null) {
				tv.setTextSize(14.0f);
				tv.setGravity(Gravity.CENTER);
			}
			provinceId = ((SpinnerItem) spProvince.getSelectedItem()).getKey();
			provinceName = spProvince.getSelectedItem().toString();
			setCitySpinner(provinceId);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	OnItemSelectedListener listenerCity = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			TextView tv = (TextView) view;
			if (tv != null) {
				tv.setTextSize(14.0f);
				tv.setGravity(Gravity.CENTER);
			}
			cityId = ((SpinnerItem) spCity.getSelectedItem()).getKey();
			cityName = spCity.getSelectedItem().toString();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * cityId is reset to 0 so a city from the previous province is not used for the next search.
	 */
	private void clearCitySpinner() {
		if (cityAdapter != null) {
			cityAdapter.clear();
			cityAdapter.notifyDataSetChanged();
			cityId = 0;
		}
	}

	/**
	 * A province with no cities gets a single placeholder with key 0. The spinner is disabled
	 * while provinceId is 0. setSelection(0) lets listenerCity take cityId from the new first
	 * item.
	 */
	private void setCitySpinner(int procId) {
		List<SpinnerItem> listCity = DistrictHelper.getCitysByProvince(procId);
		if (listCity == null)
			listCity = new ArrayList<SpinnerItem>();
		if (listCity.size() == 0) {
			listCity.add(0, new SpinnerItem(0, "请选择城市"));
		}

		clearCitySpinner();
		cityAdapter = new ArrayAdapter<SpinnerItem>(host, android.R.layout.simple_spinner_item, listCity);
		cityAdapter.setDropDownViewResource(R.layout.myspinner);
		spCity.setAdapter(cityAdapter);
		spCity.setSelection(0);
		spCity.setEnabled(provinceId != 0);
	}

	/**
	 * Runs on the UI thread and redraws the area overlays. The empty-data tip is shown when
	 * listArea holds nothing.
	 */
	private void showResult() {
		if (listArea.size() == 0)
			showNoneTip();
		if (getListData() != null || getListData().size() > 0) {
			loadDataOnMap(false, false);
		}
	}

	/**
	 * Sets the label to the current-position prefix plus the entered area's name, then draws its
	 * spots in satellite mode without moving the map.
	 */
	private void showSpotResult() {
		currentAddrss = host.getResources().getString(R.string.tool_curr_position);
		currentAddrss = new StringBuilder(currentAddrss).append(backupArea.getArea_name()).toString();
		localUIHandler.sendEmptyMessage(SET_CURRENT_ADDRESS);
		loadSpotDataOnMap(true, false);
	}

	private synchronized List<AreaPeripheral> getListData() {
		return listPArea;
	}

	/**
	 * Only provinceId -1 is rejected with a tip. provinceId starts at 0.
	 */
	private boolean validateChoice() {
		boolean isValid = true;
		if (provinceId == -1) {
			UIHelper.showTip(host, R.string.choice_tip);
			isValid = false;
		}
		return isValid;
	}

	/**
	 * Scales the distance from GeoHelper by 40/35. For example, 3500 becomes 4000.
	 */
	private int getMapDisplayedScope(GeoPoint center) {
		// 地图视野最下部距离
		double dis = GeoHelper.caclDistance(center, mapView.getLatitudeSpan(), mapView.getLongitudeSpan());
		dis *= (40.0 / 35);
		return (int) dis;
	}

	/**
	 * Runs on a pool thread after a drag or zoom. The first area that has a range, whose marker is
	 * on screen and whose projected size passes isOverLimit becomes backupArea and switches the
	 * screen to the area view.
	 */
	private void handleAreasInScreen() {
		if (listArea != null) {
			boolean flag = false;
			for (Area a : listArea) {
				Range r = a.getRange();
				if (r == null) {
					continue;
				}
				Point p = getAreaPoint(a.getLatitudeE6(), a.getLongitudeE6());
				if (!isAreaInScreen(p)) {
					continue;
				}
				MapabcMapPointHelper helper = new MapabcMapPointHelper(mapView.getProjection(), r);
				GeoPoint gp = new GeoPoint(a.getLatitudeE6(), a.getLongitudeE6());
				AreaSize as = helper.getAreaSizeInScreen();
				if (isOverLimit(as)) {
					currentMapType = MAP_TYPE_AREA;
					backupArea = a;
					flag = true;
					break;
				}
			}

			if (flag) {
				try {
					currentMapType = MAP_TYPE_AREA;
					goToAreaMap(backupArea.getArea_id());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Leaves the area view. It refetches the entered area and, on "OK", makes it the only entry in
	 * listArea and the clone.
	 */
	private void goOutAreaMap() {
		currentMapType = MAP_TYPE_AROUND;
		isSatellite = false;
		FastPointInfo fpi = new FastPointInfo(host);
		CallResult cr = fpi.getAreaPointInfo(backupArea.getArea_id());
		if (cr != null) {
			if (cr.getResult().equals("OK")) {
				Area a = (Area) cr.getData();
				listArea.clear();
				listArea.add(a);
				copyListAreaToCloneList();
			}
		}
	}

	/**
	 * Adds a name overlay, then builds spot markers. listSpot is re-thinned from the full
	 * listSpotColone on every redraw, so zooming back in can show spots hidden earlier.
	 */
	private void populateSpotMap(GeoPoint geoPoint) {

		mapView.setSatellite(isSatellite);
		SpotNameOverlay sn = new SpotNameOverlay(context, listSpot, (Track) null, isSatellite);
		mapView.getOverlays().add(sn);

		Drawable areaDrawable = context.getResources().getDrawable(R.drawable.itravel);
		itemizedOverlay = new GeoItemizedOverlayViewPoint(areaDrawable);
		// 以下进行数据抽稀
		if (listSpotColone != null && listSpotColone.size() > 0) {
			IDisplayStategy stategy = new MapabcDistanceStategy(mapView.getProjection());
			DisplayStategyContext stategyContext = new DisplayStategyContext(stategy);
			listSpot = stategyContext.getDisplaySpotPointEx(listSpotColone);
		}

		int count = 0;
		int currentZoomLevel = mapView.getZoomLevel();
		if (listSpot != null || listSpot.size() != 0) {
			for (int i = 0; i < listSpot.size(); i++) {
				Spot spot = listSpot.get(i);
				int latitude = spot.getLatitudeE6();
				int longitude = spot.getLongitudeE6();
				// Only a spot with both coordinates at zero is skipped, unlike populateMap, which
				// skips either.
				if (latitude == 0 && longitude == 0) {
					continue;
				}
				// Spots whose grade exceeds the zoom level stay hidden. For example, a grade-15
				// spot is skipped at zoom 13.
				if (spot.getGrade() > currentZoomLevel) {
					continue;
				}
				GeoPoint point = new GeoPoint(latitude, longitude);
				BasicTravelPoint btp = new BasicTravelPoint(spot, backupArea.getArea_name());
				SpotOverlayItem overlayitem = new SpotOverlayItem(context, point, btp);

				itemizedOverlay.addOverlay(overlayitem);
				count++;
			}

			SpotNameOverlay sno = new SpotNameOverlay(context, backupArea.getSpots(), (Track) null, !isSatellite);
			mapView.getOverlays().add(sno);

			// With no marker added, a single CurrentTravelPointOverlay is placed at geoPoint
			// instead.
			if (count != 0) {
				itemizedOverlay.setOnFocusChangeListener(onFocusChangeListener);
				mapView.getOverlays().add(itemizedOverlay);

				travelOverlay = itemizedOverlay;
			} else {
				CurrentTravelPointOverlay ctp = new CurrentTravelPointOverlay(geoPoint, host);
				mapView.getOverlays().add(ctp);
			}

		}
	}

	/**
	 * Marks the map as dragged so reloadServiceData queries around the live centre. The reload
	 * blocks this pool thread, then the new areas are checked for entry into the area view.
	 */
	private void handleAroundMapChange() {
		this.isCurrentCenter = false;
		this.isDragMap = true;
		centerPointType = CENTER_POINT_TYPE_MAPDRAG;
		localUIHandler.sendEmptyMessage(CHANGE_LOCATION_ICON);
		uiHandler.sendEmptyMessage(SET_CURRENT_ADDRESS);
		reloadServiceData();
		uiHandler.sendEmptyMessage(999);
		uiHandler.sendEmptyMessage(SHOW_EMPTY_DATA_TIP);
		handleAreasInScreen();
	}

	/**
	 * Posts a spot redraw first. It leaves the area view only after a zoom-out or drag, while the
	 * area's marker is on screen and both size ratios are below limit, and then posts
	 * Integer.MAX_VALUE, which redraws the areas through showResult.
	 */
	private void handleAreaMapChange() {

		localUIHandler.sendEmptyMessage(SEARCH_BY_AREA);
		if (MAP_ZOOM_OPERATION != MAP_ZOOM_UP) {
			Point p = getAreaPoint(backupArea.getLatitudeE6(), backupArea.getLongitudeE6());
			if (isAreaInScreen(p)) {
				MapabcMapPointHelper gmph = new MapabcMapPointHelper(mapView.getProjection(), backupArea.getRange());
				AreaSize as = gmph.getAreaSizeInScreen();
				if (isOutAreaLimit(as)) {
					goOutAreaMap();
					localUIHandler.sendEmptyMessage(Integer.MAX_VALUE);
				}
			}
		}
	}

	/**
	 * Loads the area's spots on the calling pool thread before posting the redraw. The satellite
	 * flag is set first so populateSpotMap uses it.
	 */
	private void goToAreaMap(int areaId) {
		isSatellite = true;
		searchSpotByArea(areaId);
		lastEventTime = 0;
		localUIHandler.sendEmptyMessage(SEARCH_BY_AREA);
	}

	private void setCurrentAddress() {
		labelAddress.setText(currentAddrss);
	}

	private Point getAreaPoint(int latE6, int lngE6) {
		Point p = new Point();
		GeoPoint gp = new GeoPoint(latE6, lngE6);
		mapView.getProjection().toPixels(gp, p);
		return p;
	}

	/**
	 * The bounds are strict, so a point exactly on the edge, such as x = 0, counts as off screen.
	 */
	private boolean isAreaInScreen(Point p) {
		if (p.x > 0 && p.x < screenWidth) {
			if (p.y > 0 && p.y < screenHeight) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares the projected size with the screen as fractions. For example, 320 px on a 480 px
	 * screen gives about 0.667, which is over 0.66.
	 */
	private boolean isOverLimit(AreaSize as) {
		float dx = (float) as.getWidth() / screenWidth;
		float dy = (float) as.getHeight() / screenHeight;

		return dx > limit || dy > limit;
	}

	private void showNoneTip() {
		localUIHandler.sendEmptyMessage(SHOW_EMPTY_DATA_TIP);
	}

	private void showEmptyDataTip() {
		int i = currentMapType == MAP_TYPE_AROUND ? R.string.map_no_area_message : R.string.map_no_spot_message;
		UIHelper.showTip(host, i);

	}

	/**
	 * True when both dimensions fall below limit, the inverse of the entry test in isOverLimit.
	 */
	private boolean isOutAreaLimit(AreaSize as) {
		// For example, 300/480 = 0.625 and 400/700 ≈ 0.57 are both below 0.66, so the area view is
		// left. A ratio of exactly 0.66 neither enters nor leaves the area view.
		float dx = (float) as.getWidth() / screenWidth;
		float dy = (float) as.getHeight() / screenHeight;

		return dx < limit && dy < limit;
	}

	/**
	 * Moves to currentPoint when the map is not at the current location, otherwise back to
	 * lastCenterPoint, then flips the flag.
	 */
	private void changeMapCenter() {
		GeoPoint moveTo = currentPoint;
		if (isCurrentCenter)
			moveTo = lastCenterPoint;
		mapView.getController().animateTo(moveTo);
		isCurrentCenter = !isCurrentCenter;
	}

	/**
	 * The icon shows where the next press of the button will move the map.
	 */
	private void changeLocationButtonIcon() {
		int icon = R.drawable.btn_not_curr_loc;
		if (isCurrentCenter) {
			icon = R.drawable.btn_map_last_loc;
		}
		btnLastLocation.setBackgroundResource(icon);
	}

	/**
	 * Hides the keyboard, closes the panels and runs a name search for page 1. isDragMap false
	 * lets the result adjust the viewport.
	 */
	OnClickListener areaSearchListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(textAreaName.getWindowToken(), 0);
			isDragMap = false;
			currentMapType = MAP_TYPE_AROUND;
			layoutStatus = SHOW_LAYOUT_STATUS_NONE;
			setLayerDisplay();
			new GetDataTask().execute(String.valueOf(SEARCH_BY_NAME), "1");
		}
	};

	/**
	 * Filters the loaded areas by type and level only in the around view. isDragMap true keeps the
	 * current viewport when the result is drawn.
	 */
	OnClickListener searchTopicListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			isDragMap = true;
			layoutStatus = SHOW_LAYOUT_STATUS_NONE;
			setLayerDisplay();
			if (currentMapType == MAP_TYPE_AROUND)
				new GetDataTask().execute(String.valueOf(SEARCH_BY_LIKE), "1");
		}
	};

	OnItemSelectedListener listenerType = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			TextView tv = (TextView) view;
			if (tv != null) {
				tv.setTextSize(14.0f);
				tv.setGravity(Gravity.CENTER);
			}
			typeName = spTopic.getSelectedItem().toString();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	OnItemSelectedListener listenerLevel = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			TextView tv = (TextView) view;
			if (tv != null) {
				tv.setTextSize(14.0f);
				tv.setGravity(Gravity.CENTER);
			}
			levelName = spLevel.getSelectedItem().toString();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	OnClickListener searchCityListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (validateChoice()) {
				isDragMap = false;
				currentMapType = MAP_TYPE_AROUND;
				layoutStatus = SHOW_LAYOUT_STATUS_NONE;
				setLayerDisplay();
				// The city id is preferred over the province id, and 0 means nothing was chosen,
				// so no search is run.
				int i = cityId == 0 ? provinceId : cityId;
				if (i != 0) {
					com.torvomex.android.map.GeoPoint gp = DistrictHelper.getProvinceCityGeoPointById(i);
					// The district coordinates are divided by 3.6f before becoming the map centre
					// for the search.
					int tlat = (int) (gp.getLatitudeE6() / 3.6f);
					int tlng = (int) (gp.getLongitudeE6() / 3.6f);
					lastCenterPoint = new GeoPoint(tlat, tlng);
					mapView.getController().animateTo(lastCenterPoint);
					new GetDataTask().execute(String.valueOf(SEARCH_BY_CITY), "1");
				}
			}
		}
	};

	/**
	 * Pressing a panel's button again closes it, and pressing another button switches to that
	 * panel.
	 */
	OnClickListener showAreaListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			layoutStatus = layoutStatus == SHOW_LAYOUT_STATUS_AREA ? SHOW_LAYOUT_STATUS_NONE : SHOW_LAYOUT_STATUS_AREA;
			setLayerDisplay();
		}
	};

	OnClickListener showCityListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			layoutStatus = layoutStatus == SHOW_LAYOUT_STATUS_CITY ? SHOW_LAYOUT_STATUS_NONE : SHOW_LAYOUT_STATUS_CITY;
			setLayerDisplay();
		}
	};

	OnClickListener showTopicListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			layoutStatus = layoutStatus == SHOW_LAYOUT_STATUS_TOPIC ? SHOW_LAYOUT_STATUS_NONE : SHOW_LAYOUT_STATUS_TOPIC;
			setLayerDisplay();
		}
	};

	/**
	 * ZoomUp sets MAP_ZOOM_OPERATION before onMapChange queues the handler that reads it.
	 */
	OnClickListener zoomUpListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ChangeEvent event = new ChangeEvent(MAP_ZOOM_UP, System.currentTimeMillis());
			lastEventTime = System.currentTimeMillis();
			ZoomUp();
			onMapChange(event);
		}
	};

	OnClickListener zoomDownListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ChangeEvent event = new ChangeEvent(MAP_ZOOM_DOWN, System.currentTimeMillis());
			lastEventTime = System.currentTimeMillis();
			ZoomDown();
			onMapChange(event);

		}
	};

	{
		// The instance initializer runs before any constructor body, so these defaults and the
		// shared lists exist before init is called.
		OPT_MENU_SATELLITE = 104;
		OPT_MENU_STREET = OPT_MENU_SATELLITE + 2;
		layoutStatus = SHOW_LAYOUT_STATUS_NONE;
		currentMapType = MAP_TYPE_AROUND;
		isCurrentCenter = false;

		centerPointType = CENTER_POINT_TYPE_CURRENT;

		provinceId = 0;
		cityId = 0;

		pageSize = 25;
		// Area-view threshold: a range wider or taller than 66% of the screen enters the area
		// view. A range whose width and height both drop below 66% leaves it. Example: a 480 px wide
		// screen enters at a range width above about 317 px.
		limit = 0.66f;

		// Created once here and only cleared and refilled later, which keeps the synchronized
		// (listPArea) monitor the same object.
		listPArea = new ArrayList<AreaPeripheral>();
		listAreaClone = new ArrayList<Area>();

		isFront = new AtomicBoolean(false);

		threadPool = new BackendThreadpoolExecutor();

	}

}
