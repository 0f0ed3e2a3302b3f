/*
 * Drives the map screen for a single scenic area. getServiceData loads the area, its spots and its
 * tracks. It then posts numbered messages to localUiHandler, which enables the buttons, fills the
 * spot list and the step window, and shows a route tip that a timer dismisses. populateMap
 * rebuilds the overlays on each redraw: thinned spot markers, the chosen track's path and step
 * numbers, spot names, and facility markers. Facility choices come from saved settings, the
 * facilities window or a notification entry, and their flags decide which facility layers render.
 * Buttons, context menus and option menus change trackIndex, isSatellite or the facility flags,
 * then trigger a reload.
 */
package com.torvomex.itravel.map.google.controller;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Dining;
import com.torvomex.itravel.entity.FacilityType;
import com.torvomex.itravel.entity.Fpoint;
import com.torvomex.itravel.entity.Lodge;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.entity.Step;
import com.torvomex.itravel.entity.Track;
import com.torvomex.itravel.map.ChangeEvent;
import com.torvomex.itravel.map.DisplayStategyContext;
import com.torvomex.itravel.map.IDisplayStategy;
import com.torvomex.itravel.map.google.BasicItemizedOverlay;
import com.torvomex.itravel.map.google.CurrentTravelPointOverlay;
import com.torvomex.itravel.map.google.DinningOverlayItem;
import com.torvomex.itravel.map.google.FPointOverlayItem;
import com.torvomex.itravel.map.google.GeoItemizedOverlayViewPoint;
import com.torvomex.itravel.map.google.LodgeOverlayItem;
import com.torvomex.itravel.map.google.NavigatorPathOverlay;
import com.torvomex.itravel.map.google.SpotNameOverlay;
import com.torvomex.itravel.map.google.SpotOverlayItem;
import com.torvomex.itravel.map.google.StepNumberOverlay;
import com.torvomex.itravel.service.FastAreaTrack;
import com.torvomex.itravel.service.FastInformation;
import com.torvomex.itravel.tools.GeoHelper;
import com.torvomex.itravel.tools.HandmapHelper;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.ui.AreaDetailsTabActivity;
import com.torvomex.itravel.ui.R;
import com.torvomex.itravel.ui.SettingsActivity;
import com.torvomex.itravel.ui.SpotLSDetailTabActivity;
import com.torvomex.itravel.widget.FacilitiesWindow;
import com.torvomex.itravel.widget.MapSpotListLayer;
import com.torvomex.itravel.widget.OnStepChangeListener;
import com.torvomex.itravel.widget.SearchView;
import com.torvomex.itravel.widget.StepChangeEvent;
import com.torvomex.itravel.widget.StepWindow;
import com.torvomex.itravel.widget.TourTipAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AreaMapController extends BasicMapController implements
		View.OnClickListener {

	protected static final String TAG = "AreaMapActivity";
	// option菜单的选项id
	protected final int OPT_MENU_SATELLITE = 104;
	private static final int OPT_MENU_STREET = 106;

	protected Button btnRoute;
	private Button btnViewFreehand;
	private Button btnSpotList;
	private Button btnTypeChoice;

	/**
	 * Each spot of the area, wrapped with the area name; rebuilt on every successful service load
	 * and used to fit the viewport and to resolve the spots of the selected track.
	 */
	private List<BasicTravelPoint> spots;
	/**
	 * Spots currently drawn; populateMap replaces it with the thinned set plus the selected
	 * track's spots, and the step-click and spot-list handlers read it.
	 */
	private List<Object> listSpot;
	/**
	 * Full spot list from the last service load, kept as the input for thinning so each redraw
	 * starts from all spots.
	 */
	private List<Object> listSpotColone;
	private GeoItemizedOverlayViewPoint itemizedOverlay;

	private StepWindow stepWindow;
	private List<Track> tracks;
	private List<BasicTravelPoint> currentTrackSpots = new ArrayList<BasicTravelPoint>();
	/**
	 * Index into tracks of the selected route; -1 means none is selected, and the step window is
	 * only re-shown when this is not -1.
	 */
	private int trackIndex = -1;
	private Track currentTrack;
	private TourTipAction tourTipAction;
	private Timer timer;
	private static final int STOPTOURTIP = 1;
	/**
	 * Keys are each step's toString() across every track, built in getServiceData.
	 */
	private Map<String, Boolean> trackWithSpots;
	/**
	 * Set once the area record has loaded, whether or not any track came back.
	 */
	protected boolean loadTrackSuccess = false;

	/**
	 * Spot id from the itravel URI; only parsed here.
	 */
	protected int sid = -1;
	private int tid = -1;
	protected SearchView searchView;
	/**
	 * Starts in satellite mode; the option menu flips it and onPrepareOptionsMenu offers only the
	 * other mode.
	 */
	private boolean isSatellite = true;
	/**
	 * Static, so the last created menu items are shared by every instance; onCreateOptionsMenu
	 * removes and recreates them.
	 */
	protected static MenuItem miSatellite;// 卫星地图的菜单
	private static MenuItem miStreet;// 普通地图的菜单
	private boolean isShowingHandpaint = false;

	private boolean isDining = false;
	private boolean isLodge = false;
	private boolean isFpoint = false;
	/**
	 * While true, the next service load applies the facility types saved in settings and then
	 * clears it; selectFacilities sets it again.
	 */
	private boolean isLoadFacilities = true;

	private FacilitiesWindow facilitiesWindow;
	/**
	 * Checkbox per facility type string, taken from the facilities window; loadDefaultFacilities
	 * and selectFacilities expect an entry for each known type.
	 */
	private Map<String, CheckBox> isFpointCK;
	/**
	 * Facility type strings whose points renderFpoint draws; empty or null means no Fpoint
	 * markers.
	 */
	private List<String> listType;
	private MapSpotListLayer mapSpotLay;

	private List<Dining> listDining;
	private List<Lodge> listLodge;
	private List<Fpoint> listFpoint;
	private BasicItemizedOverlay fpOverlay;

	protected AutoCompleteTextView txtSearch;

	private View bubble;
	/**
	 * Moves the single shared bubble onto the newly focused facility marker. It is hidden first,
	 * so losing focus (newFocus null) leaves it hidden. It relies on initFPointBubble having run
	 * in init.
	 */
	private final ItemizedOverlay.OnFocusChangeListener onFacilityFocusChangeListener = new ItemizedOverlay.OnFocusChangeListener() {
		@Override
		public void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus) {
			if (bubble != null) {
				bubble.setVisibility(View.GONE);
			}
			if (newFocus != null) {
				// MapView.LayoutParams anchors the bubble to a geographic point, so it follows the
				// marker when the map pans.
				MapView.LayoutParams params = (MapView.LayoutParams) bubble.getLayoutParams();
				params.point = newFocus.getPoint();

				TextView title = (TextView) bubble.findViewById(R.id.bubbleTitle);
				title.setText(newFocus.getTitle());

				TextView desc = (TextView) bubble.findViewById(R.id.bubbleText);
				// A null or empty snippet collapses the text line, so the bubble shows only the
				// title.
				if (newFocus.getSnippet() != null && newFocus.getSnippet().length() != 0) {
					desc.setVisibility(View.VISIBLE);
					desc.setText(newFocus.getSnippet());
				} else if (newFocus.getSnippet() == null || newFocus.getSnippet().length() == 0)
					desc.setVisibility(View.GONE);

				mapView.updateViewLayout(bubble, params);
				bubble.setVisibility(View.VISIBLE);
			}
		}
	};;

	/**
	 * Hides the city selector and seek bar panels that the base title shows, since this screen
	 * covers only one area.
	 */
	@Override
	protected void updateTitle() {
		super.updateTitle();

		LinearLayout layCities = (LinearLayout) host.findViewById(R.id.layCities);
		layCities.setVisibility(View.GONE);
		LinearLayout laySeekBar = (LinearLayout) host.findViewById(R.id.laySeekBar);
		laySeekBar.setVisibility(View.GONE);
	}

	/**
	 * 完善底部按钮
	 */
	@Override
	public void init() {
		// Base setup runs first; validateMyLocation and the toolbar come after it.
		super.init();

		// 验证定位
		validateMyLocation();

		// 显示工具栏
		toolbar.setVisibility(View.VISIBLE);
		btnViewFreehand = (Button) host.findViewById(R.id.btn_view_freehand);
		btnViewFreehand.setOnClickListener(this);
		btnSpotList = (Button) host.findViewById(R.id.btn_spot_list);
		btnSpotList.setOnClickListener(this);
		btnRoute = (Button) host.findViewById(R.id.btn_select_route);
		btnRoute.setOnClickListener(this);
		// The route button gets a context menu, and its click handler opens that menu via
		// showContextMenu.
		host.registerForContextMenu(btnRoute);

		// 底部按钮
		btnTypeChoice = (Button) host.findViewById(R.id.btn_type_choice);
		btnTypeChoice.setOnClickListener(this);

		// 显示路线
		stepWindow = (StepWindow) host.findViewById(R.id.stepWindow);
		facilitiesWindow = (FacilitiesWindow) host.findViewById(R.id.facilitiesWindow);

		mapSpotLay = (MapSpotListLayer) host.findViewById(R.id.spotList);
		// Step changes other than action 2 stamp lastEventTime and redraw the map so the step
		// numbers and the centred step follow the window; returning true reports that the event
		// was consumed.
		stepWindow.setOnStepChangeListener(new OnStepChangeListener() {
			@Override
			public boolean onChange(StepChangeEvent event) {
				boolean rs = false;

				int action = event.getAction();
				if (action != 2) {
					lastEventTime = event.getEventTime();
					loadDataOnMap(getEnableSatellite(), false);
					rs = true;
				}
				return rs;
			}
		});

		// Looks up the clicked step's spot by id in the currently drawn list and opens its detail
		// screen with the area name, spot and area; a negative position or an id not in listSpot
		// does nothing.
		stepWindow.setOnStepClickListener(new StepWindow.OnStepClickListener() {
			@Override
			public void onClick(int id, int pos) {
				if (pos >= 0) {
					Spot spot = null;
					for (Object obj : listSpot) {
						Spot s = (Spot) obj;
						if (s.getSpot_id() == id) {
							spot = s;
							break;
						}
					}

					if (spot != null) {
						Intent intent = new Intent(host, SpotLSDetailTabActivity.class);
						intent.putExtra("name", name);
						intent.putExtra("spot", spot);
						intent.putExtra("area",area);
						host.startActivity(intent);
					}
				}
			}
		});
		// 右边线路列表
		View v = btnRoute.findViewById(R.id.btn_select_route);// v为将设置弹出菜单展示的界面
		// findViewById on a view returns the view itself when the id matches, so the tip is
		// anchored to the route button.
		tourTipAction = new TourTipAction(v);

		// 封装bubble
		initFPointBubble();
	}

	/**
	 * Reads parameters only from itravel-scheme URIs, falling back to the launching intent's data
	 * when none is passed. Missing or blank numeric parameters leave their fields unchanged. A
	 * non-numeric value makes Integer.parseInt throw NumberFormatException. The string parameters
	 * are assigned even when absent, so they become null.
	 */
	@Override
	public void extractParams(Uri uri) {
		if (uri == null)
			uri = host.getIntent().getData();

		if (uri != null && "itravel".equals(uri.getScheme())) {
			String idStr = uri.getQueryParameter("id");
			if (idStr != null && idStr.trim().length() > 0)
				id = Integer.parseInt(idStr);

			String latStr = uri.getQueryParameter("lat");
			if (latStr != null && latStr.trim().length() > 0)
				lat = Integer.parseInt(latStr);

			String lngStr = uri.getQueryParameter("lng");
			if (lngStr != null && lngStr.trim().length() > 0)
				lng = Integer.parseInt(lngStr);

			String tidStr = uri.getQueryParameter("track_id");
			if (tidStr != null && tidStr.trim().length() > 0)
				tid = Integer.parseInt(tidStr);

			String sidStr = uri.getQueryParameter("spot_id");
			if (sidStr != null && sidStr.trim().length() > 0)
				sid = Integer.parseInt(sidStr);

			snote = uri.getQueryParameter("snote");
			img = uri.getQueryParameter("img");
			title = uri.getQueryParameter("title");
			enterType = uri.getQueryParameter("enterType");
		}
	}

	/**
	 * 一次性加载获取到数据
	 */
	@Override
	protected void getServiceData() {
		// Loads everything in one pass: area info at the current zoom, then the area's tracks.
		// Results are kept in fields, and UI work is handed to localUiHandler through messages 4
		// to 8. Nothing happens unless the info call returns "OK". Tracks, facilities and spot
		// wrappers are only set when an area record is present.
		FastInformation info = new FastInformation(host);
		CallResult callResult = info.getInfo(id, "A", "P", mapView.getZoomLevel());
		if (callResult != null && callResult.getResult().equals("OK")) {
			@SuppressWarnings("unchecked")
			Map<String, List<Object>> res = (Map<String, List<Object>>) callResult.getData();
			listSpot = res.get("spot");
			// Both fields point to the same list object here; populateMap later reassigns listSpot
			// from the thinning result.
			listSpotColone = listSpot;
			List<Object> areas = res.get("area");
			if (areas != null && areas.size() > 0) {
				area = (Area) areas.get(0);
				
				if (listSpot != null && area != null) {
					// Wrapping needs the area name, so spots stays unset when the area record is
					// missing.
					spots = new ArrayList<BasicTravelPoint>();
					for (Object obj : listSpot)
						spots.add(new BasicTravelPoint((Spot) obj, area.getArea_name()));
				}

				FastAreaTrack fat = new FastAreaTrack(host);
				CallResult cr = fat.getAreaTrack(area.getArea_id());
				if (cr != null && cr.getResult().equals("OK")) {
					tracks = (List<Track>) cr.getData();
				}
				
				if (tracks != null && tracks.size() > 0) {
					trackWithSpots = new HashMap<String, Boolean>();
					for (int i = 0; i < tracks.size(); i++) {
						// The track whose id matches the URI's track_id becomes the initial
						// selection; if none matches, trackIndex keeps its previous value.
						if (tracks.get(i).getTrack_id() == tid)
							trackIndex = i;

						List<Step> steps = tracks.get(i).getStep();

						for (int j = 0; j < steps.size(); j++) {
							trackWithSpots.put(steps.get(j).toString(), true);
						}
					}
					// Message 4 enables the route button and shows the route tip; it is only sent
					// when at least one track exists.
					localUiHandler.sendEmptyMessage(4);
				}
				loadTrackSuccess = true;
				
				listDining = area.getDining();
				listLodge = area.getLodge();
				listFpoint = area.getFpoint();
				// Message 5 enables the facility button and wires the facility window's confirm
				// button.
				localUiHandler.sendEmptyMessage(5);
			}
			
			// Saved defaults are applied only on the first load or after a new facility selection,
			// so reloads on map moves keep the user's current flags.
			if (isLoadFacilities) {
				loadDefaultFacilities();
				isLoadFacilities = false;
			}
			
			localUiHandler.sendEmptyMessage(6);
			// Entry type "0" replaces the facility types with the notification set through message
			// 7. Messages are handled in the order they were posted, so this overrides the
			// defaults just applied.
			if ("0".equals(enterType)) {
				localUiHandler.sendEmptyMessage(7);
			}
			// Message 8 enables all four toolbar buttons only when there are spots to show.
			if (listSpot != null && listSpot.size() != 0) {
				localUiHandler.sendEmptyMessage(8);
			}
		}
	}

	/**
	 * 地图视图发生变化时触发
	 */
	@Override
	protected void onMapChange(ChangeEvent event) {
		// Only the low four bits carry the action. For example, 0x12 masks to 2, so that change
		// triggers message 999 on the base handler, as action 1 does.
		int action = event.getAction() & 0xf;
		if (action == 2 || action == 1)
			uiHandler.sendEmptyMessage(999);
	}

	/**
	 * 显示景区详情
	 */
	@Override
	protected void showDetails() {
		if (area != null) {
			Intent intent = new Intent(host, AreaDetailsTabActivity.class);
			final Bundle bundle = new Bundle();
			bundle.putSerializable("area", area);
			intent.putExtras(bundle);
			host.startActivity(intent);
		}
	}

	@Override
	protected void populateMap(GeoPoint geoPoint) {
		// Rebuilds this screen's overlays for one redraw. The order is: spot markers, track
		// arrows, spot names, then either the marker overlay or a current-point overlay, then step
		// numbers and facilities. Overlays added later draw on top.
		mapView.setSatellite(isSatellite);
		// 调整地图显示点
		if (autoAjustViewport()) {
			adjustViewport();
		}
		// 获取当前要渲染的点的, 这里可以进行密度的判断
		Drawable areaDrawable = context.getResources().getDrawable(R.drawable.itravel);
		// 添加到所有要渲染的景点
		itemizedOverlay = new GeoItemizedOverlayViewPoint(areaDrawable);
		
		// 调整景点数据,使得不出现重叠的现象
		if (listSpotColone != null && listSpotColone.size() > 0) {
			// Thinning uses the current projection, so the set of visible spots depends on zoom
			// and position. It starts from the full list each time.
			IDisplayStategy stategy = new GoogleMapDistanceStategy(mapView.getProjection());
			DisplayStategyContext stategyContext = new DisplayStategyContext(stategy);
			listSpot = stategyContext.getDisplaySpotPoint(listSpotColone);
		}
		
		if (listSpot != null) {
			Map<Integer, Boolean> listSpotMap = new HashMap<Integer, Boolean>();
			for (int i = 0; i < listSpot.size(); i++) {
				listSpotMap.put(((Spot) listSpot.get(i)).getSpot_id(), true);
			}
			// Spots of the selected track are put back if thinning dropped them, so a route always
			// shows all its stops.
			for (int i = 0; i < currentTrackSpots.size(); i++) {
				BasicTravelPoint btp = currentTrackSpots.get(i);
				if (!listSpotMap.containsKey(btp.getId())) {
					listSpot.add(btp.getData());
				}
			}
		}
		
		int currentZoomLevel = mapView.getZoomLevel();
		int count = 0;
		Spot spot;
		// 加载所有的景点
		if (listSpot != null && listSpot.size() > 0) {
			for (int i = 0; i < listSpot.size(); i++) {
				// 添加所有的景点
				spot = (Spot) listSpot.get(i);
				int latitude = spot.getLatitudeE6();
				int longitude = spot.getLongitudeE6();
				// A spot with both coordinates zero gets no marker and is not counted.
				if (latitude != 0 || longitude != 0) {
					GeoPoint point = new GeoPoint(latitude, longitude);
					// 创建景点,显示提示信息
					SpotOverlayItem overlayitem = new SpotOverlayItem(context, point, new BasicTravelPoint(spot, area.getArea_name()));
					itemizedOverlay.addOverlay(overlayitem);
					count++;
				}
			}
		}

		// 加载箭头
		if (tracks != null && tracks.size() > 0 && trackIndex != -1 && tracks.get(trackIndex).getStep().size() > 0) {
			// Arrows are drawn only when the selected track has at least one step.
			NavigatorPathOverlay np = new NavigatorPathOverlay(context, tracks.get(trackIndex), isSatellite);
			mapView.getOverlays().add(np);
		}
		
		SpotNameOverlay sn = new SpotNameOverlay(context, listSpot, currentTrackSpots, !isSatellite);
		mapView.getOverlays().add(sn);

		// 添加到列表中
		if (count != 0) {
			// With at least one marker, the spot overlay becomes travelOverlay, which the
			// spot-list click handler searches. With none, only a marker for the given geoPoint is
			// shown.
			itemizedOverlay.setOnFocusChangeListener(onFocusChangeListener);
			mapView.getOverlays().add(itemizedOverlay);
			travelOverlay = itemizedOverlay;
		} else {
			CurrentTravelPointOverlay ctp = new CurrentTravelPointOverlay(geoPoint, host);
			mapView.getOverlays().add(ctp);
		}

		// 标记路线数字
		if (currentTrack != null) {
			// 获取到出发点的step step
			int stepIndex = stepWindow.getStepIndex();
			
			// A selected track forces a zoom of at least 16 so the step numbers are readable.
			if (mapView.getZoomLevel() < 16) {
				mapView.getController().setZoom(16);
			}
			StepNumberOverlay sp = new StepNumberOverlay(context, stepIndex, currentTrack, isShowingHandpaint);
			mapView.getOverlays().add(sp);
			// A step index of 0 or more means a step is active, and the map animates to that
			// step's position.
			if (stepIndex >= 0) {
				Step step = stepWindow.getCurrentStep();
				GeoPoint stepPoint = new GeoPoint(step.getLatitudeE6(), step.getLongitudeE6());
				mapView.getController().animateTo(stepPoint);
			}
		}
		
		// 加载配套设施
		populateFacilities(currentZoomLevel);
	}

	/**
	 * 计时几秒后关闭路线提示
	 */
	class taskTimer extends TimerTask {
		/**
		 * Scheduled every 1000 ms from time 0. The counter goes 2, 1, 0, -1 on the first three
		 * runs, and the fourth run (about 3 seconds in) posts STOPTOURTIP. That message cancels
		 * the timer.
		 */
		private int i = 2;

		@Override
		public void run() {
			if (i >= 0) {
				i--;
			} else {
				localUiHandler.sendEmptyMessage(STOPTOURTIP);
			}
		}
	}

	/**
	 * The no-argument Handler is bound to the looper of the thread that builds this controller, so
	 * these UI steps run there whatever thread posts them.
	 */
	Handler localUiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOPTOURTIP:
				// The timer is cancelled here, so its task stops posting after the first stop
				// message.
				timer.cancel();
				tourTipAction.dismiss();
				break;
			case 4:
				try {
					// 选择路线
					btnRoute.setEnabled(true);
					if (currentTrack != null) {
						updateSteps();
						stepWindow.setData(currentTrack);
					}
					
					if (tracks != null && tracks.size() > 0) {
						tourTipAction.show();
						// 设置消息提示停止时间
						new Thread() {
							@Override
							public void run() {
								timer = new Timer();
								timer.schedule(new taskTimer(), 0, 1000);
							}
						}.start();
					}
				} catch (Exception e) {
				}
				break;
			case 5:
				btnTypeChoice.setEnabled(true);
				facilitiesWindow.getBtnMFConfrim().setOnClickListener(listener);
				break;
			case 6:
				loadSpotListLay();
				break;
			// Runs after the defaults were applied in getServiceData, replacing the facility types
			// with the notification set.
			case 7:
				loadFacilitiesByNotification();
				break;
			case 8:
				btnViewFreehand.setEnabled(true);
				btnSpotList.setEnabled(true);
				btnRoute.setEnabled(true);
				btnTypeChoice.setEnabled(true);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}

	};

	/**
	 * 创建Menu菜单的内容
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Item ids and order equal the track index, so onContextItemSelected can use the id
		// directly. The selected track is marked with a "-->" prefix. With no tracks, a tip is
		// shown and the menu stays empty.
		if (v.getId() == R.id.btn_select_route) {// 路线选择
			if (tracks == null || tracks.size() == 0) {
				UIHelper.showTip(context, R.string.route_no_tip);
			} else {
				for (int i = 0; i < tracks.size(); i++) {
					if (i == trackIndex) {
						menu.add(0, i, i, "-->" + tracks.get(i).getTrack_topic());
					} else {
						menu.add(0, i, i, tracks.get(i).getTrack_topic());
					}
				}
				menu.setHeaderTitle(R.string.route_select_path_title);
				menu.setHeaderIcon(R.drawable.btn_route_normal);
			}
		} else {
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	/**
	 * 路线选中事件
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Choosing a different track switches to it and redraws. Choosing the current one only
		// re-shows the step window.
		int index = item.getItemId();
		if (index != trackIndex) {
			trackIndex = index;
			changeTrack();
			loadDataOnMap(getEnableSatellite(), false);
		} else if (stepWindow != null) {
			stepWindow.setVisibility(View.VISIBLE);
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Only the entry for the mode not in use is visible.
		if (isSatellite) {
			miStreet.setVisible(true);
			miSatellite.setVisible(false);
		} else {
			miStreet.setVisible(false);
			miSatellite.setVisible(true);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * 创建Option 菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Removing earlier items first keeps repeated calls from adding duplicate entries.
		if (miSatellite != null) {
			menu.removeItem(OPT_MENU_SATELLITE);
			miSatellite = null;
		}
		if (miStreet != null) {
			menu.removeItem(OPT_MENU_STREET);
			miStreet = null;
		}
		miSatellite = menu.add(1, OPT_MENU_SATELLITE, 1, R.string.tool_satellite);
		miSatellite.setIcon(R.drawable.menu_satellite);
		miStreet = menu.add(1, OPT_MENU_STREET, 1, R.string.tool_common);
		miStreet.setIcon(R.drawable.menu_satellite);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 选项菜单选中事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 隐藏定义的菜单
		hiddenAppointedAreaMenu();
		// 切换卫星/普通地图
		switch (item.getItemId()) {
		// Both cases redraw with the chosen mode; populateMap applies it through
		// mapView.setSatellite.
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

	// =======================================================SpotView->ItemView======================================================================
	/**
	 * 加载配套设施图层
	 * 
	 * @param currentZoomLevel
	 */
	private void populateFacilities(int currentZoomLevel) {
		// A new facility overlay is built on every redraw. It is added to the map only if dining,
		// lodging or Fpoint rendering placed at least one item, and each renderer returns its item
		// count.
		int count = 0;
		Drawable defaultMarker = context.getResources().getDrawable(R.drawable.ic_f_peitaosheshiqita);
		fpOverlay = new BasicItemizedOverlay(defaultMarker);

		count += renderDining();
		count += renderLodge();
		count += renderFpoint();

		if (count != 0) {
			// 设置焦点事件并加入地图
			fpOverlay.setOnFocusChangeListener(onFacilityFocusChangeListener);
			mapView.getOverlays().add(fpOverlay);
		}
	}

	private int renderDining() {
		int count = 0;
		if (isDining && listDining != null && listDining.size() != 0) {
			for (Dining dining : listDining) {
				int latitude = dining.getLatitudeE6();
				int longitude = dining.getLongitudeE6();
				// Dining items use E6 coordinates directly; items with both coordinates zero are
				// skipped.
				if (latitude != 0 || longitude != 0) {
					GeoPoint point = new GeoPoint(latitude, longitude);
					DinningOverlayItem overlayitem = new DinningOverlayItem(host, point, new BasicTravelPoint(dining));
					fpOverlay.addOverlay(overlayitem);
					count++;
				}
			}
		}
		return count;
	}

	private int renderLodge() {
		int count = 0;
		if (isLodge && listLodge != null && listLodge.size() != 0) {
			for (Lodge lodge : listLodge) {
				// Lodges and Fpoints store coordinates in another unit and are converted with
				// GeoHelper.ms2md before the zero check.
				int latitude = GeoHelper.ms2md(lodge.getLatitude());
				int longitude = GeoHelper.ms2md(lodge.getLongitude());
				if (latitude != 0 || longitude != 0) {
					GeoPoint point = new GeoPoint(latitude, longitude);
					LodgeOverlayItem overlayitem = new LodgeOverlayItem(host, point, new BasicTravelPoint(lodge));
					fpOverlay.addOverlay(overlayitem);
					count++;
				}
			}
		}
		return count;
	}

	private int renderFpoint() {
		int count = 0;
		// 是否显示Fpoint
		if (isFpoint && listType != null && listType.size() != 0 && listFpoint != null && listFpoint.size() != 0) {
			for (Fpoint fpoint : listFpoint) {
				String fpointStr = fpoint.getFpoint_type();
				// A point is drawn once for each matching entry in listType.
				for (String type : listType) {
					if (type.equals(fpointStr)) {
						int latitude = GeoHelper.ms2md(fpoint.getLatitude());
						int longitude = GeoHelper.ms2md(fpoint.getLongitude());
						if (latitude != 0 || longitude != 0) {
							GeoPoint point = new GeoPoint(latitude, longitude);
							FPointOverlayItem overlayitem = new FPointOverlayItem(host, point, new BasicTravelPoint(fpoint));
							fpOverlay.addOverlay(overlayitem);
							count++;
						}
					}
				}
			}
		}
		return count;
	}

	// ======================================================Bubble Event===============================================================

	/**
	 * 初始化位置节点
	 */
	private void initFPointBubble() {
		// The bubble is inflated without a parent and added to the map once, bottom-centre
		// anchored with no point yet. It stays hidden until a facility gets focus.
		bubble = host.getLayoutInflater().inflate(R.layout.pop_simple, null);
		mapView.addView(bubble, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
		bubble.setVisibility(View.GONE);
	}

	// =========================================================Facilities Event=========================================================================
	/**
	 * 按通知进入时默认显示出入口、售票点和停车场
	 */
	private void loadFacilitiesByNotification() {
		// Shows only the entrance, ticket office and parking facility types.
		isFpoint = true;
		// 赋值设定
		listType = new ArrayList<String>();
		listType.add("CHURUKOU");
		listType.add("SHOUPIAODIAN");
		listType.add("TINGCHECHANG");
	}

	/**
	 * 加载用户默认的设施类型
	 */
	private void loadDefaultFacilities() {
		// Reads the saved flags as booleans. Index 0 is dining and index 1 is lodging. Each index
		// i of 2 or more maps to FacilityType.parseFP(1L << (i - 2)); for example, i = 2 gives 1
		// and i = 5 gives 8. Types that parse as UNKNOWN are skipped.
		if (facilitiesWindow != null) {
			isFpointCK = facilitiesWindow.getCkFpoint();
			listType = new ArrayList<String>();
			boolean[] checkedFacilities = SettingsActivity.getFacilitiesCheckedStatus(context);
			if (checkedFacilities[0]) {
				facilitiesWindow.getCkDining().setChecked(true);
				isDining = true;
				Log.d(TAG, "dining checked.");
			}
			if (checkedFacilities[1]) {
				facilitiesWindow.getCkLodge().setChecked(true);
				isLodge = true;
				Log.d(TAG, "lodge checked.");
			}
			for (int i = 2; i < checkedFacilities.length; i++) {
				if (checkedFacilities[i]) {
					FacilityType ft = FacilityType.parseFP(1L << (i - 2));
					if (ft != FacilityType.UNKNOWN) {
						// Ticks the matching checkbox so the facilities window shows the saved
						// choice.
						isFpointCK.get(ft.getType()).setChecked(true);
						isFpoint = true;
						listType.add(ft.getType());
						Log.d(TAG, ft.getType() + " checked.");
					}
				}
			}
		}
	}

	@Override
	protected boolean getEnableSatellite() {
		// Returns true whatever the area holds, so redraws that use it request satellite mode.
		if (area != null && area.getHandPaints() == null) {
		}
		return true;
	}

	@Override
	protected int getDefaultZoomLevel() {
		return 15;
	}

	// =================================================For Spot List=================================================================================

	private boolean loadSpotListSuccess = false;

	private void loadSpotListLay() {
		// Fills the spot list layer with the current drawn spots and wires lvListener for item
		// clicks.
		mapSpotLay.setVisibility(View.VISIBLE);
		mapSpotLay.loadSpotListData(listSpot, area, lvListener);
		loadSpotListSuccess = true;
	}

	/**
	 * Hides the list, then focuses the chosen spot on the map. If its pixel position is off screen
	 * (a 90 px band above the bottom edge counts as off screen) the map animates there. If the
	 * spot's grade exceeds the zoom, the map zooms to the grade. Either move delays the quick info
	 * by 1000 ms.
	 */
	AdapterView.OnItemClickListener lvListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int location, long arg3) {
			mapSpotLay.hiddenLayer();

			if (travelOverlay == null || travelOverlay.size() == 0)
				return;

			final Spot spot = mapSpotLay.getSpot(location);
			if (spot == null)
				return;

			// Looked up by spot id in travelOverlay, so the result depends on which spots the last
			// redraw drew.
			final OverlayItem newFocus = travelOverlay.getItemById(spot.getSpot_id());

			final Point p = new Point();
			final Projection prj = mapView.getProjection();
			if (spot.getLatitudeE6() != 0 || spot.getLongitudeE6() != 0) {
				final GeoPoint gp = new GeoPoint(spot.getLatitudeE6(), spot.getLongitudeE6());
				prj.toPixels(gp, p);

				int delay = 0;
				if (p.x < 0 || p.x > windowWidth || p.y < 0 || p.y > windowHeight - 90) {
					mapView.getController().animateTo(gp);
					delay = 1000;
				}

				if (spot.getGrade() > mapView.getZoomLevel()) {
					mapView.getController().setZoom(spot.getGrade());
					delay = 1000;
				}

				// The Thread object is only used as a Runnable here, so showQuickInfo runs on the
				// handler's thread after the delay and no new thread starts.
				localUiHandler.postDelayed(new Thread() {
					public void run() {
						showQuickInfo(newFocus);
					}
				}, delay);
			}
		}
	};

	// =================================================Track Event=========================================================================

	/**
	 * 当前旅行Track发生变化
	 */
	private void changeTrack() {
		// 当前选中的起始点
		if (trackIndex != -1 && tracks != null && tracks.get(trackIndex) != null) {
			// Makes tracks[trackIndex] current, loads it into the step window, and recomputes the
			// spots on the route. The window is shown if it was gone. Exceptions are printed, not
			// rethrown.
			try {
				currentTrack = tracks.get(trackIndex);
				stepWindow.setData(currentTrack);
				convertSpotsInCurrentTrack();
				
				if(stepWindow.getVisibility() == View.GONE){
					stepWindow.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private boolean isSpotInCurrentTrack(Spot spot) {
		// Looks up a key built from the track index and spot id; returns false before any tracks
		// are loaded.
		return trackWithSpots == null ? false : trackWithSpots.containsKey(Step.getKey(trackIndex, spot.getSpot_id()));
	}

	private void convertSpotsInCurrentTrack() {
		// Keeps step order. A spot used by several steps is added once per step.
		currentTrackSpots.clear();
		for (Step step : currentTrack.getStep()) {
			for (BasicTravelPoint obj : spots) {
				if (step.getSpot_id() == obj.getId())
					currentTrackSpots.add(obj);
			}
		}
	}

	@Override
	protected boolean locationHitTest() {
		// True only when the current fix lies inside the area's bounding range, with all four
		// edges inclusive. Without a fix it returns false. The range checks need area and its
		// range to be loaded.
		GeoPoint cur = myLocationOverlay.getMyLocation();
		if (cur != null) {
			int lat = cur.getLatitudeE6();
			int lng = cur.getLongitudeE6();

			return lat >= area.getRange().getsLatitudeE6() && lat <= area.getRange().getnLatitudeE6() && lng >= area.getRange().getwLongitudeE6()
					&& lng <= area.getRange().geteLongitudeE6();
		} else {
			return false;
		}
	}

	protected void updateSteps() {
		List<Step> steps = tracks.get(trackIndex).getStep();
		if (steps != null && steps.size() == 0) {
		}
	}

	// =================================================Menu Event========================================================================

	private void selectFacilities() {
		// Applies the facilities window choices and saves them as a bitmask in decimal. Dining
		// adds 0x1000000, lodging 0x2000000, each known Fpoint type its own value, and any Fpoint
		// 0x4000000. For example, dining plus lodging alone gives 0x3000000, saved as "50331648".
		long res = 0L;

		// Makes the next service load re-apply the saved settings that this method writes.
		isLoadFacilities = true;
		facilitiesWindow.hide();
		mapView.setClickable(true);
		listType = new ArrayList<String>();

		// 只要检测到就设定为ture即可
		isFpoint = false;

		if (facilitiesWindow.getCkDining().isChecked()) {
			isDining = true;
			res = res | (0x1000000);
		} else {
			isDining = false;
		}
		if (facilitiesWindow.getCkLodge().isChecked()) {
			isLodge = true;
			res = res | (0x2000000);
		} else {
			isLodge = false;
		}

		FacilityType ft;
		for (Object keyCk : isFpointCK.keySet().toArray()) {
			if (isFpointCK.get(keyCk).isChecked()) {
				// The type string is added before the UNKNOWN check, so unknown types can still
				// match in renderFpoint even though they set no bit.
				listType.add(keyCk.toString());
				ft = FacilityType.parse(keyCk.toString());
				if (ft != FacilityType.UNKNOWN) {
					res |= ft.getValue();
					// 进行累加定制
					isFpoint = true;
				}
			}
		}

		if (isFpoint)
			res |= 0x4000000L;

		SettingsActivity.setFacilities(context, String.valueOf(res));
	}

	@Override
	public void onClick(View v) {
		// Each toolbar click re-enables the hand-drawn map button first. The spot list and
		// facility buttons toggle their panels, hiding the step window while open and re-showing
		// it on close only if a track is selected.
		btnViewFreehand.setEnabled(true);
		switch (v.getId()) {
		case R.id.btn_view_freehand:
			// Reads the area directly, so the area record must be loaded before this button is
			// used.
			if (!area.isHandPaint()) {
				UIHelper.showTip(context, R.string.tool_no_handpaint);
			} else {
				HandmapHelper.showFreehandMap(host, area);
			}
			break;
		case R.id.btn_spot_list:
			if (listSpot != null) {
				if (mapSpotLay.isShowLayer()) {
					mapSpotLay.hiddenLayer();
					// 选择路线
					if(trackIndex != -1){
						stepWindow.show();
					}
				} else {
					mapSpotLay.showLayer();
					// 选择路线
					stepWindow.hide();
				}
			} else {
				UIHelper.showTip(host, R.string.map_spot_tips);
			}
			break;
		case R.id.btn_select_route:
			// Opens the track menu built in onCreateContextMenu.
			btnRoute.showContextMenu();
			break;
		case R.id.btn_type_choice:
			if (facilitiesWindow.isShow()) {
				facilitiesWindow.hide();
				// 选择路线
				if(trackIndex != -1){
					stepWindow.show();
				}
			} else {
				facilitiesWindow.show();
				// 选择路线
				stepWindow.hide();
			}
			break;
		}
	}

	@Override
	public void onPause() {
		// The step window is hidden on pause; changeTrack or the toggles show it again.
		if (stepWindow != null) {
			stepWindow.setVisibility(View.GONE);
		}
		super.onPause();
	}

	@Override
	protected void adjustViewport() {
		// Fitting needs at least two spots. With one or none, the base centres the one drawn.
		if (spots != null && spots.size() > 1) {
			// Starting bounds lie outside any valid E6 latitude or longitude, so the first spot
			// with coordinates replaces them. For example, latitudes 30000000 and 30200000 give a
			// span of 200000 and a centre of 30100000.
			int minLatitude = 81000000, maxLatitude = -81000000;
			int minLongitude = 181000000, maxLongitude = -181000000;

			int latitude, longitude;
			int count = 0;
			for (int i = 0; i < spots.size(); i++) {
				latitude = spots.get(i).getLatE6();
				longitude = spots.get(i).getLngE6();

				// Spots with both coordinates zero are left out of the bounds.
				if (latitude != 0 || longitude != 0) {
					if (minLatitude > latitude)
						minLatitude = latitude;
					if (maxLatitude < latitude)
						maxLatitude = latitude;
					if (minLongitude > longitude)
						minLongitude = longitude;
					if (maxLongitude < longitude)
						maxLongitude = longitude;
					count++;
				}
			}

			// If every spot had zero coordinates, nothing is fitted and the base fallback is not
			// used either.
			if (count > 0) {
				mapController = mapView.getController();
				mapController.zoomToSpan(maxLatitude - minLatitude, maxLongitude - minLongitude);
				mapController.animateTo(new GeoPoint((maxLatitude + minLatitude) / 2, (maxLongitude + minLongitude) / 2));
				lastEventTime = System.currentTimeMillis();
			}
		} else {
			super.adjustViewport();
		}
	}

	/**
	 * Confirm handler of the facilities window: saves the new selection and sends message 999 to
	 * the base handler, as map moves do.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			selectFacilities();
			uiHandler.sendEmptyMessage(999);
		}
	};
}
