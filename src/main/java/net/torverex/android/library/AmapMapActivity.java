/*
 * Hosts an AMap map screen and acts as the MapControlInterface that it hands to its control panels
 * through setControl. onCreate binds the views and a static handler. init runs on the first
 * resume, on a msg_id message, or after the city changes; it reads the intent's name and
 * coordinates and shows either the route panel, when a name is present, or one of two list panels
 * chosen by TabsActivity flags. The panels call back for zoom, centering, POI placement and screen
 * queries. Coordinates pass through MapUtil.getRectifyPoint and are held in GeoPoint as degrees
 * times 1E6.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.MyLocationOverlay;
import com.amap.mapapi.map.Projection;
import com.amap.mapapi.map.ZoomButtonsController;
import com.fenmeto.jni.vsapiPoi;

import java.util.List;

import net.torverex.android.library.entity.Spot;
import net.torverex.android.library.logic.ProjectManager;
import net.torverex.android.library.maputils.CPoint;
import net.torverex.android.library.maputils.MapUtil;
import net.torverex.android.library.maputils.PoiOverlay_amap;
import net.torverex.android.library.service.service;
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.util.Util;
import net.torverex.android.library.widget.MapControlInterface;
import net.torverex.android.library.widget.MapControlView;
import net.torverex.android.library.widget.ProductsMapControlView;
import net.torverex.android.library.widget.TrMapControlView;

public class AmapMapActivity extends MapActivity implements MapControlInterface {
	public static final String TAG = "AmapMapActivity";
	/**
	 * Static, so it can be reached without an instance; each onCreate replaces it with a handler
	 * bound to the newest activity.
	 */
	public static Handler handler;

	public static final long TimerTaskDelayTime = 500;
    /**
     * 初始化地图
     */
    public static final int msg_id = 17;
    /**
     * 返回当前位置
     */
    public static final int ReturnToCenter = 1;
    /**
     * 刷新瓦片图
     */
    public static final int RefreshData = 2;

    /**
     * 默认地图级别
     */
	public static final int DefaultZoom = 13;
	public MapControlView myview;
	private double la, lo;
	Drawable drawable_2;
	PoiOverlay_amap poiOverlay;
	private Animation poiShowAnimation;
	private ProductsMapControlView productsMapControlView;
	private TrMapControlView trControlview;
	private ImageView map_center;
	private static final int Map_center_id = 18;
	private Spot spot;
	private String name = "";
	private MapView mapView;
	private List<Spot> spots;
	private OnZoomedListener myZoomListener = null;
	private OnMyTouchListener myTouchListener = null;
	private int widthPixels, heightPixels;
	private MyLocationOverlay myLocationOverlay;
	/**
	 * Ascending table searched by getScaleMapLevel. The index it returns becomes the zoom level,
	 * so the 18 entries limit that method to levels 1 through 18.
	 */
	private static final float mapKmScale[] = new float[] { 0.17540789f,
			0.17540789f, 0.17540789f, 0.19046804f, 0.29281554f, 0.5233451f,
			0.99565077f, 1.9454465f, 3.8480232f, 7.6531487f, 15.263433f,
			30.495813f, 61.012314f, 121.85928f, 244.38083f, 491.4325f,
			988.26544f, 1835.3501f, };

	/**
	 * Captured when the activity object is constructed; onResume compares it with the current city
	 * to decide whether init must run again.
	 */
	int cityId = ProjectManager.getMyCity().id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		// When the app is marked dead, all setup is skipped, so the views and the handler stay
		// unset.
		if (Util.isAppDead(this))
			return;
		setContentView(R.layout.amapmap);
		myview = (MapControlView) findViewById(R.id.ControlView);
		mapView = (MapView) findViewById(R.id.mapview);
		trControlview = (TrMapControlView) findViewById(R.id.TrControlView);
		productsMapControlView = (ProductsMapControlView) findViewById(R.id.productsMapControlView1);
		// 手势监听
		mapView.setOnTouchListener(new MyOnTouchListener());
    	// 载入坐标点的显示动画
    	poiShowAnimation = AnimationUtils.loadAnimation(this, R.anim.map_poi_show);
    	// msg_id rebuilds the screen through init unless the activity is finishing; ReturnToCenter
    	// moves the map to the user's position.
    	handler = new Handler() {
			public void handleMessage(Message msg) {
                if (msg.what == msg_id) {
                	if(AmapMapActivity.this == null)
                		return;
                    if (!AmapMapActivity.this.isFinishing())
                        init();
                } else if (msg.what == ReturnToCenter) {
                	// When the location overlay has no fix, this falls back to service.myLocation;
                	// with neither, the map stays where it is.
                	if (myLocationOverlay != null && myLocationOverlay.getMyLocation() != null) {
                        // 去掉大头针
                        View iam = mapView.findViewById(Map_center_id);
                        if (iam != null)
                            mapView.removeView(iam);
                        // 显示中心
                        mapView.getController().animateTo(myLocationOverlay.getMyLocation());
                    }
                    else if (service.myLocation != null) {
                        CPoint cPoint = MapUtil.getRectifyPoint(service.myLocation.getLatitude(), service.myLocation.getLongitude());
                        // Rectified degrees are scaled to microdegrees and truncated, e.g. 30.5
                        // becomes 30500000.
                        GeoPoint location = new GeoPoint((int) (cPoint.getLatitude() * 1E6), (int) (cPoint.getLongitude() * 1E6));

                        // 创建大头针
                        if (map_center == null) {
                            map_center = new ImageView(AmapMapActivity.this);
                            map_center.setBackgroundResource(R.drawable.map_center_icon);
                            map_center.setLayoutParams(new MapView.LayoutParams(-2, -2, location, 80));
                            map_center.setId(Map_center_id);
                        }
                        mapView.getController().animateTo(location);
                    }
                }
			}
		};
		return;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.e("OnPause", "diss");
		if (TabsActivity.isCopetitiveProduct)
			productsMapControlView.setDis();
		else
			myview.setDis();
        popDismiss(); // 关闭气泡
	}

	@Override
	public void onResume() {
		super.onResume();
		if (Util.isAppDead(this))
			return;
		// init runs once on the first resume and again whenever the city has changed, except in
		// around mode.
		if (first) {
			first = false;
			init();
		}
		if (!TabsActivity.isAround && cityId != ProjectManager.getMyCity().id) {
			cityId = ProjectManager.getMyCity().id;
			init();
		}
	}

	boolean first = true;

    public void init() {
    	// Clearing the child views drops old pins and POI views before the panels are rebuilt for
    	// the new intent or city.
    	if (mapView != null && mapView.getChildCount() != 0) {
			mapView.removeAllViews();
		}
		// 初始化地图高德地图逻辑
        name = getIntent().getStringExtra("name");
        // Missing coordinate extras default to 0; a missing name is null, which selects one of the
        // list panels instead of the route panel.
        la = this.getIntent().getDoubleExtra("latitude", 0);
        lo = getIntent().getDoubleExtra("longitude", 0);
        spot = new Spot();
        spot.setab_name(name);
        spot.setEntryPoint(new net.torverex.android.library.geo.GeoPoint(la, lo));
        if (name != null) {
			trControlview.setVisibility(View.VISIBLE);
			myview.setVisibility(View.GONE);
			trControlview.set(spot);
			trControlview.setControl(this);
		} else {
			if (TabsActivity.isCopetitiveProduct) {
				productsMapControlView.setVisibility(View.VISIBLE);
				myview.setVisibility(View.GONE);
				productsMapControlView.setControl(this, this);
			} else {
				productsMapControlView.setVisibility(View.GONE);
				myview.setVisibility(View.VISIBLE);
				myview.setControl(this, this);
			}
		}
        // myZoomListener is called without a null check, so setOnZoomListener must be called
        // before the user zooms.
        mapView.getZoomButtonsController().setOnZoomListener(
				new ZoomButtonsController.OnZoomListener() {
                    public void onZoom(boolean located) {
                        myZoomListener.onZoomedListener(located, AmapMapActivity.this.mapView.getZoomLevel());
                    }

                    public void onVisibilityChanged(boolean visible) { }
                });
    }

    public GeoPoint getConverter(GeoPoint geoPoint) {

        CPoint cPoint = MapUtil.getRectifyPoint(geoPoint);
        GeoPoint location = new GeoPoint((int) (cPoint.getLatitude() * 1E6), (int) (cPoint.getLongitude() * 1E6));

        return location;
    }

	/**
	 * Counts POIs whose projected pixel falls inside the window given to setWindow, excluding a
	 * title-bar-high band at the top and bottom. When map_poisOpen is false it reads CPoint tags
	 * on the map's child views and skips untagged views; otherwise it reads the overlay items.
	 */
	private int getPoiVisibleCount() {
		int visibleCount = 0;
		if (!ProjectConfig.map_poisOpen) {
			for (int i = 0; i < mapView.getChildCount(); i++) {
				CPoint cPoint = (CPoint) mapView.getChildAt(i).getTag();
				if (cPoint == null)
					continue;
				GeoPoint geoPoint = new GeoPoint((int) (cPoint.getLatitude() * 1E6), (int) (cPoint.getLongitude() * 1E6));
				Projection projection = mapView.getProjection();
				Point point = new Point();
				projection.toPixels(geoPoint, point);
				// With a 480x800 window and a 60 px title, a point counts when x is 0 to 480 and y
				// is 60 to 740.
				if (point.x >= 0 && point.x <= widthPixels && point.y >= 0 + myview.title_view.getHeight() && point.y <= heightPixels - myview.title_view.getHeight()) {
					visibleCount++;
				}
			}
		} else {
			if (poiOverlay != null) {
				if (poiOverlay.items != null) {
					for (int i = 0; i < poiOverlay.items.size(); i++) {
						GeoPoint geoPoint = poiOverlay.items.get(i).getPoint();
						Projection projection = mapView.getProjection();
						Point point = new Point();
						projection.toPixels(geoPoint, point);
						if (point.x >= 0 && point.x <= widthPixels && point.y >= 0 + myview.title_view.getHeight() && point.y <= heightPixels - myview.title_view.getHeight()) {
							visibleCount++;
						}
					}
				}
			}
		}
		Log.i(TAG, "当前屏幕可看到" + visibleCount + "个POI");
		return visibleCount;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean issuccess = true;
		// Back closes an open bubble first, then a visible sift view; either one consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popDismiss()) { // 关闭气泡
				return true;
			} else if (myview.siftView != null
					&& myview.siftView.getVisibility() == View.VISIBLE) {
				myview.siftView.setVisibility(View.GONE);
				return true;
			}
		}
		// Any key not consumed above finishes the map when isMapFinish is set; otherwise it goes
		// to whichever panel is active.
		if (TabsActivity.isMapFinish) {
			finish();
			issuccess = true;
		} else {
			if (TabsActivity.isCopetitiveProduct) {
				issuccess = productsMapControlView.onKeyDown(keyCode, event);
			} else {
				issuccess = myview.onKeyDown(keyCode, event);
			}
		}
		return issuccess;
	}

	/**
	 * Returns true only if a bubble was actually open and has now been dismissed; callers use this
	 * to decide whether the back key was consumed.
	 */
	private boolean popDismiss() {
		// 关闭气泡
		if (PoiOverlay_amap.popupWindow != null
				&& PoiOverlay_amap.popupWindow.isShowing()) {
			PoiOverlay_amap.popupWindow.dismiss();
			return true;
		}
		return false;
	}

	/**
	 * Forwards each touch to myTouchListener, which must be set through setMyOnTouchListener
	 * first. Returning false lets the map still pan and zoom.
	 */
	class MyOnTouchListener implements View.OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {
			myTouchListener.OnTouch(event.getAction(), event.getX(), event
					.getY());
			return false;
		}

	}

	class MyZoomListener implements ZoomButtonsController.OnZoomListener {

        public MyZoomListener() {
        }

        public void onVisibilityChanged(boolean visible) {
			Log.i(TAG, "onVisibilityChanged:" + visible);
		}

		/**
		 * Logs the level and forwards it to myZoomListener, like the listener registered in init.
		 */
		public void onZoom(boolean zoomin) {
			Log.i(TAG, "缩放等级:" + mapView.getZoomLevel());
			myZoomListener.onZoomedListener(zoomin, mapView.getZoomLevel());
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public int getZoom() {
		return mapView.getZoomLevel();
	}

	/**
	 * Only levels from 1 to one below the maximum are applied; others are ignored. The result is
	 * false either way.
	 */
	public boolean setZoom(int iZoom) {
		if (iZoom > 0 && iZoom < mapView.getMaxZoomLevel()) {
			Log.i("iZoom", iZoom + "");
			mapView.getController().setZoom(iZoom);
		}
		return false;
	}

	/**
	 * Zoom in only below the maximum level and zoom out only above level 1; both return false.
	 */
	public boolean zoomIn() {
		if (getZoom() < mapView.getMaxZoomLevel())
			mapView.getController().zoomIn();
		return false;
	}

	public boolean zoomOut() {
		if (getZoom() > 1)
			mapView.getController().zoomOut();
		return false;
	}

	/**
	 * Adds the centre pin at the user's or city position only in around mode with show_Map_center
	 * enabled, and only when no pin is attached to the map.
	 */
	public void showMyLocation() {
		if (TabsActivity.isAround
				&& ProjectConfig.show_Map_center
				&& (map_center == null || mapView.findViewById(Map_center_id) == null)) {
			map_center = new ImageView(this);
			map_center.setBackgroundResource(R.drawable.map_center_icon);
			map_center.setLayoutParams(new MapView.LayoutParams(
					-2, -2,
					setMapCenter(null), 80));
			map_center.setId(Map_center_id);
			mapView.addView(map_center);
		}
	}

	/**
	 * Pixels per centimetre, from dots per inch divided by 2.54; 160 dpi gives about 62.99.
	 */
	public float getCmPx(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		int densityDpi = dm.densityDpi; // 屏幕密度（dpi）

		float pcm = densityDpi / 2.54f;

		return pcm;
	}

	/**
	 * @description 按照地图当前比例尺计算显示的按像素计算时大致为标准值，数组的位置代表取值数
	 * @return int 地图级别
	 * */
	public int getScaleMapLevel() {
		// Walks the table while the distance to cmPx keeps shrinking or stays equal, and returns
		// the first index where it grows. For 62.99 the distance falls to 1.98 at index 12 and
		// rises to 58.87 at index 13, so the result is 13. If the distance never grows, the result
		// is the table length.
		int position = -1;
		float cmPx = getCmPx(this);
		float chkPx = Math.abs(mapKmScale[0] - cmPx);
		for (int i = 1; i < mapKmScale.length; i++) {
			if (Math.abs(mapKmScale[i] - cmPx) <= chkPx) {
				chkPx = Math.abs(mapKmScale[i] - cmPx);
			} else {
				position = i;
				break;
			}
		}
		if (position == -1)
			position = mapKmScale.length;
		return position;
	}

	/**
	 * A null point first sets the zoom from screen density, then centers on the position chosen by
	 * setMapCenter(null). If no position can be resolved, nothing moves and no pin is added.
	 */
	public void setCenter(CPoint cPoint) {
		if (null == cPoint) {
			mapView.getController().setZoom(getScaleMapLevel());

		}
		if (setMapCenter(cPoint) == null)
			return;
		mapView.getController().setCenter(setMapCenter(cPoint));
		mapView.getController().animateTo(setMapCenter(cPoint));
		if (TabsActivity.isAround
				&& ProjectConfig.show_Map_center
				&& (map_center == null || mapView.findViewById(Map_center_id) == null)) {
			map_center = new ImageView(this);
			map_center.setBackgroundResource(R.drawable.map_center_icon);
			map_center.setLayoutParams(new MapView.LayoutParams(
					-2, -2,
					setMapCenter(cPoint), 80));
			map_center.setId(Map_center_id);
			mapView.addView(map_center);
		}
	}

	/**
	 * A given point is read as screen pixels and mapped back to a GeoPoint without rectification.
	 * A null point uses the city coordinates in destination mode, otherwise the service location
	 * if both its values are non-zero. If either final coordinate is 0, the result is null.
	 */
	public GeoPoint setMapCenter(CPoint _cPoint) {
		double _longitude = 0, _latitude = 0;
		GeoPoint location = null;
		if (_cPoint != null) {
			Point _point = _cPoint.getPoint();
			Projection projection = mapView.getProjection();
			location = projection.fromPixels(_point.x, _point.y);
		} else {
			if (TabsActivity.isDestination) {
				_longitude = ProjectManager.getMyCity().lon;
				_latitude = ProjectManager.getMyCity().lat;
			} else if (service.myLocation != null
					&& service.myLocation.getLatitude() != 0
					&& service.myLocation.getLongitude() != 0) {
				_latitude = service.myLocation.getLatitude();
				_longitude = service.myLocation.getLongitude();
			}
		}
		if (_longitude != 0 && _latitude != 0) {
			CPoint cPoint = MapUtil.getRectifyPoint(_latitude, _longitude);
			location = new GeoPoint((int) (cPoint.getLatitude() * 1E6),
					(int) (cPoint.getLongitude() * 1E6));
		}
		return location;
	}

	public Spot getSpot() {
		return null;
	}

	public void setCenter(long longitude, long latitude) {

	}

	public void setOnZoomListener(OnZoomedListener l) {
		this.myZoomListener = l;
	}

	public int getVisviblePoiCount() {
		return getPoiVisibleCount();
	}

	/**
	 * Size of the list last passed to setPois, or 0 before any list is set.
	 */
	public int getPoiCount() {
		return spots != null ? spots.size() : 0;
	}

	public void setMyOnTouchListener(OnMyTouchListener l) {
		this.myTouchListener = l;
	}

	/**
	 * The view's tag must be a CPoint. The view is placed at that point with the show animation,
	 * and each click passes index 0 and a newly created Spot to the listener.
	 */
	public View addPoiView(OnPoiClickListener l, View v) {
		CPoint cPoint = (CPoint) (v.getTag());
		GeoPoint geoPoint = new GeoPoint(
				(int) (cPoint.getLatitude() * 1E6),
				(int) (cPoint.getLongitude() * 1E6));
		final MapView.LayoutParams mlp = new MapView.LayoutParams(-2, -2,
				geoPoint, 81);
		final OnPoiClickListener listener = l;
		// 追加动画
		v.setLayoutParams(mlp);
		v.startAnimation(poiShowAnimation);
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Spot spot = new Spot();
				int index = 0;
				listener.onPoiClick(v, index, spot);
			}
		});
		mapView.addView(v);
		return null;
	}

	/**
	 * Same placement as the method above, but with no animation or click handling.
	 */
	public void addPoiView(View v) {
		CPoint cPoint = (CPoint) (v.getTag());
		GeoPoint geoPoint = new GeoPoint(
				(int) (cPoint.getLatitude() * 1E6),
				(int) (cPoint.getLongitude() * 1E6));
		v.setLayoutParams(new MapView.LayoutParams(-2, -2, geoPoint, 80));
		mapView.addView(v);
	}

	public void addPoiViews(List<View> v) {
	}

	public int refreshPois(double longitudeLeft, double latitudeTop,
			double longitudeRight, double latitudeBottom) {
		return 0;
	}

	public int refreshPois(com.google.android.maps.GeoPoint ptLeftTop, com.google.android.maps.GeoPoint ptRightBottom) {

		return 0;
	}

    public void poiOverlayClear() {
    	if (poiOverlay != null) {
			poiOverlay.clear();
		}
	}
    /**
     * The overlay is created and attached to the map only on the first call; later calls reuse it.
     * Each call clears the overlay, refills it from the list and invalidates the map so it
     * redraws, so an empty list leaves no POIs shown.
     */
    public void setVsapiPois(List<vsapiPoi> pois) {
		if (poiOverlay == null) {
        	drawable_2 = getResources().getDrawable(R.drawable.vsapipoi);
           	poiOverlay = new PoiOverlay_amap(this, drawable_2, myview);
           	mapView.getOverlays().add(poiOverlay);
    	}
    	/**
    	 * 每次取了数据从新添加
    	 */
		poiOverlayClear();
		for (int i = 0; i < pois.size(); i++) {
			poiOverlay.addItem(pois.get(i));
		}
		mapView.invalidate();
    }
	/**
	 * Removes every child view, including pins and POI views, and keeps the list only for
	 * getPoiCount.
	 */
	public void setPois(List<Spot> poiList) {

        mapView.removeAllViews();
        spots = poiList;
	}

	/**
	 * Stores the screen size used by the visibility count, getCenter and getWindow; until it is
	 * called, both values are 0.
	 */
	public void setWindow(int widthPixels, int heigthPixels) {
		this.widthPixels = widthPixels;
		this.heightPixels = heigthPixels;

	}

	/**
	 * Returns the visible area between the title bands as {right longitude, top latitude, left
	 * longitude, bottom latitude}, taken from the top-right and bottom-left corners.
	 */
	public double[] getCenter() {
		Projection projection = mapView.getProjection();
		GeoPoint point1 = projection.fromPixels(0, heightPixels
				- myview.title_view.getHeight());
		GeoPoint point2 = projection.fromPixels(widthPixels, 0
				+ myview.title_view.getHeight());
		double[] geo = { (double) (point2.getLongitudeE6() / 1e6),
				(double) (point2.getLatitudeE6() / 1e6),
				(double) (point1.getLongitudeE6() / 1e6),
				(double) (point1.getLatitudeE6() / 1e6), };
		return geo;
	}

	/**
	 * Converts a point to screen pixels. When no name was given, y is raised by a fifth of the
	 * window height, e.g. 160 px on an 800 px window.
	 */
	public Point getWindow(CPoint cPoint) {

		GeoPoint geoPoint = new GeoPoint(
				(int) ((cPoint.getLatitude()) * 1E6),
				(int) ((cPoint.getLongitude()) * 1E6));
		Projection projection = mapView.getProjection();
		Point point = new Point();
		projection.toPixels(geoPoint, point);
		if (name != null)
			point.y = point.y;
		else
			point.y = point.y - heightPixels / 5;
		return point;
	}

	/**
	 * Converts the map's microdegree centre back to degrees.
	 */
	public CPoint getMapCenter() {
		CPoint cp = new CPoint();
		cp.setLatitude(mapView.getMapCenter().getLatitudeE6() / 1E6);
		cp.setLongitude(mapView.getMapCenter().getLongitudeE6() / 1E6);
		return cp;
	}

	public void zoomInFixing(int x, int y) {

	}

}
