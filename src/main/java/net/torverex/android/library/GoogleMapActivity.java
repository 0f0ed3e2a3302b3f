/*
 * Hosts a Google MapView for the control views and implements MapControlInterface so they can
 * zoom, recenter, count on-screen POIs and place marker views through it. onCreate inflates the
 * layout and installs a static handler. onResume runs init once, and again whenever the current
 * city id changes while TabsActivity.isAround is false; the handler reruns init when
 * ActivityTool.Mode changes. init clears the map's child views and shows one of three control
 * views according to the intent's "name" extra and TabsActivity.isCopetitiveProduct; key, pause
 * and POI calls then go to whichever view that choice made active. The screen size from setWindow
 * and the title bar height bound every on-screen check.
 */
package net.torverex.android.library;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Projection;
import com.fenmeto.jni.vsapiPoi;

import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.entity.Spot;
import net.torverex.android.library.logic.ProjectManager;
import net.torverex.android.library.maputils.CPoint;
import net.torverex.android.library.maputils.MapUtil;
import net.torverex.android.library.maputils.PoiOverlay_google;
import net.torverex.android.library.service.service;
import net.torverex.android.library.util.ActivityTool;
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.util.Util;
import net.torverex.android.library.widget.MapControlInterface;
import net.torverex.android.library.widget.MapControlView;
import net.torverex.android.library.widget.ProductsMapControlView;
import net.torverex.android.library.widget.TrMapControlView;

public class GoogleMapActivity extends MapActivity implements MapControlInterface{
	public static final String TAG = "GoogleMapActivity";
	private MapView mapView;
	public MapControlView myview;
	private OnZoomedListener myZoomListener = null;
	private OnMyTouchListener myTouchListener = null;
	private ImageView map_center;
	private int widthPixels;
	private int heightPixels;
	private List<Spot> spots = new ArrayList<Spot>();
	private ProductsMapControlView productsMapControlView;
	private TrMapControlView trControlview;
	/**
	 * Assigned in onCreate; handleMessage reacts to what == msg_id (17) by rerunning init if the
	 * mode changed, and to what == 1 by moving the map to the user's position.
	 */
	public static Handler handler;
	public static final int msg_id = 17;
	Drawable poiDrawable;
	PoiOverlay_google poiOverlay;
	private Spot spot;
	private String name = "";
	private double latitude;
	private double longitude;
	/**
	 * Starts at -1, so the first msg_id message reruns init unless ActivityTool.Mode is also -1.
	 */
	private int mode = -1;
	private MyLocationOverlay myLocationOverlay;
	/**
	 * View id given to the centre marker so findViewById can find it, either to remove it or to
	 * avoid adding it twice.
	 */
	private static final int Map_center_id = 18;
	/**
	 * Lets onResume run init only on the first resume; later resumes rerun it only on a city
	 * change.
	 */
	boolean first = true;
	private Animation poiShowAnimation;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!Util.isAppDead(this)) {

			setContentView(R.layout.googlemap);
			myview = (MapControlView) findViewById(R.id.ControlView);
			mapView = (MapView) findViewById(R.id.mapview);
			trControlview = (TrMapControlView) findViewById(R.id.TrControlView);
			productsMapControlView = (ProductsMapControlView) findViewById(R.id.productsMapControlView1);
			mapView.setOnTouchListener(new MyOnTouchListener());
			poiShowAnimation = AnimationUtils.loadAnimation(this, R.anim.map_poi_show);
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == msg_id) {
						// Skips the re-init once the activity is finishing.
						if (GoogleMapActivity.this != null&& !(GoogleMapActivity.this.isFinishing())) {

							if (ActivityTool.Mode != mode) {
								mode = ActivityTool.Mode;
								init();
							}
						}
					} else if (msg.what == 1) {
						// Prefers the overlay's own fix; otherwise falls back to
						// service.myLocation, and does nothing when neither is known.
						if (myLocationOverlay != null && null
								!= myLocationOverlay.getMyLocation()) {
							// The centre marker is taken off the map before animating to the
							// overlay's own fix.
							View iam = mapView
									.findViewById(Map_center_id);
							if (iam != null) {
								mapView.removeView(iam);
							}
							mapView.getController().animateTo(
									myLocationOverlay.getMyLocation());
						} else if (service.myLocation != null) {
							// Degrees become integer microdegrees, truncated by the cast: 31.2304
							// becomes 31230400.
							GeoPoint location = new GeoPoint(
									(int) (service.myLocation.getLatitude() * 1E6),
									(int) (service.myLocation.getLongitude() * 1E6));
							// The marker is built only when none exists, so an existing marker
							// keeps its earlier anchor point.
							if (map_center == null) {
								map_center = new ImageView(
										GoogleMapActivity.this);
								map_center
										.setBackgroundResource(R.drawable.map_center_icon);
								map_center.setLayoutParams(new MapView.LayoutParams(
										MapView.LayoutParams.WRAP_CONTENT,
										MapView.LayoutParams.WRAP_CONTENT, location,
										Gravity.BOTTOM));
								map_center.setId(Map_center_id);
							}
							mapView.getController().animateTo(location);
						}
					}
				}
			};
		}
	}

	@Override
    public void onResume() {
		super.onResume();
		if (!Util.isAppDead(this)) {
			if (first) {
				first = false;
				init();
			}
			// A change of city is picked up only outside the around tab; cityId keeps the last id
			// seen, so init reruns once per change.
			if (!TabsActivity.isAround){
				if(cityId != ProjectManager.getMyCity().id){
					cityId = ProjectManager.getMyCity().id;
					init();
					Log.e("init","init");
				}
			}
		}
	}
	/**
	 * Initialised when the activity object is constructed, before onCreate, so the first onResume
	 * compares against the city that was current at that time.
	 */
	int cityId = ProjectManager.getMyCity().id;
	public void init() {
		// Drops all marker views, including the centre marker, before the control view rebuilds
		// its content.
		if (mapView != null && mapView.getChildCount() != 0) {
			mapView.removeAllViews();
		}
		// Reads the spot passed in the intent; missing coordinates default to 0 and a missing name
		// leaves name null.
		name = this.getIntent().getStringExtra("name");
		latitude = this.getIntent().getDoubleExtra("latitude", 0);
		longitude = this.getIntent().getDoubleExtra("longitude", 0);
		spot = new Spot();
		spot.setab_name(name);
		spot.setEntryPoint(new net.torverex.android.library.geo.GeoPoint(
				latitude, longitude));
		// A non-null "name" extra selects the single-spot view in place of the main control view;
		// in that case productsMapControlView's visibility is left as it was.
		if (name != null) {
			trControlview.setVisibility(View.VISIBLE);
			myview.setVisibility(View.GONE);
			trControlview.set(spot);
			trControlview.setControl(this);
		} else if (TabsActivity.isCopetitiveProduct) {
			productsMapControlView.setVisibility(View.VISIBLE);
			myview.setVisibility(View.GONE);
			productsMapControlView.setControl(this, this);
		} else {
			productsMapControlView.setVisibility(View.GONE);
			myview.setVisibility(View.VISIBLE);
			myview.setControl(this, this);
		}
	}

	/**
	 * Counts POIs whose projected pixel falls inside the window minus a title-bar-high band at top
	 * and bottom: with a 480x800 window and a 60 px title, x must lie in 0..480 and y in 60..740.
	 * With ProjectConfig.map_poisOpen false it checks the map's child views, whose tags must be
	 * CPoint or null; otherwise it checks the overlay items, and it returns 0 when no overlay
	 * exists.
	 */
	private int getPoiVisibleCount() {
		int count = 0;
		if(!ProjectConfig.map_poisOpen){
			for (int i = 0; i < mapView.getChildCount(); i++) {
				CPoint cPoint = (CPoint) mapView.getChildAt(i).getTag();
				if (cPoint != null) {
					GeoPoint geoPoint = new GeoPoint(
							(int) (cPoint.getLatitude() * 1E6),
							(int) (cPoint.getLongitude() * 1E6));
					Projection projection = mapView.getProjection();
					Point point = new Point();
					projection.toPixels(geoPoint, point);
					if (point.x >= 0
							&& point.x <= widthPixels
							&& point.y >= 0 + myview.title_view.getHeight()
							&& point.y <= heightPixels
									- myview.title_view.getHeight()) {
						count++;
					}
				}
			}
		}else if(poiOverlay!=null&&poiOverlay.items!=null){
			for(int i=0;i<poiOverlay.items.size();i++){
				GeoPoint geoPoint= poiOverlay.items.get(i).getPoint();
				Projection projection = mapView.getProjection();
				Point point = new Point();
				projection.toPixels(geoPoint, point);
				if (point.x >= 0
						&& point.x <= widthPixels
						&& point.y >= 0 + myview.title_view.getHeight()
						&& point.y <= heightPixels
								- myview.title_view.getHeight()) {
					count++;
				}
			}
		}

		Log.i(TAG,"当前屏幕可看到" + count + "个POI");
		return count;
	}
	
	/**
	 * Passes the point to MapUtil.getRectifyPoint and converts the corrected degrees back to
	 * microdegree integers.
	 */
	public GeoPoint getConverter(GeoPoint geoPoint){
		CPoint cPoint=MapUtil.getRectifyPoint(geoPoint);
		return new GeoPoint((int) (cPoint
				.getLatitude() * 1E6), (int) (cPoint
				.getLongitude() * 1E6));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back first closes an open POI popup, then a visible sift view; only when neither was
		// open does it go on to the general handling below.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popDismiss()) {
				flag = true;
				return flag;
			} else if (myview.siftView != null
					&& myview.siftView.getVisibility() == View.VISIBLE) {
				myview.siftView.setVisibility(View.GONE);
				flag = true;
				return flag;
			}
		}

		// When TabsActivity.isMapFinish is set, the activity finishes on any key that reaches
		// here; otherwise the key goes to the products view or the main view, and that view's
		// result is returned.
		if (TabsActivity.isMapFinish) {
			finish();
			flag = true;
		} else {
			if (TabsActivity.isCopetitiveProduct) {
				flag = productsMapControlView.onKeyDown(keyCode, event);

			} else {

				flag = myview.onKeyDown(keyCode, event);
			}
		}
		return (flag);
	}

	/**
	 * Returns true only when the shared popup was showing and has now been dismissed.
	 */
	private boolean popDismiss() {
		boolean flag = false;
		if (PoiOverlay_google.popupWindow != null&&PoiOverlay_google.popupWindow.isShowing()) {
			PoiOverlay_google.popupWindow.dismiss();
			flag = true;
		}
		return flag;
	}

	/**
	 * Reports each touch's action and coordinates to the listener set through
	 * setMyOnTouchListener, which must be set before the first touch; returning false leaves the
	 * MapView's own panning and zooming intact.
	 */
	class MyOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			myTouchListener.OnTouch(event.getAction(), event.getX(),
					event.getY());
			return false;
		}

	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public int getZoom() {
		return mapView.getZoomLevel();
	}

	/**
	 * Zooms out only above level 1, then reports the new level with false to the zoom listener,
	 * which must be set first; the return value is always false.
	 */
	@Override
	public boolean zoomOut() {
		if (getZoom() > 1) {
			mapView.getController().zoomOut();
			myZoomListener.onZoomedListener(false, mapView.getZoomLevel());
		}
		return false;
	}

	/**
	 * Works like zoomOut but is bounded by the map's maximum zoom level.
	 */
	@Override
	public boolean zoomIn() {
		if (getZoom() < mapView.getMaxZoomLevel()) {
			mapView.getController().zoomIn();
			myZoomListener.onZoomedListener(false, mapView.getZoomLevel());
		}
		return false;
	}

	/**
	 * Accepts only levels from 1 up to one below the maximum: with a maximum of 21, setZoom(21) is
	 * ignored and nothing is reported.
	 */
	@Override
	public boolean setZoom(int iZoom) {
		if (iZoom > 0 && iZoom < mapView.getMaxZoomLevel()) {
			Log.i("iZoom", iZoom + "");
			mapView.getController().setZoom(iZoom);
			myZoomListener.onZoomedListener(false, mapView.getZoomLevel());
		}
		return false;
	}

	/**
	 * Adds the centre marker at the user's or city position only on the around tab with the centre
	 * option on, and only if the marker is not already on the map.
	 */
	@Override
	public void showMyLocation() {
		if (TabsActivity.isAround && ProjectConfig.show_Map_center) {
			if (map_center == null
					|| mapView.findViewById(Map_center_id) == null) {
				map_center = new ImageView(this);
				map_center.setBackgroundResource(R.drawable.map_center_icon);
				map_center.setLayoutParams(new MapView.LayoutParams(
						MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
						setMapCenter(null), Gravity.BOTTOM));
				map_center.setId(Map_center_id);
				mapView.addView(map_center);
			}
		}
	}


	/**
	 * Pixels per centimetre from the screen density: 240 dpi gives 240 / 2.54 ≈ 94.5.
	 */
	public float getCmPx(Context context) {
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metric);
		int densityDpi = metric.densityDpi;
		float pcm = densityDpi/2.54f;
		return pcm;
	}

	
	/**
	 * Indexed by zoom level, 21 entries; getScaleMapLevel matches the pixels per centimetre
	 * against these values.
	 */
	private final static float mapKmScale[] = { 1, 1, 1, 1, 1,
		1, 1, 1, 1, 3, 6,
		13, 26, 52, 104,
		209, 418, 837, 1674,
		3349, 6698 };
	
	
	// picks the zoom level whose scale value lies closest to the pixels of one centimetre
	public int getScaleMapLevel(){
		// Walks the table while the distance to cmPX does not grow and returns the index just
		// before it first grows. For 94.5 the distances shrink to 9.5 at index 14 (value 104) and
		// rise to 114.5 at index 15, giving level 14. If the distance never grows, the result is
		// the table length, 21.
		int level=-1;
		float cmPX=getCmPx(this);
		float chkPx=Math.abs(mapKmScale[0]-cmPX);
		for(int i=1;i<mapKmScale.length;i++){
			float temp=Math.abs(mapKmScale[i]-cmPX);
			if(temp<=chkPx){
				chkPx=temp;
			}else{
				level=i-1;
				break;
			}
		}
		if(level==-1){
			level=mapKmScale.length;
		}
		return level;
	}
	
	/**
	 * With a null point the zoom is first set from the screen scale, and the map then centres on
	 * the user's or city position; if no position can be found, the method returns with only the
	 * zoom changed.
	 */
	@Override
	public void setCenter(CPoint cPoint) {
		if(cPoint==null){
			mapView.getController().setZoom(getScaleMapLevel());
		}
		if (setMapCenter(cPoint) == null) {
			return;
		}
		mapView.getController().setCenter(setMapCenter(cPoint));
		mapView.getController().animateTo(setMapCenter(cPoint));
		mapView.getController().setCenter(setMapCenter(cPoint));

		// On the around tab, a centre marker is also placed at the new centre if none is on the
		// map.
		if (TabsActivity.isAround && ProjectConfig.show_Map_center) {
			if (map_center == null
					|| mapView.findViewById(Map_center_id) == null) {
				map_center = new ImageView(this);
				map_center.setBackgroundResource(R.drawable.map_center_icon);
				map_center.setLayoutParams(new MapView.LayoutParams(
						MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
						setMapCenter(cPoint), Gravity.BOTTOM));
				map_center.setId(Map_center_id);
				mapView.addView(map_center);
			}
		}
	}

	/**
	 * Resolves a map point in priority order. A given CPoint's screen pixel is read back through
	 * the projection, without correction; otherwise the city centre is used when
	 * TabsActivity.isDestination; otherwise service.myLocation is used when both its coordinates
	 * are non-zero. Degree positions pass through MapUtil.getRectifyPoint first. A coordinate of
	 * exactly 0 counts as unknown, and null is returned when nothing applies.
	 */
	public GeoPoint setMapCenter(CPoint _cPoint) {
		double _longitude = 0;
		double _latitude = 0;
		GeoPoint location = null;
		if (_cPoint != null) {
			Point _point = _cPoint.getPoint();
			Projection projection = mapView.getProjection();
			location = projection.fromPixels(_point.x, _point.y);
		} else if (TabsActivity.isDestination) {
			_longitude = ProjectManager.getMyCity().lon;
			_latitude = ProjectManager.getMyCity().lat;
		} else if (service.myLocation != null
				&& service.myLocation.getLatitude() != 0
				&& service.myLocation.getLongitude() != 0) {
			_latitude = service.myLocation.getLatitude();
			_longitude = service.myLocation.getLongitude();
		}
		if (_longitude != 0 && _latitude != 0) {
			CPoint cPoint = MapUtil.getRectifyPoint(_latitude, _longitude);
			location = new GeoPoint((int) (cPoint.getLatitude() * 1E6),
					(int) (cPoint.getLongitude() * 1E6));
		}
		return location;
	}

	@Override
	public void setCenter(long longitude, long latitude) {
	}

	/**
	 * Tells the active control view to stop via setDis and closes any open POI popup so it does
	 * not outlive the pause.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (TabsActivity.isCopetitiveProduct) {
			productsMapControlView.setDis();
		} else {
			myview.setDis();
		}

		popDismiss();
	}
	

	/**
	 * Returns the visible bounds as {east, north, west, south} in degrees, not a centre point.
	 * West and south come from the bottom-left pixel above the title band, east and north from the
	 * top-right pixel below it. setWindow must have been called first.
	 */
	@Override
	public double[] getCenter() {
		Projection projection = mapView.getProjection();
		GeoPoint point1 = projection.fromPixels(0, heightPixels
				- myview.title_view.getHeight());
		GeoPoint point2 = projection.fromPixels(widthPixels, 0
				+ myview.title_view.getHeight());
		Log.i(TAG,"myview.title_view.getHeight():" + myview.title_view.getHeight());
		double e = point2.getLongitudeE6() / 1E6;
		double n = point2.getLatitudeE6() / 1E6;
		double w = point1.getLongitudeE6() / 1E6;
		double s = point1.getLatitudeE6() / 1E6;
		return new double[] { e, n, w, s };
	}

	/**
	 * Stores the window size used by the visibility count, getCenter and getWindow.
	 */
	@Override
	public void setWindow(int width, int heigth) {
		this.widthPixels = width;
		this.heightPixels = heigth;
	}

	/**
	 * Projects the point to screen pixels; when no spot name was passed, y is raised by a fifth of
	 * the window height, e.g. 160 px for an 800 px window.
	 */
	@Override
	public Point getWindow(CPoint cPoint) {
		GeoPoint point = new GeoPoint((int) (cPoint.getLatitude() * 1E6),
				(int) (cPoint.getLongitude() * 1E6));
		Projection projection = mapView.getProjection();
		Point _point = new Point();
		projection.toPixels(point, _point);
		if (name != null) {
			_point.y = _point.y;
		} else {
			_point.y -= heightPixels / 5;
		}

		return _point;
	}

	@Override
	public int getVisviblePoiCount() {
		return getPoiVisibleCount();
	}

	/**
	 * Size of the list given to setPois, or 0 when that list is null.
	 */
	@Override
	public int getPoiCount() {
		return spots != null ? spots.size() : 0;
	}

	/**
	 * Anchors the view at its tag's CPoint by its bottom centre, plays the show animation and adds
	 * it to the map. A click reports index 0 with a new empty Spot, and the method returns null
	 * rather than the view.
	 */
	@Override
	public View addPoiView(OnPoiClickListener l, View v) {
		CPoint cPoint = (CPoint) v.getTag();
		GeoPoint point = new GeoPoint((int) (cPoint.getLatitude() * 1E6),
				(int) (cPoint.getLongitude() * 1E6));
		v.setLayoutParams(new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, point, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		v.startAnimation(poiShowAnimation);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Spot spot = new Spot();
				l.onPoiClick(v, 0, spot);
			}
		});
		mapView.addView(v);
		return null;
	}

	/**
	 * Anchors the view at its tag's CPoint by its bottom edge, without animation or click
	 * handling.
	 */
	@Override
	public void addPoiView(View v) {
		CPoint cPoint = (CPoint) v.getTag();
		GeoPoint point = new GeoPoint((int) (cPoint.getLatitude() * 1E6),
				(int) (cPoint.getLongitude() * 1E6));
		v.setLayoutParams(new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, point, Gravity.BOTTOM));
		mapView.addView(v);
	}

	@Override
	public void addPoiViews(List<View> v) {

	}

	@Override
	public int refreshPois(GeoPoint ptLeftTop, GeoPoint ptRightBottom) {
		return 0;
	}

	@Override
	public int refreshPois(double longitudeLeft, double latitudeTop,
			double longitudeRight, double latitudeBottom) {
		return 0;
	}

	/**
	 * Clears every marker view from the map and keeps the list for getPoiCount; it adds no views
	 * itself.
	 */
	@Override
	public void setPois(List<Spot> list) {
		mapView.removeAllViews();
		spots = list;
	}

	@Override
	public void setMyOnTouchListener(OnMyTouchListener l) {
		myTouchListener = l;
	}

	@Override
	public void setOnZoomListener(OnZoomedListener l) {
		myZoomListener = l;
	}

	@Override
	public Spot getSpot() {
		return spot;
	}

	/**
	 * Current map centre converted from microdegrees to degrees.
	 */
	@Override
	public CPoint getMapCenter() {
		CPoint cp = new CPoint();
		cp.setLatitude(mapView.getMapCenter().getLatitudeE6() / 1E6);
		cp.setLongitude(mapView.getMapCenter().getLongitudeE6() / 1E6);
		return cp;
	}


	/**
	 * Creates the overlay and adds it to the map's overlays on the first call only. Later calls
	 * reuse it, clear its items, add the new ones and invalidate the map so it redraws.
	 */
	@Override
	public void setVsapiPois(List<vsapiPoi> pois) {
		if(poiOverlay==null){
			poiDrawable = getResources().getDrawable(R.drawable.vsapipoi);
			poiOverlay = new PoiOverlay_google(this, poiDrawable,myview);
			mapView.getOverlays().add(poiOverlay);
		}
		
		poiOverlayClear();
		for(int i=0;i<pois.size();i++){
			poiOverlay.addItem(pois.get(i));
		}
		mapView.invalidate();
	}
	
	@Override
	public void poiOverlayClear(){
		if(poiOverlay!=null){
			poiOverlay.clear();
		}
	}
	/**
	 * Zooms in while keeping the pixel (x, y) fixed; unlike zoomIn, it does not notify the zoom
	 * listener.
	 */
	@Override
	public void zoomInFixing(int x, int y) {
		mapView.getController().zoomInFixing(x, y);	
	}


	@Override
	public void finish() {
		super.finish();
	}


}
