/*
 * Shows a guide map in which each area with coordinates gets a marker and a name label, plus a
 * popup for a focused marker. extractParams reads the center, title, zoom level, guide type and
 * location flag from an itravel URI, and the area list from the intent's "data" extra. init sets
 * up the MapView, gestures, title bar and zoom buttons, then calls loadDataOnMap, which clears the
 * overlays and rebuilds them from listArea through populateMap. showQuickInfo builds the popup,
 * taking its text from getNoteByArea according to guideType.
 */
package com.torvomex.itravel.map.mapabc.controller;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mapabc.mapapi.GeoPoint;
import com.mapabc.mapapi.MapView;
import com.mapabc.mapapi.OverlayItem;
import com.mapabc.mapapi.Projection;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.map.ChangeEvent;
import com.torvomex.itravel.map.mapabc.AreaNameOverlay;
import com.torvomex.itravel.map.mapabc.AreaOverlayItem;
import com.torvomex.itravel.map.mapabc.BasicOverlayItem;
import com.torvomex.itravel.map.mapabc.CurrentLocationOverlay;
import com.torvomex.itravel.map.mapabc.GeoItemizedOverlayViewArea;
import com.torvomex.itravel.map.mapabc.MapGestureDetector;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.ui.R;
import com.torvomex.itravel.widget.ActionItemChild;
import com.torvomex.itravel.widget.MapZoomer;
import com.torvomex.itravel.widget.QuickAction;

import java.util.List;

/**
 * 无城市选择的导览地图
 */
public class GuideMapController extends BasicMapController {
	protected List<Area> listArea;
	/**
	 * Cleared to false by extractParams when the URI lacks showCurrent, because getBoolParamValue
	 * defaults to false.
	 */
	protected boolean isShowCurrent = true;
	protected GeoPoint centerPoint;
	/**
	 * Zoom level from the URI, or -1 when absent; it is returned as the default zoom.
	 */
	protected int level;
	/**
	 * Chooses the popup note in getNoteByArea (2 gives distance, 5 gives recommendation reason,
	 * any other gives the short note); the city subclass also uses it to pick a query.
	 */
	protected int guideType;

	public void init() {
		lastEventTime = 0;
		context = host.getApplicationContext();

		toolbar = (LinearLayout) host.findViewById(R.id.tool);
		toolbar.setVisibility(View.GONE);

		mapView = (MapView) host.findViewById(R.id.map);
		mapView.setEnabled(true);
		mapView.setClickable(true);
		mapView.setSatellite(false);

		// 提高地图层次的显示效率
		mapView.setPersistentDrawingCache(3);
		mapView.setDrawingCacheEnabled(true);
		mapView.setDrawingCacheQuality(0);

		mapController = mapView.getController();

		// Called before the overlays and map loading, so a subclass override can show its own bars
		// first.
		updateTitle();

		myLocationOverlay = new CurrentLocationOverlay(context, mapView);
		myLocationOverlay.setCenterOnCurrentLocation(false);
		gesDetector = new MapGestureDetector(host,
				new MapGestureDetector.MapGestureListener(mapView), mapView);
		gesDetector.setOnMapGestureListener(mapOnGestureListener);
		// Returns false, so the MapView still handles every touch itself; ACTION_DOWN is not
		// passed to the gesture detector, and each event refreshes lastEventTime.
		mapView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				lastEventTime = System.currentTimeMillis();
				if (event.getAction() != MotionEvent.ACTION_DOWN) {
					gesDetector.onTouchEvent(event);
				}
				return false;
			}
		});

		DisplayMetrics dm = new DisplayMetrics();
		host.getWindowManager().getDefaultDisplay().getMetrics(dm);
		windowWidth = dm.widthPixels;
		windowHeight = dm.heightPixels;
		// Swaps the sides so the width is always the shorter one; for example, 1920x1080 becomes
		// width 1080 and height 1920, the portrait size used by the popup bounds check.
		if (windowWidth > windowHeight) {
			int tmp = windowWidth;
			windowWidth = windowHeight;
			windowHeight = tmp;
		}

		progressBar = (ProgressBar) host.findViewById(R.id.proBar);
		progressBar.setVisibility(View.GONE);

		if (isShowCurrent) {
			showLocation();
		}

		// Passing true animates to the lat/lng taken from the URI.
		loadDataOnMap(getEnableSatellite(), true);

		initMapZoomer();
	}

	@Override
	public void extractParams(Uri data) {
		if (data == null) {
			data = host.getIntent().getData();
		}
		// Only itravel URIs are read; any other scheme leaves the fields at their defaults and
		// listArea null.
		if (data != null && "itravel".equals(data.getScheme())) {
			lat = getIntParamValue(data, "lat");
			lng = getIntParamValue(data, "lng");
			centerPoint = new GeoPoint(lat, lng);
			title = data.getQueryParameter("title");
			level = getIntParamValue(data, "level");
			guideType = getIntParamValue(data, "guide_type");
			isShowCurrent = getBoolParamValue(data, "showCurrent");
			listArea = (List<Area>) host.getIntent().getSerializableExtra(
					"data");
		}
	}

	@Override
	protected void getServiceData() {

	}

	/** The zoom level the link names. */
	@Override
	protected int getDefaultZoomLevel() {
		return level;
	}

	@Override
	protected void onMapChange(ChangeEvent event) {

	}

	@Override
	protected void showDetails() {

	}

	@Override
	protected void updateTitle() {
		// Hides the info and seek-bar panels and the city bar, and shows the guide switchover bar
		// with the title.
		RelativeLayout layInfo = (RelativeLayout) host
				.findViewById(R.id.layInfo);
		layInfo.setVisibility(View.GONE);

		RelativeLayout laySwitchover = (RelativeLayout) host
				.findViewById(R.id.laySwitchover);
		laySwitchover.setVisibility(View.VISIBLE);

		LinearLayout layCities = (LinearLayout) host
				.findViewById(R.id.layCities);
		layCities.setVisibility(View.GONE);

		LinearLayout laySeekBar = (LinearLayout) host
				.findViewById(R.id.laySeekBar);
		laySeekBar.setVisibility(View.GONE);

		TextView lblGuideTitle = (TextView) host
				.findViewById(R.id.lblGuideTitle);
		lblGuideTitle.setText(title);

		Button btnGuideList = (Button) host.findViewById(R.id.btnGuideList);
		btnGuideList.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotoDataListActivity();
			}
		});
	}

	protected void gotoDataListActivity() {
		host.finish();
	}

	protected void populateMap(GeoPoint geoPoint) {
		Drawable areaDrawable = context.getResources().getDrawable(
				R.drawable.ic_guidepost);
		GeoItemizedOverlayViewArea itemizedOverlay = new GeoItemizedOverlayViewArea(
				areaDrawable);

		// listArea may be null when the intent carries no area list; no markers are drawn
		// then.
		if (listArea != null && listArea.size() != 0) {
			// Every kept area gets a marker in one shared itemized overlay and its own separate
			// name overlay.
			for (int i = 0; i < listArea.size(); i++) {
				Area area = listArea.get(i);

				int latitude = area.getLatitudeE6();
				int longitude = area.getLongitudeE6();

				// 没有经纬度的景点舍弃掉
				if (latitude == 0 || longitude == 0) {
					continue;
				}
				GeoPoint point = new GeoPoint(latitude, longitude);
				BasicTravelPoint btp=new BasicTravelPoint(area);
				AreaOverlayItem overlayitem = new AreaOverlayItem(context,
						point,btp);				
				itemizedOverlay.addOverlay(overlayitem);
				AreaNameOverlay ano=new AreaNameOverlay(context,area,false);
				mapView.getOverlays().add(ano);
			}
			// The marker overlay is added, and travelOverlay replaced, only when at least one area
			// had coordinates.
			if (itemizedOverlay.size() > 0) {
				itemizedOverlay.setOnFocusChangeListener(onFocusChangeListener);
				mapView.getOverlays().add(itemizedOverlay);
				travelOverlay = itemizedOverlay;
			}
		}
	}

	protected void loadDataOnMap(boolean enableSatellite, boolean enableRelocate) {

		if (mapView != null) {
			try {
				mapView.setSatellite(enableSatellite);
				mapView.setStreetView(false);

				// Everything, including the location overlay, is removed, so each call replaces
				// the previous markers and does not add to them.
				mapView.getOverlays().clear();

				GeoPoint geoPoint = new GeoPoint(lat, lng);

				if (enableRelocate) {
					mapController.animateTo(geoPoint);
				}

				populateMap(geoPoint);

				if (autoAjustViewport()) {
					adjustViewport();
				}

				// Re-added after the clear and after the area overlays.
				mapView.getOverlays().add(myLocationOverlay);
				mapView.postInvalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	protected void showQuickInfo(final OverlayItem newFocus) {
		// Only one popup at a time: the old one is dismissed even when newFocus is null.
		if (currentPopup != null) {
			currentPopup.dismiss();
		}
		if (newFocus != null) {

			Projection projection = mapView.getProjection();
			Point point = new Point();
			GeoPoint currentPoint = newFocus.getPoint();
			projection.toPixels(currentPoint, point);
			// 判断是否在可视范围内
			if (point.x < 0
					|| point.x > windowWidth
					|| point.y < 0
					|| point.y > windowHeight - 90) {
				// No popup for a point left of or right of the screen, above it, or within 90
				// pixels of the bottom of the portrait height.
				return;
			}

			BasicOverlayItem item = (BasicOverlayItem) newFocus;
			Drawable ico = item.getMarker(R.drawable.ic_a_jingquqita);
			BasicTravelPoint btp = item.getTravelPoint();
			final ActionItemChild first = new ActionItemChild();

			// 判断标题长度 大于10 截取前十位显示 添加三点；否则显示原来的名称
			String title = btp.getName();
			// Example: a 14-character name shows its first 10 characters plus "...", 13 characters
			// in all.
			if (title.length() > 10) {
				title = title.substring(0, 10) + "...";
			}

			first.setTitle(title);
			first.setAppoint(btp.isAppoint());

			String shortNote = getNoteByArea(btp, guideType);
			if (shortNote != null && !shortNote.equals("")) {
				shortNote = StringHelper.cut(shortNote, 35);
				first.setDescription(shortNote);
			} else {
				// A blank placeholder is used when there is no note.
				first.setDescription("                                                      ");
			}

			String url = btp.getImgUrl();
			first.setUrl(url);
			first.setListenerImg(new BasicMapController.listenerAreaInfo(btp,
					currentPoint, item.getData()));
			first.setListenerInfo(new BasicMapController.listenerAreaInfo(btp,
					currentPoint, item.getData()));
			first.setType(-9);
			name = btp.getName();
			QuickAction qa = new QuickAction(mapView);
			qa.addActionItem(first);

			// The popup is anchored to a rectangle the size of the marker icon, starting at the
			// marker's pixel position and shifted down by titleHeight.
			qa.show(new Rect(point.x, point.y + titleHeight, point.x
					+ ico.getIntrinsicWidth(), point.y + ico.getIntrinsicHeight()
					+ titleHeight));

			currentPopup = qa;
		}
	}

	protected void showLocation() {
	}

	protected void initMapZoomer() {
		MapZoomer mapZoomer = (MapZoomer) host.findViewById(R.id.mapZoomer);
		mapZoomer.setZoomDownListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Both zoom buttons record the event time, zoom, and then report the same event
				// type to onMapChange, which does nothing here unless overridden.
				ChangeEvent event = new ChangeEvent(
						2,
						System.currentTimeMillis());

				lastEventTime = System.currentTimeMillis();
				ZoomDown();

				onMapChange(event);
			}
		});

		mapZoomer.setZoomUpListener(new View.OnClickListener() {

			public void onClick(View v) {
				ChangeEvent event = new ChangeEvent(
						2,
						System.currentTimeMillis());

				lastEventTime = System.currentTimeMillis();
				ZoomUp();

				onMapChange(event);
			}
		});
	}

	protected int getIntParamValue(Uri uri, String key) {
		// Example: "p_index=3" gives 3; a missing or blank value gives -1; non-numeric text throws
		// NumberFormatException.
		int result = -1;
		String strValue = uri.getQueryParameter(key);
		if (strValue != null && !strValue.trim().equals("")) {
			result = Integer.parseInt(strValue);
		}
		return result;
	}

	protected boolean getBoolParamValue(Uri uri, String key) {
		// Boolean.parseBoolean ignores case, so "TRUE" gives true; any other text, blank or
		// missing gives false.
		boolean result = false;
		String strValue = uri.getQueryParameter(key);
		if (strValue != null && !strValue.trim().equals("")) {
			result = Boolean.parseBoolean(strValue);
		}
		return result;
	}


	protected String getNoteByArea(BasicTravelPoint btp, int type) {
		String shortNote;
		// Assumes the travel point wraps an Area; any other object fails the cast.
		Area a = (Area) btp.getObj();
		switch (type) {
		case 2:
			String dis = a.getDistance();
			if (dis == null || dis.trim().equals(""))
				shortNote = "";
			else
				shortNote = String.format("%s KM", dis);

			break;
		case 5:
			String reason = a.getShortreason();
			String str = host.getResources()
					.getText(R.string.area_recommended_reason)
					.toString();
			if (reason != null && !reason.trim().equals("")) {
				// The recommendation-reason string resource is used as the format pattern, with
				// the reason as its argument.
				shortNote = String.format(str, reason);
			} else {
				shortNote = "";
			}
			break;
		default:
			shortNote = btp.getShortNote();
			break;
		}

		return shortNote;
	}

	/**
	 * Used by the city spinners' listeners to style the selected row's view; a null view is
	 * ignored.
	 */
	protected void setTextViewCenter(TextView tv) {
		if (tv != null) {
			tv.setTextSize(14);
			tv.setGravity(Gravity.CENTER);
		}
	}

}
