/*
 * Sets up a Google MapView screen that shows guide areas as markers with name labels, and is the
 * base that GuideCityMapController extends. extractParams reads position, title, zoom level, guide
 * type and flags from an itravel: URI, and reads the area list from the intent's data extra; init
 * expects these to be set because it draws with them. Every redraw goes through loadDataOnMap,
 * which clears all overlays and rebuilds them from listArea, so both the satellite/street menu and
 * later searches work by redrawing. Focusing a marker shows a QuickAction popup built by
 * showQuickInfo, and several empty methods serve as hooks for subclasses.
 */
package com.torvomex.itravel.map.google.controller;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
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

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.map.ChangeEvent;
import com.torvomex.itravel.map.google.AreaNameOverlay;
import com.torvomex.itravel.map.google.AreaOverlayItem;
import com.torvomex.itravel.map.google.BasicOverlayItem;
import com.torvomex.itravel.map.google.CurrentLocationOverlay;
import com.torvomex.itravel.map.google.GeoItemizedOverlayViewArea;
import com.torvomex.itravel.map.google.MapGestureDetector;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.ui.R;
import com.torvomex.itravel.widget.ActionItemChild;
import com.torvomex.itravel.widget.MapZoomer;
import com.torvomex.itravel.widget.QuickAction;

import java.util.List;

public class GuideMapController extends BasicMapController {
	/**
	 * Static, so shared by all instances; onCreateOptionsMenu removes earlier items before adding
	 * new ones.
	 */
	protected static MenuItem miSatellite;
	protected static MenuItem miStreet;

	/**
	 * Selects the popup note text in getNoteByArea, and in the subclass it also selects which
	 * query runs.
	 */
	protected int guideType;
	protected List<Area> listArea;
	/**
	 * Defaults to true, but extractParams sets it to false whenever an itravel: URI lacks
	 * showCurrent.
	 */
	protected boolean isShowCurrent = true;
	protected int level;
	protected boolean isSatellite = false;
	protected GeoPoint centerPoint;

	protected final int OPT_MENU_SATELLITE = 104;
	protected final int OPT_MENU_STREET = 106;

	public void init() {
		lastEventTime = 0;
		context = host.getApplicationContext();

		// 加载标题，设置渲染
		toolbar = (LinearLayout) host.findViewById(R.id.tool);
		// 目前暂时隐藏掉
		toolbar.setVisibility(LinearLayout.GONE);

		mapView = (MapView) host.findViewById(R.id.map);
		mapView.setEnabled(true);
		mapView.setClickable(true);
		mapView.setSatellite(false);
		// 双缓冲渲染，利于地图快速拖动
		mapView.setPersistentDrawingCache(ViewGroup.PERSISTENT_ALL_CACHES);
		mapView.setDrawingCacheEnabled(true);
		mapView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

		mapController = mapView.getController();
		// Runs before any overlay is built; subclasses override it to change which panels are
		// shown.
		updateTitle();

		myLocationOverlay = new CurrentLocationOverlay(context, mapView);
		myLocationOverlay.setCenterOnCurrentLocation(false);

		gesDetector = new MapGestureDetector(host, new MapGestureDetector.MapGestureListener(mapView), mapView);
		// 覆盖默认的onGestureListener监听，替换成自己的监听
		gesDetector.setOnMapGestureListener(mapOnGestureListener);

		mapView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 记录当前点击时间
				lastEventTime = System.currentTimeMillis();

				// Every touch updates lastEventTime. ACTION_DOWN is not forwarded to the gesture
				// detector, and returning false in all cases lets MapView handle the event as
				// well.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 按下事件不交给手势检测器
					return false;
				} else {
					gesDetector.onTouchEvent(event);
				}
				return false;
			}
		});

		// 取得屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics();
		host.getWindowManager().getDefaultDisplay().getMetrics(dm);
		windowWidth = dm.widthPixels;
		windowHeight = dm.heightPixels;

		// 如果使用的宽度比高度大，则切换
		if (windowWidth > windowHeight) {
			// Keeps windowWidth as the shorter side: an 800x480 display gives width 480 and height
			// 800, which showQuickInfo uses for its on-screen check.
			int tmp = windowWidth;
			windowWidth = windowHeight;
			windowHeight = tmp;
		}

		// 定位动画
		progressBar = (ProgressBar) host.findViewById(R.id.proBar);
		progressBar.setVisibility(View.GONE);

		// 设置定位
		if (isShowCurrent) {
			// showLocation is empty here, so this only has an effect in subclasses.
			showLocation();
		}

		// Draws the intent's areas without moving the camera.
		loadDataOnMap(isSatellite, false);

		initMapZoomer();
	}

	/**
	 * Absent or blank parameters become -1 or false; a missing URI or one with another scheme
	 * leaves every field unchanged.
	 */
	public void extractParams(Uri data) {
		Uri uri = data;

		if (null == uri) {
			uri = host.getIntent().getData();
		}

		if (null != uri && "itravel".equals(uri.getScheme())) {
			lat = getIntParamValue(uri, "lat");
			lng = getIntParamValue(uri, "lng");
			title = uri.getQueryParameter("title");
			level = getIntParamValue(uri, "level");

			guideType = getIntParamValue(uri, "guide_type");
			isShowCurrent = getBoolParamValue(uri, "showCurrent");

			// Unchecked cast; the extra must hold a List of Area or be absent.
			listArea = (List<Area>) host.getIntent().getSerializableExtra("data");
		}
	}

	/**
	 * Hides the track info, cities and seek bar panels and shows the guide panel; the list button
	 * only finishes the activity.
	 */
	protected void updateTitle() {
		// 隐藏航迹信息相关UI
		RelativeLayout layInfo = (RelativeLayout) host.findViewById(R.id.layInfo);
		layInfo.setVisibility(RelativeLayout.GONE);

		// 显示攻略列表相关UI
		RelativeLayout laySwitchover = (RelativeLayout) host.findViewById(R.id.laySwitchover);
		laySwitchover.setVisibility(RelativeLayout.VISIBLE);

		LinearLayout layCities = (LinearLayout) host.findViewById(R.id.layCities);
		layCities.setVisibility(LinearLayout.GONE);

		LinearLayout laySeekBar = (LinearLayout) host.findViewById(R.id.laySeekBar);
		laySeekBar.setVisibility(LinearLayout.GONE);

		TextView lblGuideTitle = (TextView) host.findViewById(R.id.lblGuideTitle);
		lblGuideTitle.setText(title);

		Button btnGuideList = (Button) host.findViewById(R.id.btnGuideList);
		btnGuideList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoDataListActivity();
			}
		});
	}

	protected void gotoDataListActivity() {
		host.finish();
	}

	protected void getServiceData() {

	}

	protected boolean getEnableSatellite() {
		return isSatellite;
	}

	/** The zoom level the link names. */
	protected int getDefaultZoomLevel() {
		return level;
	}

	protected void onMapChange(ChangeEvent event) {

	}

	protected void showDetails() {

	}

	protected void populateMap(GeoPoint geoPoint) {
		Drawable areaDrawable = context.getResources().getDrawable(R.drawable.ic_guidepost);
		// All markers share this one itemized overlay, while each area adds its own name overlay
		// directly to the map.
		GeoItemizedOverlayViewArea itemizedOverlay = new GeoItemizedOverlayViewArea(areaDrawable);

		// Stops without adding any overlay when the list is missing or empty.
		if (listArea == null || listArea.size() == 0)
			return;
		for (int i = 0; i < listArea.size(); i++) {
			Area area = listArea.get(i);
			int latitude = area.getLatitudeE6();
			int longitude = area.getLongitudeE6();

			// Areas with a zero latitude or longitude, in E6 microdegrees, get neither a marker
			// nor a label.
			if (latitude == 0 || longitude == 0)
				continue;

			GeoPoint point = new GeoPoint(latitude, longitude);
			BasicTravelPoint btp = new BasicTravelPoint(area);
			AreaOverlayItem overlayitem = new AreaOverlayItem(context, point, btp);
			itemizedOverlay.addOverlay(overlayitem);

			// Labels are built for the current map mode through !isSatellite, so a mode change
			// needs a full redraw to update them.
			AreaNameOverlay ano = new AreaNameOverlay(context, area, !isSatellite);
			mapView.getOverlays().add(ano);
		}

		// The itemized overlay and its focus listener are added, and travelOverlay replaced, only
		// when at least one marker exists.
		if (itemizedOverlay.size() > 0) {
			itemizedOverlay.setOnFocusChangeListener(onFocusChangeListener);
			mapView.getOverlays().add(itemizedOverlay);
			travelOverlay = itemizedOverlay;
		}
	}

	protected void loadDataOnMap(boolean enableSatellite, boolean enableRelocate) {
		if (mapView != null) {
			try {
				mapView.setSatellite(enableSatellite);
				mapView.setStreetView(false);
				// Clearing also removes the location overlay, so it is added back last and drawn
				// above the markers.
				mapView.getOverlays().clear();

				GeoPoint geoPoint = new GeoPoint(lat, lng);
				if (enableRelocate) {
					mapController.animateTo(geoPoint);
				}

				populateMap(geoPoint);

				if (autoAjustViewport()) {
					adjustViewport();
				}

				mapView.getOverlays().add(myLocationOverlay);
				mapView.postInvalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Items with ids 104 and 106 are removed first, so a repeated call does not add
		// duplicates.
		if (miSatellite != null) {
			menu.removeItem(OPT_MENU_SATELLITE);
			miSatellite = null;
		}

		if (miStreet != null) {
			menu.removeItem(OPT_MENU_STREET);
			miStreet = null;
		}

		miSatellite = menu.add(1, OPT_MENU_SATELLITE, Menu.FIRST, R.string.tool_satellite);
		miSatellite.setIcon(R.drawable.menu_satellite);

		miStreet = menu.add(1, OPT_MENU_STREET, Menu.FIRST, R.string.tool_common);
		miStreet.setIcon(R.drawable.menu_satellite);

		return super.onCreateOptionsMenu(menu);
	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		// Needs onCreateOptionsMenu to have run first, because both static items are dereferenced
		// here.
		if (isSatellite) {
			// 卫星视图，仅提供街道试图选项
			miStreet.setVisible(true);
			miSatellite.setVisible(false);
		} else {
			// 街道视图，仅提供卫星视图选项
			miStreet.setVisible(false);
			miSatellite.setVisible(true);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		hiddenAppointedAreaMenu();

		// Both choices set isSatellite and redraw, so the labels follow the new mode.
		switch (item.getItemId()) {
		case OPT_MENU_SATELLITE:
			isSatellite = true;
			loadDataOnMap(isSatellite, false);
			break;
		case OPT_MENU_STREET:
			isSatellite = false;
			loadDataOnMap(isSatellite, false);
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	protected void showQuickInfo(OverlayItem newFocus) {
		// Only one popup stays open at a time.
		if (currentPopup != null) {
			currentPopup.dismiss();
		}

		if (newFocus != null) {
			Projection projection = mapView.getProjection();
			Point point = new Point();
			GeoPoint currentPoint = newFocus.getPoint();

			projection.toPixels(currentPoint, point);

			// Skips the popup when the marker pixel is off screen, with 90 pixels spared at the
			// bottom: with windowHeight 800, a point at y 720 shows nothing.
			if (point.x < 0 || point.x > windowWidth || point.y < 0 || point.y > (windowHeight - 90)) {
				// 如果地区坐标不在屏幕可见范围内，则取消弹出提示框。windowHeight-90：误差
				return;
			}

			// This cast requires every focused item to be a BasicOverlayItem.
			BasicOverlayItem item = (BasicOverlayItem) newFocus;
			Drawable ico = item.getMarker(R.drawable.ic_a_jingquqita);

			BasicTravelPoint btp = item.getTravelPoint();

			ActionItemChild first = new ActionItemChild();

			String title = btp.getName();
			// Names over 10 characters keep their first 10 plus an ellipsis, so a 14-character
			// name shows as 13.
			if (title.length() > 10) {
				title = title.substring(0, 10) + "...";
			}

			first.setTitle(title);
			first.setAppoint(btp.isAppoint());

			String shortNote = getNoteByArea(btp, guideType);
			// A missing or empty note is replaced by a run of spaces rather than left empty.
			if (shortNote != null && !shortNote.equals("")) {
				shortNote = StringHelper.cut(shortNote, 35);
				first.setDescription(shortNote);
			} else {
				shortNote = "                                                      ";
				first.setDescription(shortNote);
			}

			String url = btp.getImgUrl();
			first.setUrl(url);
			first.setListenerImg(new listenerAreaInfo(btp, currentPoint, item.getData()));
			first.setListenerInfo(new listenerAreaInfo(btp, currentPoint, item.getData()));
			first.setType(-9);

			QuickAction qa = new QuickAction(mapView);
			qa.addActionItem(first);
			// Anchors the popup to a rectangle the size of the marker icon at the marker pixel,
			// shifted down by titleHeight.
			qa.show(new Rect(point.x, point.y + titleHeight, point.x + ico.getIntrinsicWidth(), point.y
					+ ico.getIntrinsicHeight() + titleHeight));

			currentPopup = qa;
		}
	}

	protected void showLocation() {

	}

	protected void initMapZoomer() {
		MapZoomer mapZoomer = (MapZoomer) host.findViewById(R.id.mapZoomer);

		mapZoomer.setZoomDownListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both zoom buttons build the event before zooming, stamp lastEventTime, then pass
				// the event to the onMapChange hook, which is empty here.
				ChangeEvent event = new ChangeEvent(2, System.currentTimeMillis());
				lastEventTime = System.currentTimeMillis();

				ZoomDown();

				onMapChange(event);

			}
		});

		mapZoomer.setZoomUpListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChangeEvent event = new ChangeEvent(2, System.currentTimeMillis());
				lastEventTime = System.currentTimeMillis();
				ZoomUp();

				onMapChange(event);

			}
		});
	}

	/**
	 * Returns -1 for absent or blank values; other text goes to Integer.parseInt, so level=12
	 * gives 12 while level=abc throws NumberFormatException.
	 */
	protected int getIntParamValue(Uri uri, String key) {
		int result = -1;

		String value = uri.getQueryParameter(key);
		if (null != value && !value.trim().equals("")) {
			result = Integer.parseInt(value);
		}

		return result;
	}

	/**
	 * Boolean.parseBoolean is true only for "true" in any letter case, so showCurrent=yes gives
	 * false.
	 */
	protected boolean getBoolParamValue(Uri uri, String key) {
		boolean result = false;

		String value = uri.getQueryParameter(key);
		if (null != value && !value.trim().equals("")) {
			result = Boolean.parseBoolean(value);
		}

		return result;
	}

	/**
	 * btp.getObj() must be an Area, since it is cast before the type is checked. Type 5 puts the
	 * short reason into the area_recommended_reason format, and type 2 turns a distance such as
	 * "3.5" into "3.5 KM". A blank reason or distance gives an empty string, and other types use
	 * the point's short note.
	 */
	protected String getNoteByArea(BasicTravelPoint btp, int type) {
		String shortNote;

		Area area = (Area) btp.getObj();
		switch (type) {
		case 5:
			String reason = area.getShortreason();
			String str = host.getResources().getText(R.string.area_recommended_reason).toString();
			if (reason == null || reason.trim().equals("")) {
				shortNote = "";
			} else {
				shortNote = String.format(str, reason);
			}

			break;
		case 2:
			String dis = area.getDistance();
			if (dis == null || dis.trim().equals("")) {
				shortNote = "";
			} else {
				shortNote = String.format("%s KM", dis);
			}
			break;
		default:
			shortNote = btp.getShortNote();
			break;

		}

		return shortNote;
	}

	protected void setTextViewCenter(TextView tv) {
		// setTextSize(14) uses scaled pixels; a null view is skipped.
		if (tv != null) {
			tv.setTextSize(14);
			tv.setGravity(Gravity.CENTER);
		}
	}

}
