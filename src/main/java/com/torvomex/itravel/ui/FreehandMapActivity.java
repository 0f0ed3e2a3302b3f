/*
 * Shows an area's hand-drawn map with its spots, facilities, tour tracks and the user's position,
 * and opens detail, navigation and satellite views from it. onCreate reads an itravel URI and
 * intent extras through init and extractParams. It then either posts message 999 at once (offline)
 * or runs GetRemoteDataTask, whose getServiceData fetches spots, the area, its tracks and facility
 * lists off the main thread and posts result codes to uiHandler. Message 999 leads to initMap,
 * which sets the map, applies the chosen track and calls populateMap. populateMap clears and
 * rebuilds every overlay from the shared fields whenever the track, step or facility choice
 * changes.
 */
package com.torvomex.itravel.ui;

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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.torvomex.android.map.FreehandMap;
import com.torvomex.android.map.FreehandMapLayout;
import com.torvomex.android.map.GeoPoint;
import com.torvomex.android.map.overlay.BasicItemizedOverlay;
import com.torvomex.android.map.overlay.BasicOverlayItem;
import com.torvomex.android.map.overlay.CurrentLocationOverlay;
import com.torvomex.android.map.overlay.DinningOverlayItem;
import com.torvomex.android.map.overlay.FPointOverlayItem;
import com.torvomex.android.map.overlay.FreehandOverlay;
import com.torvomex.android.map.overlay.ItemizedOverlay;
import com.torvomex.android.map.overlay.LodgeOverlayItem;
import com.torvomex.android.map.overlay.NavigatorPathOverlay;
import com.torvomex.android.map.overlay.NearestTravelPointIndicatorOverlay;
import com.torvomex.android.map.overlay.OverlayItem;
import com.torvomex.android.map.overlay.SpotOverlayItem;
import com.torvomex.android.map.overlay.StepNumberOverlay;
import com.torvomex.itravel.db.HandMapManager;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Dining;
import com.torvomex.itravel.entity.FacilityType;
import com.torvomex.itravel.entity.Fpoint;
import com.torvomex.itravel.entity.HandPaint;
import com.torvomex.itravel.entity.Lodge;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.entity.Step;
import com.torvomex.itravel.entity.Track;
import com.torvomex.itravel.map.MapLoader;
import com.torvomex.itravel.service.FastAreaTrack;
import com.torvomex.itravel.service.FastInformation;
import com.torvomex.itravel.tools.BasicTravelPointHelper;
import com.torvomex.itravel.tools.DisplayHelper;
import com.torvomex.itravel.tools.GeoHelper;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.tools.service;
import com.torvomex.itravel.widget.ActionItemChild;
import com.torvomex.itravel.widget.FacilitiesWindow;
import com.torvomex.itravel.widget.MapSpotListLayer;
import com.torvomex.itravel.widget.OnStepChangeListener;
import com.torvomex.itravel.widget.QuickAction;
import com.torvomex.itravel.widget.StepChangeEvent;
import com.torvomex.itravel.widget.StepWindow;
import com.torvomex.itravel.widget.TourTipAction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FreehandMapActivity extends Activity implements
		View.OnClickListener {
	private static final String TAG = "FreehandMapActivity";
	/**
	 * Pixel band kept free at the bottom of the screen; spotListener pans the map when a chosen
	 * spot would fall inside it.
	 */
	private static final int NAV_BAR_HEIGHT = 90;
	/**
	 * Compared with Uri.getScheme() in extractParams; URIs with any other scheme leave id, lat,
	 * lng, tid, sid and offline at their defaults.
	 */
	private static final Object MAP_SCHEME = "itravel";
	/**
	 * Serves both as the context-menu group id for track items and as the left/top pixel bound in
	 * spotListener.
	 */
	private static final int EDGE = 0;
	/**
	 * Message code handled by uiHandler; the other codes are declared further down and 999 is used
	 * as a literal, so every value must stay distinct.
	 */
	private static final int STOPTOURTIP = 1;// 停止ActionTip
	protected FreehandMapLayout mapView;
	
	protected CurrentLocationOverlay myLocationOverlay;
	protected LayoutInflater inflater;
	protected View progressBar;
	private DisplayMetrics display;
	private MapSpotListLayer mapSpotLay;
	private StepWindow stepWindow;
	private Uri uri;

	private Context context;
	protected QuickAction currentPopup;
	/**
	 * Both are replaced on each redraw: itemizedOverlay by populateMap, fpOverlay by
	 * populateFacilities.
	 */
	private BasicItemizedOverlay itemizedOverlay, fpOverlay;// 人文景点蒙板、设施蒙板
	/**
	 * Holds the raw Spot objects from the "spot" entry of the service result; code here casts
	 * every element to Spot.
	 */
	private List<Object> listSpot;// 人文景点列表
	/**
	 * Assigned the same list reference as listSpot in getServiceData.
	 */
	private List<Object> listSpotClone;// 景点列表数据
	private List<Dining> listDining;// 各种设施
	private List<Lodge> listLodge;
	private List<Fpoint> listFpoint;
	private Track currentTrack;
	protected boolean offline = false;
	/**
	 * tid comes from the URI's track_id and is matched against track ids; trackIndex is a position
	 * in tracks, with -1 meaning no track chosen.
	 */
	private int tid = -1, trackIndex = -1;// tid为行迹id
	/**
	 * One BasicTravelPoint per Spot in listSpot; used to focus the URI's spot_id and to build
	 * currentTrackSpots.
	 */
	private List<BasicTravelPoint> spots;
	/**
	 * Cleared and refilled by convertSpotsInCurrentTrack; the location listener sorts it to find
	 * the nearest spot of the current track.
	 */
	private List<BasicTravelPoint> currentTrackSpots = new ArrayList<BasicTravelPoint>();
	private List<Track> tracks;
	protected String title, name, snote, img;
	private Timer timer;
	/**
	 * Keyed by Step.toString() for every step of every track loaded in getServiceData.
	 */
	private Map<String, Boolean> trackWithSpots;// 行迹包含的景点

	/**
	 * Set by map touches and non-move step changes.
	 */
	protected long lastEventTime = 0;
	/**
	 * Integer.MAX_VALUE and -1 mean the URI gave no value; sid other than -1 makes populateMap
	 * centre on that spot and open its popup.
	 */
	protected int lat = Integer.MAX_VALUE, lng = Integer.MAX_VALUE, sid = -1;

	protected Area area;
	protected int id;

	protected Button btnViewSatellite;
	protected Button btnRoute;
	protected ImageView imgTitle;
	private Button btnTypeChoice, btnSpotList;

	private int screenHeight, screenWidth;// 屏幕高度、宽度
	private FacilitiesWindow facilitiesWindow;
	/**
	 * Set by loadSpotListLay; until then the spot-list button shows a "retrieving" tip.
	 */
	private boolean loadSpotListSuccess = false;

	// 影响设施相应的变量
	private Map<String, CheckBox> FpointCK;// 设施Ck集合
	/**
	 * Facility type strings currently selected; renderFpoint draws only points whose type is
	 * listed.
	 */
	private List<String> listType;
	/**
	 * Which facility groups are drawn; set from preferences by loadDefaultFacilities and from the
	 * check boxes by selectFacilities.
	 */
	private boolean choiceDining = false, choiceLodge = false,
			choiceFpoint = false;

	/**
	 * When true, the next getServiceData applies the preference-based choices; selectFacilities
	 * sets it back to true.
	 */
	private boolean firstLoadFacilities = true;

	/**
	 * Both lifecycle hooks forward to the analytics agent so session time is tracked.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Order matters: init must run before the area check below, because it is init that reads
		// the "area" extra.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fmapui);
		context = getApplicationContext();
		// 获取到屏幕
		display = new DisplayMetrics();
		// These metrics bound the projected point in showQuickInfo and spotListener.
		getWindowManager().getDefaultDisplay().getMetrics(display);
		try {
			// 初始化地图
			mapView = (FreehandMapLayout) findViewById(R.id.fmap);
			// Returning false lets the map still handle the gesture; the touch only records the
			// time and hides the facility bubble.
			mapView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					lastEventTime = System.currentTimeMillis();
					hideBubble();
					return false;
				}
			});

			myLocationOverlay = new CurrentLocationOverlay(context, mapView);
			myLocationOverlay.setCenterOnCurrentLocation(false);
			// Feeds position fixes to locationListener, which moves the step window when auto
			// navigation is on.
			myLocationOverlay.registerLocationListener(locationListener);// 添加自动导航监听

			init();
			TextView txtTitle = (TextView) findViewById(R.id.txt_title);
			Button btnAreaDetail = (Button) findViewById(R.id.btn_area_detail);
			btnAreaDetail.setOnClickListener(this);
			btnSpotList = (Button) findViewById(R.id.btn_spot_list);
			btnSpotList.setOnClickListener(this);
			btnTypeChoice = (Button) findViewById(R.id.btn_type_choice);
			btnTypeChoice.setOnClickListener(this);
			ImageButton btnLocation = (ImageButton) findViewById(R.id.btnLocation);
			btnLocation.setOnClickListener(this);
			btnRoute = (Button) findViewById(R.id.btn_select_route);
			btnRoute.setOnClickListener(this);
			registerForContextMenu(btnRoute);

			btnViewSatellite = (Button) findViewById(R.id.btn_view_satellite);

			// With no "area" extra the satellite button gets no listener and the title stays
			// unset.
			if (area != null) {
				btnViewSatellite.setOnClickListener(this);
				txtTitle.setText(StringHelper.cut(area.getArea_name(), 9));
			}

			stepWindow = (StepWindow) findViewById(R.id.layoutStepWindow);
			// ACTION_MOVE events are ignored and return false, so dragging through steps does not
			// rebuild all overlays on every move.
			stepWindow.setOnStepChangeListener(new OnStepChangeListener() {

				public boolean onChange(StepChangeEvent event) {
					boolean ok = false;
					if (event.getAction() != MotionEvent.ACTION_MOVE) {
						lastEventTime = event.getEventTime();
						populateMap(null);
						ok = true;
					}
					return ok;
				}

			});

			// Opens spot details for a clicked step by a linear search of listSpot for the step's
			// spot id; negative indexes and unknown ids do nothing.
			stepWindow.setOnStepClickListener(new StepWindow.OnStepClickListener() {
				Spot spot;

				@Override
				public void onClick(int id, int index) {
					if (index >= 0) {
						spot = null;
						for (Object obj : listSpot) {
							Spot s = (Spot) obj;
							if (s.getSpot_id() == id) {
								spot = s;
								break;
							}
						}

						if (spot != null) {
							Intent intent = new Intent(getApplicationContext(),
									SpotLSDetailTabActivity.class);
							intent.putExtra("area", area);// 景点所属的地区
							intent.putExtra("spot", spot);
							startActivity(intent);
						}
					}
				}
			});

			mapSpotLay = (MapSpotListLayer) findViewById(R.id.spotList);
			facilitiesWindow = (FacilitiesWindow) findViewById(R.id.facilitiesWindow);

			// Offline mode skips the service and builds the map straight from the intent's area;
			// otherwise the task loads data and posts 999 itself.
			if (offline) {
				uiHandler.sendEmptyMessage(999);
			} else {
				new GetRemoteDataTask().execute();
			}

			// Must follow the mapView lookup, since the bubble is added as a child of the map
			// layout.
			initFPointBubble();

			/* 显示提示框 **/
			View v = btnRoute.findViewById(R.id.btn_select_route);
			// This runs before any uiHandler message is handled, because messages wait in the main
			// queue until onCreate returns, so LOAD_TRACK_SUCCESS can use tourTipAction.
			tourTipAction = new TourTipAction(v);

			Display dis = this.getWindowManager().getDefaultDisplay();
			screenWidth = dis.getWidth();
			screenHeight = dis.getHeight();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps a URI already stored by onNewIntent; otherwise takes the launching intent's data.
	 */
	public void init() {
		if (uri == null) {
			uri = getIntent().getData();
		}
		area = (Area) getIntent().getSerializableExtra("area");

		extractParams(uri);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		progressBar = inflater.inflate(R.layout.custom_progress, null);
		progressBar.setVisibility(View.GONE);
		// Progress bar height is three 40dp title bars minus 5 px, e.g. 40dp at density 1.5 is 60
		// px, giving 175 px.
		int titleHeight = DisplayHelper.dip2px(context, 40);
		addContentView(progressBar, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, titleHeight * 3 - 5));
	}

	private View bubble;

	/**
	 * The bubble starts with no geo point and alignment 8; onFacilityFocusChangeListener later
	 * sets its point and shows it.
	 */
	private void initFPointBubble() {
		bubble = this.getLayoutInflater().inflate(R.layout.pop_simple, null);
		// 对齐方式 8
		mapView.addView(bubble, new FreehandMapLayout.LayoutParams(
				FreehandMapLayout.LayoutParams.WRAP_CONTENT,
				FreehandMapLayout.LayoutParams.WRAP_CONTENT, null,
				8, 0, 0));
		bubble.setVisibility(View.GONE);
	}

	/**
	 * Only stores the new URI; it is read when init runs.
	 */
	public void onNewIntent(Intent newIntent) {
		uri = newIntent.getData();
		super.onNewIntent(newIntent);
	}

	/**
	 * Reads the step list of the track at trackIndex; called from LOAD_TRACK_SUCCESS only when
	 * currentTrack is set.
	 */
	protected void updateSteps() {
		List<Step> steps = tracks.get(trackIndex).getStep();
		if (steps != null && steps.size() == 0) {
		}
	}

	/**
	 * Opens the area details screen, passing the area in a Bundle; does nothing while area is
	 * null.
	 */
	protected void showDetails() {
		if (area != null) {
			Intent intent = new Intent(this, AreaDetailsTabActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("area", area);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Runs on the GetRemoteDataTask worker thread, so UI work is handed to uiHandler or
	 * runOnUiThread. Posted messages arrive in this order: track, facilities, spot list,
	 * has-spots, then 999 from doInBackground. If the call fails nothing is posted here and only
	 * 999 follows.
	 */
	protected void getServiceData() {
		FastInformation info = new FastInformation(this.getApplicationContext());
		CallResult callResult = info.getInfo(id, "A", "P", 1);
		// The result string must be exactly "OK"; any other value skips all loading.
		if (callResult != null && callResult.getResult().equals("OK")) {
			@SuppressWarnings("unchecked")
			Map<String, List<Object>> res = (Map<String, List<Object>>) callResult
					.getData();
			// 获取景点信息
			listSpot = res.get("spot");
			if (listSpot != null) {
				spots = new ArrayList<BasicTravelPoint>();
				for (Object obj : listSpot) {
					spots.add(new BasicTravelPoint((Spot) obj));
				}
			}

			// No copy is made, so both fields see the same list.
			listSpotClone = listSpot;

			List<Object> areas = res.get("area");
			if (areas != null && areas.size() > 0) {
				// The first area in the result replaces any area received from the intent.
				area = ((Area) areas.get(0));

				// 获取行迹信息
				FastAreaTrack fat = new FastAreaTrack(getApplicationContext());
				// Tracks are fetched only when the info call returned an area, using that area's
				// id.
				CallResult cr = fat.getAreaTrack(area.getArea_id());
				if (cr != null && cr.isSuccess()) {
					tracks = (List<Track>) cr.getData();
				}
				if (tracks != null && tracks.size() > 0) {
					trackWithSpots = new HashMap<String, Boolean>();
					for (int i = 0; i < tracks.size(); i++) {
						// The loop does not break, so if several tracks share tid the last one's
						// position becomes trackIndex.
						if (tracks.get(i).getTrack_id() == tid) {
							trackIndex = i;
						}

						List<Step> steps = tracks.get(i).getStep();
						for (int j = 0; j < steps.size(); j++) {
							this.trackWithSpots.put(
									steps.get(j).toString(), true);
						}
					}
					// Posted only when at least one track exists, so the route button stays
					// disabled for areas without tracks.
					uiHandler.sendEmptyMessage(LOAD_TRACK_SUCCESS);
				}

				listDining = area.getDining();
				listLodge = area.getLodge();
				listFpoint = area.getFpoint();
				// Facility lists come from the loaded area; the message wires the facility
				// window's confirm button.
				uiHandler.sendEmptyMessage(LOAD_FACILITIES_SUCCESS);
			}

			// Preference-based facility choices are applied only on the first load or after
			// selectFacilities resets the flag. They tick check boxes, so they run on the UI
			// thread, ahead of the messages below.
			if (firstLoadFacilities) {
				runOnUiThread(new Runnable() {
					public void run() {
						loadDefaultFacilities();// 加载Preference设定的数据
					}
				});
				firstLoadFacilities = false;
			}

			// Posted even when listSpot is null; the spot list layer then receives null.
			uiHandler.sendEmptyMessage(LOAD_SPOT_LIST_SUCCESS);
			if (listSpot != null && listSpot.size() != 0)
				uiHandler.sendEmptyMessage(HAVESPOT_SUCCESS);

		}
	}

	/**
	 * 从uri中提取地区参数
	 * 
	 * @param uri
	 */
	public void extractParams(Uri uri) {
		// A null argument falls back to the intent's data, so calls with a null uri still parse
		// the launching URI.
		if (uri == null) {
			uri = getIntent().getData();
		}

		if (uri != null && MAP_SCHEME.equals(uri.getScheme())) {
			String idStr = uri.getQueryParameter("id");
			// Blank parameters are skipped; a non-numeric value makes Integer.parseInt throw,
			// which reaches the catch in onCreate.
			if (idStr != null && idStr.trim().length() > 0) {
				this.id = Integer.parseInt(idStr);
			}
			String latStr = uri.getQueryParameter("lat");
			if (latStr != null && latStr.trim().length() > 0) {
				this.lat = Integer.parseInt(latStr);
			}
			String lngStr = uri.getQueryParameter("lng");
			if (lngStr != null && lngStr.trim().length() > 0) {
				this.lng = Integer.parseInt(lngStr);
			}
			String tidStr = uri.getQueryParameter("track_id");
			if (tidStr != null && tidStr.trim().length() > 0) {
				this.tid = Integer.parseInt(tidStr);
			}
			String sidStr = uri.getQueryParameter("spot_id");
			if (sidStr != null && sidStr.trim().length() > 0) {
				this.sid = Integer.parseInt(sidStr);
			}

			snote = uri.getQueryParameter("snote");
			name = uri.getQueryParameter("name");
			img = uri.getQueryParameter("img");
			title = uri.getQueryParameter("title");

			// Only the exact text "true" turns offline mode on.
			offline = "true".equals(uri.getQueryParameter("offline"));
			Log.d(TAG, "aid from url: " + this.id);
		}
	}

	/**
	 * Uses only the first hand-painted map of the area, names it after the area's short name and
	 * sets it with downloadLister. changeTrack runs before populateMap so the overlays reflect the
	 * chosen track. With no hand paint nothing is drawn.
	 */
	protected void initMap() {
		try {
			List<HandPaint> hps = area.getHandPaints();
			if (hps != null && hps.size() != 0) {
				HandPaint hp = hps.get(0);
				if (hp != null) {
					hp.setMap_Name(area.getArea_shortname());
					FreehandMap map = new FreehandMap(hp);
					mapView.setMap(map, downloadLister);
					changeTrack();
					populateMap(null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the progress bar before loading, then hides it after; doInBackground posts 999 so the
	 * map is built once the data is in place.
	 */
	protected class GetRemoteDataTask extends AsyncTask<String, Void, Void> {

		protected Void doInBackground(String... params) {
			getServiceData();
			Message msg = new Message();
			msg.what = 999;
			// arg1 is set but uiHandler's case 999 does not read it.
			msg.arg1 = 1;
			uiHandler.sendMessage(msg);
			return null;
		}

		protected void onPostExecute(Void result) {
			uiHandler.sendEmptyMessage(HIDDEN_PROGRESS_BAR);
		}

		protected void onPreExecute() {
			uiHandler.sendEmptyMessage(SHOW_PROGRESS_BAR);
		}
	}

	/**
	 * Clears the overlay list and re-adds, in order, my location, the nearest-spot indicator (auto
	 * navigation only), the track path, spots, step numbers and facilities. Each call creates new
	 * overlay objects, so it can be called again whenever track, step or facility choices change.
	 */
	protected void populateMap(GeoPoint geoPoint) {
		try {
			mapView.getOverlays().clear();
			myLocationOverlay.disableCompass();
			myLocationOverlay.enableMyLocation();
			mapView.getOverlays().add(myLocationOverlay);

			// 绑定最近景点到指北针
			if (stepWindow.getAutoNavEnabled()) {
				NearestTravelPointIndicatorOverlay nearestOverlay = new NearestTravelPointIndicatorOverlay(
						context, null, this.currentTrackSpots);
				// Each call with auto navigation on registers a new indicator as a location
				// listener.
				myLocationOverlay.registerLocationListener(nearestOverlay);
				mapView.getOverlays().add(nearestOverlay);
			}

			if (currentTrack != null) {
				NavigatorPathOverlay np = new NavigatorPathOverlay(context,
						currentTrack, true);
				mapView.getOverlays().add(np);
			}

			Drawable marker = context.getResources().getDrawable(
					R.drawable.ic_a_jingdianqita);
			itemizedOverlay = new BasicItemizedOverlay(marker, context);

			int count = 0;
			if (listSpot != null && listSpot.size() > 0) {
				for (int i = 0; i < listSpot.size(); i++) {

					final Spot spot = (Spot) listSpot.get(i);

					int latitude = spot.getLatitudeE6();
					int longitude = spot.getLongitudeE6();
					// A spot is skipped only when both coordinates are 0; one zero coordinate
					// still draws.
					if (latitude != 0 || longitude != 0) {
						final GeoPoint point = new GeoPoint(latitude, longitude);

						SpotOverlayItem overlayitem = new SpotOverlayItem(
								context, point, new BasicTravelPoint(spot,
										area.getArea_name()));

						itemizedOverlay.addOverlay(overlayitem);
						count++;
					}
				}
			}

			// An empty spot overlay is not added, so focus events come only from real items.
			if (count != 0) {
				itemizedOverlay.setOnFocusChangeListener(onFocusChangedListener);
				mapView.getOverlays().add(itemizedOverlay);
			}

			if (currentTrack != null) {
				int stepIndex = stepWindow.getStepIndex();
				StepNumberOverlay sp = new StepNumberOverlay(context,
						stepIndex, currentTrack, true);
				mapView.getOverlays().add(sp);

				// A step index of -1 means no step is selected, so the map is not moved.
				if (stepIndex >= 0) {
					Step step = stepWindow.getCurrentStep();
					GeoPoint stepPoint = new GeoPoint(step.getLatitudeE6(),
							step.getLongitudeE6());
					mapView.getController().animateTo(stepPoint);
				}
			}

			int currentZoomLevel = (int) mapView.getZoomLevel();
			populateFacilities(currentZoomLevel);

			// Centres on the URI's spot and opens its popup on every redraw while sid is set.
			if (this.sid != -1) {
				for (int i = 0; i < spots.size(); i++) {
					if (spots.get(i).getId() == this.sid) {
						BasicTravelPoint btp = spots.get(i);
						GeoPoint sgp = new GeoPoint(btp.getLatE6(), btp
								.getLngE6());
						mapView.getController().animateTo(sgp);

						SpotOverlayItem item = new SpotOverlayItem(context, sgp, btp);
						showQuickInfo(item);
						break;
					}
				}
			}
			mapView.postInvalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Divides by 3.6 and truncates, e.g. 36 gives 10 and 10 gives 2.
	 */
	protected int ms2md(int val) {
		return (int) (val / 3.6);
	}

	/**
	 * Opens the quick-info popup for whichever spot marker gains focus.
	 */
	private ItemizedOverlay.OnFocusChangeListener<OverlayItem> onFocusChangedListener = new ItemizedOverlay.OnFocusChangeListener<OverlayItem>() {
		public void onFocusChanged(ItemizedOverlay<OverlayItem> itemizedOverlay,
				final OverlayItem newFocus) {
			showQuickInfo(newFocus);
		}
	};

	/**
	 * Dismisses any open popup first, then builds a new one only if the item's projected point
	 * lies on screen, bounds inclusive. The item must be a BasicOverlayItem; any failure is
	 * printed and no popup shows.
	 */
	protected void showQuickInfo(final OverlayItem newFocus) {
		if (this.currentPopup != null) {
			this.currentPopup.dismiss();
		}

		try {
			if (newFocus != null) {
				FreehandMapLayout.Projection projection = mapView
						.getProjection();
				Point point = new Point();

				final GeoPoint currentPoint = newFocus.getPoint();
				projection.toPixels(currentPoint, point);
				if (point.x >= 0 && point.x <= display.widthPixels
						&& point.y >= 0 && point.y <= display.heightPixels) {
					BasicOverlayItem item = (BasicOverlayItem) newFocus;

					Drawable ico = item.getMarker(R.drawable.ic_a_jingquqita);
					final BasicTravelPoint btp = item.getTravelPoint();
					ActionItemChild first = new ActionItemChild();
					first.setTitle(StringHelper.cut(btp.getName(), 14));

					// 概要
					String shortNote = btp.getShortNote();
					// An empty or missing short note becomes a run of spaces rather than an empty
					// description.
					if (shortNote == null || shortNote.equals("")) {
						first
								.setDescription("                                                      ");
					} else {
						first.setDescription(StringHelper.cut(btp
								.getShortNote(), 35));
					}

					String url = btp.getImgUrl();

					first.setUrl(url);

					// The name field is read later by the directions listener, so it holds the
					// name of the most recently opened popup.
					name = btp.getName();
					first.setListenerImg(new PopupClickListener(btp,
							currentPoint));
					first.setListenerInfo(new PopupClickListener(btp,
							currentPoint));

					// Granularity value 3 gets no visit action; only value 1 gets a directions
					// action.
					int type = btp.getGranularity().getValue();
					first.setType(-9);
					if (type != 3) {
						first.setListenerAVisit(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								Intent intent = new Intent(context,AvisitMiddleActivity.class);
								intent.putExtra("BasicTravelPoint", btp);
								startActivity(intent);
							}

						});
					}

					name = btp.getName();

					// 路线导航
					if (type == 1) {
						// The destination is the name text appended as is to the query; the intent
						// names the maps app class explicitly, so if that app is missing,
						// startActivity throws and the toast is shown.
						first
								.setListenerGetDirection(new View.OnClickListener() {
									public void onClick(View v) {
										try {
											currentPopup.dismiss();
											String url = "http://ditu.google.cn/maps?daddr="
													+ name + "&hl=zh&t=m&";
											Log.d("travel", url);
											Intent i = new Intent(
													Intent.ACTION_VIEW, Uri
															.parse(url));
											i.addFlags(0);
											i
													.setClassName(
															"com.google.android.apps.maps",
															"com.google.android.maps.MapsActivity");
											startActivity(i);
										} catch (Exception e) {
											Toast msg = Toast
													.makeText(
															getApplicationContext(),
															R.string.goolgemap_tip,
															Toast.LENGTH_SHORT);
											msg.setGravity(Gravity.CENTER, 0, 0);
											msg.show();
										}
									}
								});
					}

					QuickAction qa = new QuickAction(mapView);
					qa.addActionItem(first);

					// Anchors the popup to the marker's size divided by screen density, e.g. a 48
					// px tall icon at density 1.5 gives a rect from (x, y-32) to (x+32, y).
					qa.show(new Rect(
							point.x,
							point.y
									- (int) (ico.getIntrinsicHeight() / display.density),
							point.x
									+ (int) (ico.getIntrinsicWidth() / display.density),
							point.y));

					this.currentPopup = qa;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only dismisses; currentPopup keeps its reference.
	 */
	protected void hideQuickInfo() {
		if (this.currentPopup != null) {
			this.currentPopup.dismiss();
		}
	}

	/**
	 * Each track becomes an item whose id and order equal its list position, which
	 * onContextItemSelected reads back as the new trackIndex; the current track is prefixed with
	 * an arrow. With no tracks a tip is shown and the menu stays empty.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId() == R.id.btn_select_route) {
			if (tracks == null || tracks.size() == 0) {
				UIHelper.showTip(context, R.string.route_no_tip);
			} else {
				for (int i = 0; i < tracks.size(); i++) {
					if (i == trackIndex) {
						menu.add(EDGE, i, i, "-->"
								+ tracks.get(i).getTrack_topic());
					} else {
						menu.add(EDGE, i, i, tracks.get(i).getTrack_topic());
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
	 * Picking the current track only reveals the step window; any other item switches track and
	 * redraws.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int index = item.getItemId();
		if (index != trackIndex) {
			trackIndex = index;
			changeTrack();
			populateMap(null);
		} else {
			if (stepWindow != null) {
				stepWindow.setVisibility(View.VISIBLE);
			}
		}

		return true;
	}

	/**
	 * Every click first hides the facility bubble.
	 */
	public void onClick(View v) {
		hideBubble();
		switch (v.getId()) {
		case R.id.btn_area_detail:
			if (area != null) {
				Intent intentd = new Intent(this, AreaDetailsTabActivity.class);
				intentd.putExtra("area", area);
				startActivity(intentd);
			}
			break;
		case R.id.btn_select_route:
			// A plain click opens the context menu registered for the route button in onCreate.
			btnRoute.showContextMenu();
			break;
		case R.id.btn_spot_list: { // 地图景点列表
			// The spot list and the step window toggle opposite each other; the step window
			// returns only when a track is chosen.
			if (loadSpotListSuccess) {
				if (listSpot != null) {
					if (mapSpotLay.isShowLayer()) {
						mapSpotLay.hiddenLayer();
						if (trackIndex != -1)
							stepWindow.show();
					} else {
						mapSpotLay.showLayer();
						stepWindow.hide();
					}
				} else {
					UIHelper.showTip(this, R.string.map_spot_tips);

				}
			} else {
				UIHelper.showTip(this, R.string.retrieving_tip);
			}
			break;
		}
		case R.id.btn_view_satellite: { // 卫星图
			// Builds a URI for the map factory's scheme with map type 2; track_id carries
			// trackIndex and spot_id is fixed at 0. Null snote, img or title are formatted as the
			// text "null".
			String aurl = String
					.format(
							"%s?map_type=%d&id=%d&lat=%d&lng=%d&snote=%s&img=%s&title=%s&enterType=%s&track_id=%d&spot_id=%d",
							MapLoader.getMapFactory(getApplicationContext())
									.getScheme(), 2,
							id, area.getLatitudeE6(), area.getLongitudeE6(),
							snote, img, title, "1", trackIndex, 0);
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(aurl));
			startActivity(intent);
			break;
		}
		case R.id.btnLocation: { // 中心点
			// calcBestCenter returns null when no usable position exists, in which case the map
			// does not move.
			GeoPoint gp = calcBestCenter();
			if (gp != null) {
				mapView.getController().animateTo(gp);
			}
			break;
		}
		case R.id.btn_type_choice: {

			// Mirrors the spot-list toggle for the facilities window.
			if (facilitiesWindow.isShow()) {
				facilitiesWindow.hide();
				if (trackIndex != -1)
					stepWindow.show();
			} else {
				facilitiesWindow.show();
				stepWindow.hide();
			}
			break;
		}
		}
	}

	/**
	 * Safe to call before initFPointBubble runs because of the null check.
	 */
	private void hideBubble() {
		if (bubble != null)
			bubble.setVisibility(View.GONE);
	}

	/* 加载地图旁边的景点列表数据 **/
	private void loadSpotListLay() {
		// Marks the list as loaded so the spot-list button stops showing the retrieving tip.
		mapSpotLay.setVisibility(View.VISIBLE);
		mapSpotLay.loadSpotListData(listSpot, area, this.spotListener);
		this.loadSpotListSuccess = true;
	}

	/* 景点列表点击响应事件 **/
	AdapterView.OnItemClickListener spotListener = new AdapterView.OnItemClickListener() {
		// Hides the list and focuses the chosen spot. Spots at (0,0) or an empty spot overlay end
		// it early. Panning or zooming sets a 1000 ms delay before the popup, e.g. on an 800 px
		// tall screen any y above 710 pans first. The popup opens only once the point is on
		// screen.
		public void onItemClick(AdapterView<?> parent, View view, int location,
				long rowId) {
			mapSpotLay.hiddenLayer();
			if (itemizedOverlay == null || itemizedOverlay.size() == 0) {
				return;
			}

			Spot spot = mapSpotLay.getSpot(location);

			if (spot == null)
				return;

			final OverlayItem newFocus = itemizedOverlay.getItemById(spot
					.getSpot_id());
			Point p = new Point();

			FreehandMapLayout.Projection prj = mapView.getProjection();
			if (spot.getLatitudeE6() == 0 && spot.getLongitudeE6() == 0) {
				return;
			}
			final GeoPoint gp = new GeoPoint(spot.getLatitudeE6(), spot
					.getLongitudeE6());
			prj.toPixels(gp, p);
			int delay = 0;

			// 检测是否需要移动地图
			if (p.x < EDGE || p.x > display.widthPixels || p.y < EDGE
					|| p.y > display.heightPixels - NAV_BAR_HEIGHT) {
				mapView.getController().animateTo(gp);
				delay = 1000;
			}

			// 检测是否需要放大地图
			if (spot.getGrade() > mapView.getZoomLevel()) {
				mapView.getController().setZoom(spot.getGrade());
				delay = 1000;
			}

			// The Thread object is only used as a Runnable; postDelayed runs its run() on the main
			// thread and the thread is never started.
			uiHandler.postDelayed(new Thread() {
				public void run() {
					/** 显示pop提示 **/
					showQuickInfo(newFocus);
				}
			}, delay);
		}
	};

	/**
	 * Created while the activity is constructed on the main thread, so messages posted from the
	 * worker thread and timer are handled there.
	 */
	Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOPTOURTIP: {
				// Stops the timer that keeps posting this message and hides the tour tip.
				timer.cancel();
				tourTipAction.dismiss();
				break;
			}
			// Sent only when the spot list is non-empty; enables the four buttons.
			case HAVESPOT_SUCCESS: {
				btnViewSatellite.setEnabled(true);
				btnSpotList.setEnabled(true);
				btnRoute.setEnabled(true);
				btnTypeChoice.setEnabled(true);
				break;
			}
			case LOAD_FACILITIES_SUCCESS: {
				btnTypeChoice.setEnabled(true);
				// Wires the confirm button only after facilities exist, so confirming always has
				// lists to redraw.
				facilitiesWindow.getBtnMFConfrim().setOnClickListener(listener);
				break;
			}
			case LOAD_TRACK_SUCCESS: {

				try {
					btnRoute.setEnabled(true);
					if (currentTrack != null) {
						updateSteps();
						stepWindow.setData(currentTrack);
					}

					if (tracks != null && tracks.size() > 0) {
						// The tip is shown here and a timer started on a new thread ticks every
						// 1000 ms from now; taskTimer posts STOPTOURTIP about three seconds later.
						tourTipAction.show();
						// 开启子线程，计时后消失
						new Thread() {
							public void run() {
								timer = new Timer();
								timer.schedule(new taskTimer(), 0, 1000);
							}
						}.start();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
			// Reached both in offline mode from onCreate and after a remote load or facility
			// confirmation.
			case 999: {
				initMap();
				break;
			}
			case LOAD_SPOT_LIST_SUCCESS: {
				loadSpotListLay();
				break;
			}
			case SHOW_PROGRESS_BAR: {
				progressBar.setVisibility(View.VISIBLE);
				break;
			}
			case HIDDEN_PROGRESS_BAR: {
				progressBar.setVisibility(View.GONE);
				break;
			}
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};
	/**
	 * Saves the area and the finished hand paint to the local database, stamping the update time
	 * as yyyyMMdd of today. The toast appears only for remote downloads; database failures are
	 * logged and not shown.
	 */
	protected FreehandOverlay.OnDownloadListener downloadLister = new FreehandOverlay.OnDownloadListener() {

		public void onFinished(HandPaint hp, boolean fromRemote) {
			try {
				HandMapManager hm = new HandMapManager(context);
				hm.add_Area(area);
				hp.setUpdateTime(new SimpleDateFormat("yyyyMMdd")
						.format(new Date()));
				hm.addCompletedHandPaint(hp);

				if (fromRemote) {
					Toast.makeText(getApplicationContext(),
							R.string.hand_download_finish_tip,
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				Log.e(TAG, "Save into database failed!" + e.getMessage());
			}
		}
	};
	/**
	 * Codes 1, 4, 5, 6, 8, 11, 12 and 999 share one handler, so a new code must not reuse any of
	 * them.
	 */
	private static final int HIDDEN_PROGRESS_BAR = 12;// 隐藏ProgressBar
	private static final int LOAD_TRACK_SUCCESS = 4;

	private static final int LOAD_FACILITIES_SUCCESS = 5;
	private static final int LOAD_SPOT_LIST_SUCCESS = 6;
	private static final int SHOW_PROGRESS_BAR = 11;
	private static final int HAVESPOT_SUCCESS = 8;

	// 自动行迹导航相关代码
	private LocationListener locationListener = new LocationListener() {

		// Only onLocationChanged acts; the provider and status callbacks are left empty.
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {
			// With auto navigation on, finds the current track spot nearest the fix and moves the
			// step window to the step for it; nothing happens when it is already the current step.
			if (stepWindow.getAutoNavEnabled()) {
				try {
					GeoPoint center = new GeoPoint(location.getLatitude(),
							location.getLongitude());
					List<BasicTravelPoint> tmp = BasicTravelPointHelper
							.sortByDistance(center, currentTrackSpots);

					// An empty currentTrackSpots list means no track spots, so the step is left
					// unchanged.
					if (tmp.size() > 0) {
						int nearestId = tmp.get(0).getId();
						Step step = stepWindow.getCurrentStep();
						if (step == null || step.getSpot_id() != nearestId) {
							int stepIndex = -1;
							// No break, so if the nearest spot appears in several steps the last
							// one is selected.
							for (int i = 0; i < currentTrack.getStep().size(); i++) {
								if (currentTrack.getStep().get(i).getSpot_id() == nearestId) {
									stepIndex = i;
								}
							}
							if (stepIndex != -1) {
								stepWindow.setStepIndex(stepIndex);
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	};

	// 切换当前行迹
	private void changeTrack() {
		// Returns without change when no track is chosen or tracks were not loaded.
		if (trackIndex == -1 || tracks == null
				|| tracks.get(trackIndex) == null) {
			return;
		}
		try {
			currentTrack = tracks.get(trackIndex);
			stepWindow.setData(currentTrack);
			convertSpotsInCurrentTrack();
			// The step window is shown only if it was GONE, leaving a hidden-but-invisible state
			// untouched.
			if (stepWindow.getVisibility() == View.GONE) {
				stepWindow.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void convertSpotsInCurrentTrack() {
		currentTrackSpots.clear();
		for (Step step : currentTrack.getStep()) {
			for (BasicTravelPoint obj : spots) {
				// Walks the steps in order and adds every matching spot, so the result follows
				// track order and a spot visited twice appears twice.
				if (step.getSpot_id() == obj.getId()) {
					currentTrackSpots.add(obj);
				}
			}
		}
	}

	/* 根据参数加载勾选项 **/
	private void loadDefaultFacilities() {
		// Must run on the UI thread since it ticks check boxes. Index 0 is dining, 1 is lodge, and
		// each later index i maps to facility value 1L << (i - 2), e.g. i = 4 gives 4. Values
		// FacilityType does not know are skipped.
		if (this.facilitiesWindow != null) {
			this.FpointCK = facilitiesWindow.getCkFpoint();
			this.listType = new ArrayList<String>();

			boolean[] checkedFacilities = SettingsActivity
					.getFacilitiesCheckedStatus(context);
			if (checkedFacilities[0]) {
				facilitiesWindow.getCkDining().setChecked(true);
				choiceDining = true;
				Log.d(TAG, "dining checked.");
			}
			if (checkedFacilities[1]) {
				facilitiesWindow.getCkLodge().setChecked(true);
				choiceLodge = true;
				Log.d(TAG, "lodge checked.");
			}
			for (int i = 2; i < checkedFacilities.length; i++) {
				if (checkedFacilities[i]) {
					long val = (1L << (i - 2));
					FacilityType ft = FacilityType.parseFP(val);
					if (ft != FacilityType.UNKNOWN) {
						// The check-box map is keyed by facility type string; a type missing from
						// it would throw a NullPointerException here.
						FpointCK.get(ft.getType()).setChecked(true);
						choiceFpoint = true;
						listType.add(ft.getType());
						Log.d(TAG, ft.getType() + " checked.");
					}
				}
			}
		}
	}

	/**
	 * Confirm applies the check boxes, then posts 999 so initMap rebuilds the map with the new
	 * facility flags.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			selectFacilities();
			uiHandler.sendEmptyMessage(999);
		}
	};

	/* 选择设施，更新地图 **/
	private void selectFacilities() {
		// Builds the preference bitmask loadDefaultFacilities reads back: bit 24 dining, bit 25
		// lodge, bit 26 for any known facility type, plus each type's own value. E.g. dining and
		// lodge alone give 16777216 | 33554432 = 50331648, stored as its decimal string.
		long res = 0L;
		firstLoadFacilities = true;
		facilitiesWindow.hide();
		mapView.setClickable(true);
		this.listType = new ArrayList<String>();
		choiceFpoint = false;
		if (facilitiesWindow.getCkDining().isChecked()) {
			choiceDining = true;
			res = res | (1L << 24);
		} else {
			choiceDining = false;
		}
		if (facilitiesWindow.getCkLodge().isChecked()) {
			choiceLodge = true;
			res = res | (1L << 25);
		} else {
			choiceLodge = false;
		}

		// Every checked key enters listType, but only known types set bits or turn choiceFpoint
		// on.
		for (Object keyCk : FpointCK.keySet().toArray()) {
			if (FpointCK.get(keyCk).isChecked()) {
				this.listType.add(keyCk.toString());

				FacilityType ft = FacilityType.parse(keyCk.toString());
				if (ft != FacilityType.UNKNOWN) {
					res = res | ft.getValue();
					choiceFpoint = true;
				}
			}
		}
		if (choiceFpoint) {
			res = res | (1L << 26);
		}

		SettingsActivity.setFacilities(context, String.valueOf(res));
	}

	private void populateFacilities(int currentZoomLevel) {
		int count = 0;

		Drawable defaultMarker = context.getResources().getDrawable(
				R.drawable.ic_f_peitaosheshiqita);
		// A fresh overlay each call holds dining, lodge and facility points together; it is added
		// only if it has at least one item.
		fpOverlay = new BasicItemizedOverlay(defaultMarker, this);

		count += renderDining();
		count += renderLodge();
		count += renderFpoint();

		if (count != 0) {
			fpOverlay.setOnFocusChangeListener(onFacilityFocusChangeListener);
			mapView.getOverlays().add(fpOverlay);
		}
	}

	private int renderDining() {
		int count = 0;
		// Dining coordinates are used directly as E6 values, while lodge and facility points go
		// through GeoHelper.ms2md.
		if (choiceDining) {
			if (listDining == null || listDining.size() == 0) {
				return count;
			}

			GeoPoint point = null;
			DinningOverlayItem overlayitem = null;
			for (Dining dining : listDining) {
				final Dining poi = dining;

				int latitude = poi.getLatitudeE6();
				int longitude = poi.getLongitudeE6();
				if (!(latitude == 0 && longitude == 0)) {
					point = new GeoPoint(latitude, longitude);
					overlayitem = new DinningOverlayItem(this, point, new BasicTravelPoint(poi));
					fpOverlay.addOverlay(overlayitem);
					count++;
				}
			}
		}
		return count;
	}

	private int renderLodge() {
		int count = 0;

		if (choiceLodge) {
			if (listLodge == null || listLodge.size() == 0) {
				return count;
			}

			GeoPoint point = null;
			LodgeOverlayItem overlayitem = null;
			for (Lodge lodge : listLodge) {
				final Lodge poi = lodge;

				// Points whose converted coordinates are both 0 are skipped, as for dining.
				int latitude = GeoHelper.ms2md(poi.getLatitude());
				int longitude = GeoHelper.ms2md(poi.getLongitude());

				if (!(latitude == 0 && longitude == 0)) {
					point = new GeoPoint(latitude, longitude);
					overlayitem = new LodgeOverlayItem(this, point, new BasicTravelPoint(poi));
					fpOverlay.addOverlay(overlayitem);
					count++;
				}
			}
		}

		return count;
	}

	private int renderFpoint() {
		int count = 0;

		if (choiceFpoint) {
			if (listType == null || listType.size() == 0
					|| listFpoint == null || listFpoint.size() == 0) {
				return count;
			}

			GeoPoint point = null;
			FPointOverlayItem overlayitem = null;
			for (Fpoint fp : listFpoint) {
				final Fpoint poi = fp;
				String fpointStr = poi.getFpoint_type();

				// A point is added once for each entry of listType equal to its type string.
				for (String type : listType) {
					if (type.equals(fpointStr)) {

						int latitude = GeoHelper.ms2md(poi.getLatitude());
						int longitude = GeoHelper.ms2md(poi.getLongitude());

						if (!(latitude == 0 && longitude == 0)) {
							point = new GeoPoint(latitude, longitude);

							overlayitem = new FPointOverlayItem(this, point, new BasicTravelPoint(poi));
							fpOverlay.addOverlay(overlayitem);
							count++;
						}
					}
				}
			}
		}

		return count;
	}

	/**
	 * Moves the shared bubble to the focused facility by setting its layout geo point, fills the
	 * title and hides the text line when the snippet is null or empty. A null focus leaves the
	 * bubble hidden.
	 */
	private final ItemizedOverlay.OnFocusChangeListener onFacilityFocusChangeListener = new ItemizedOverlay.OnFocusChangeListener() {

		@Override
		public void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus) {
			hideBubble();

			if (newFocus != null) {
				FreehandMapLayout.LayoutParams params = (FreehandMapLayout.LayoutParams) bubble
						.getLayoutParams();
				params.geoPoint = newFocus.getPoint();

				TextView title = (TextView) bubble
						.findViewById(R.id.bubbleTitle);
				title.setText(newFocus.getTitle());

				TextView desc = (TextView) bubble.findViewById(R.id.bubbleText);
				if (newFocus.getSnippet() == null
						|| newFocus.getSnippet().length() == 0) {
					desc.setVisibility(View.GONE);
				} else {
					desc.setVisibility(View.VISIBLE);
					desc.setText(newFocus.getSnippet());
				}

				// updateViewLayout must follow the params change for the new geo point to take
				// effect.
				mapView.updateViewLayout(bubble, params);

				bubble.setVisibility(View.VISIBLE);
			}

		}
	};

	/**
	 * 计算屏幕最佳中心点
	 * 
	 * @return
	 */
	private GeoPoint calcBestCenter() {
		// Returns null when the shared location's latitude is exactly 0 or the user lies outside
		// the hand map.
		GeoPoint point = null;

		if (service.myLocation.getLatitude() == 0) {
			return point;
		}

		GeoPoint userPoint = new GeoPoint(service.myLocation.getLatitude(),
				service.myLocation.getLongitude());
		FreehandMapLayout.Projection prj = mapView.getProjection();
		FreehandMap map = mapView.getMap();

		if (!map.hitTest(userPoint)) {
			return point;
		}

		int windowWidth = screenWidth;
		// Usable height subtracts 38 + 62 + 80 = 180 px of bars, e.g. 800 gives 620.
		int windowHeight = screenHeight - 38 - 62 - 80;

		Rect r = mapView.getScreenRect(null);
		Point pu = prj.toMapPixels(userPoint, null);
		Point plt = prj.toMapPixels(map.getLeftTop(), null);
		Point prb = prj.toMapPixels(map.getRightBottom(), null);
		Point plb = new Point(plt.x, prb.y);
		Point prt = new Point(prb.x, plt.y);
		Point handMapCenter = new Point(plt.x + map.getWidth() / 2,
				plt.y + map.getHeight() / 2);

		// 判断当前是否全屏
		if (r.width() <= windowWidth && r.height() <= windowHeight) {

			// When the map fits in the window, the result uses the map's centre x and half its
			// height as y.
			point = (GeoPoint) prj.fromPixels(handMapCenter.x, map.getHeight()
					/ 2);
		} else {
			// Shifts the map's corner points so the user lands at the window centre; ld, rd, td
			// and bd then measure each edge against the window, and their signs pick the branch.
			int daltaX = windowWidth / 2 - pu.x;
			int daltaY = windowHeight / 2 - pu.y;

			plt.offset(daltaX, daltaY);
			prb.offset(daltaX, daltaY);
			plb.offset(daltaX, daltaY);
			prt.offset(daltaX, daltaY);

			int ld = plt.x, rd = prb.x - windowWidth, td = plt.y, bd = prb.y
					- windowHeight;

			// All checks are strict, so any edge distance of exactly 0 falls to the final branch.
			if (ld > 0 && rd > 0 && td > 0 && bd > 0) {
				point = (GeoPoint) prj
						.fromPixels(pu.x + plt.x, pu.y + plt.y);
			} else if (ld > 0 && rd > 0 && td < 0 && bd < 0) {
				point = (GeoPoint) prj.fromPixels(pu.x + plt.x, pu.y
						- (windowHeight - prb.y));

			} else if (ld < 0 && rd < 0 && td > 0 && bd > 0) {
				point = (GeoPoint) prj.fromPixels(pu.x - (windowWidth - prb.x),
						pu.y + plt.y);
			} else if (ld < 0 && rd < 0 && td < 0 && bd < 0) {
				point = (GeoPoint) prj.fromPixels(pu.x - (windowWidth - prb.x),
						pu.y - (windowHeight - prb.y));
			}
			// 一侧在屏幕以内
			else if (ld > 0 && rd > 0 && td > 0 && bd < 0) {
				point = (GeoPoint) prj
						.fromPixels(pu.x + (windowWidth - plt.x), pu.y);
			} else if (ld < 0 && rd < 0 && td > 0 && bd < 0) {
				point = (GeoPoint) prj.fromPixels(pu.x - (windowWidth - prb.x),
						pu.y);
			} else if (ld > 0 && rd < 0 && td < 0 && bd > 0) {
				point = (GeoPoint) prj.fromPixels(pu.x, pu.y
						- (windowHeight - prb.y));
			} else if (ld > 0 && rd < 0 && td > 0 && bd > 0) {
				point = (GeoPoint) prj
						.fromPixels(pu.x, pu.y + (windowHeight - prb.y));
			}
			// 一侧超出屏幕外
			else if (ld < 0 && rd > 0 && td < 0 && bd < 0) {
				point = (GeoPoint) prj.fromPixels(pu.x, pu.y
						- (windowHeight - prb.y));
			} else if (ld < 0 && rd > 0 && td > 0 && bd > 0) {
				point = (GeoPoint) prj.fromPixels(pu.x, pu.y + plt.y);
			} else if (ld < 0 && rd < 0 && td < 0 && bd > 0) {
				point = (GeoPoint) prj.fromPixels(pu.x - (windowWidth - prb.x),
						pu.y);
			} else {
				// Default case: centres on the user's own pixel position.
				point = (GeoPoint) prj.fromPixels(pu.x, pu.y);
			}
		}

		return point;
	}

	private TourTipAction tourTipAction;// tour tip 框

	/**
	 * Counts down from 2 on each run; at one tick per second it posts STOPTOURTIP on the fourth
	 * run, about three seconds after start.
	 */
	class taskTimer extends TimerTask {

		private int i = 2;

		public void run() {
			// It keeps posting each second until the handler cancels the timer.
			if (i >= 0) {
				i--;
			} else {
				uiHandler.sendEmptyMessage(STOPTOURTIP);
			}
		}
	}

	class PopupClickListener implements View.OnClickListener {

		private BasicTravelPoint btp;

		private GeoPoint currentPoint;

		/**
		 * Fills a missing short note or image URL from the URI's snote and img by changing the
		 * passed point itself.
		 */
		PopupClickListener(BasicTravelPoint btp,
				final GeoPoint currentPoint) {
			this.btp = btp;
			if (this.btp.getShortNote() == null) {
				this.btp.setShortNote(snote);
			}
			if (this.btp.getImgUrl() == null) {
				this.btp.setImgUrl(img);
			}
			this.currentPoint = currentPoint;
		}

		/**
		 * Closes the popup, then opens area details for granularity 1 or spot details for 2; any
		 * other value does nothing.
		 */
		@Override
		public void onClick(View v) {

			hideQuickInfo();

			final Context ctx = FreehandMapActivity.this;

			switch (btp.getGranularity().getValue()) {
			case 1: {
				Intent intent = new Intent(context,
						AreaDetailsTabActivity.class);

				// The area passed on carries only the point's id and name.
				Area a = new Area();
				a.setArea_id(btp.getId());
				a.setArea_name(btp.getName());
				intent.putExtra("area", a);
				ctx.startActivity(intent);
				break;
			}
			case 2: {
				Intent intent = new Intent(FreehandMapActivity.this,
						SpotLSDetailTabActivity.class);
				intent.putExtra("area", area);
				// The point's data must be a Spot for granularity 2, or the cast throws.
				intent.putExtra("spot", (Spot)btp.getData());
				ctx.startActivity(intent);
				break;
			}

			}
		}
	}
}
