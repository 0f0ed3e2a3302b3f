/*
 * Drives a map screen with two modes: an around mode that plots areas from location, city, name or
 * type searches, and an area mode that plots the spots inside one area once that area fills enough
 * of the screen. Search buttons and spinners set query fields and start GetDataTask, while map
 * drags and zooms run handleAroundMapChange or handleAreaMapChange on threadPool. Both paths
 * refill listArea, listPArea or listSpot in the background, then post a message code.
 * localUIHandler turns those codes into UI work such as redrawing overlays, updating the address
 * label or showing an empty-data tip. listAreaClone keeps the last full area result so type and
 * level filters can be reapplied without a new query, and init must run before any listener fires,
 * because the listeners read the views and sizes it sets up.
 */
package com.torvomex.itravel.map.google.controller;

import android.app.ProgressDialog;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;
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
import com.torvomex.itravel.map.google.AreaNameOverlay;
import com.torvomex.itravel.map.google.AreaOverlayItem;
import com.torvomex.itravel.map.google.BasicOverlayItem;
import com.torvomex.itravel.map.google.CurrentLocationOverlay;
import com.torvomex.itravel.map.google.CurrentTravelPointOverlay;
import com.torvomex.itravel.map.google.GeoItemizedOverlayViewArea;
import com.torvomex.itravel.map.google.GeoItemizedOverlayViewPoint;
import com.torvomex.itravel.map.google.MapGestureDetector;
import com.torvomex.itravel.map.google.SpotNameOverlay;
import com.torvomex.itravel.map.google.SpotOverlayItem;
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

public class WonderfulMapController extends BasicMapController {
	
	/**
	 * Values for layoutStatus. setLayerDisplay shows at most one search bar per value, and NONE
	 * hides all of them.
	 */
	private static final int SHOW_LAYOUT_STATUS_NONE = 0;
	private static final int SHOW_LAYOUT_STATUS_CITY = 1;
	private static final int SHOW_LAYOUT_STATUS_TOPIC = 2;
	private static final int SHOW_LAYOUT_STATUS_AREA = 3;
	/**
	 * Values for currentMapType. AROUND plots areas through loadDataOnMap, and AREA plots one
	 * area's spots through loadSpotDataOnMap.
	 */
	private static final int MAP_TYPE_AROUND = 1;
	private static final int MAP_TYPE_AREA = 2;
	/**
	 * Values for centerPointType, read only by getCenterPoint. LAST maps to currentPoint and
	 * CURRENT maps to lastCenterPoint, and that pairing matches where changeMapCenter moves the
	 * map.
	 */
	private static final int CENTER_POINT_TYPE_LAST = 1;
	private static final int CENTER_POINT_TYPE_CURRENT = 2;
	private static final int CENTER_POINT_TYPE_MAPDRAG = 3;
	/**
	 * These values match the ChangeEvent codes the zoom listeners build, 1 and 2.
	 */
	private static final int MAP_ZOOM_UP = 1;
	private static final int MAP_ZOOM_DOWN = 2;
	/**
	 * Message codes handled by localUIHandler. They share the what space with the SEARCH_BY_*
	 * codes below, so the two sets must stay distinct.
	 */
	private static final int CHANGE_LOCATION_ICON = 10;
	private static final int SET_CURRENT_ADDRESS = 11;
	private static final int SHOW_EMPTY_DATA_TIP = 12;
	
	/**
	 * Search types passed to GetDataTask as strings, and also sent back as message codes. CITY,
	 * NAME and LIKE have no case of their own in the handler, so they fall to showResult.
	 */
	private static final int SEARCH_BY_CITY = 15;
	private static final int SEARCH_BY_NAME = 16;
	private static final int SEARCH_BY_LIKE = 17;
	private static final int SEARCH_BY_AREA = 18;
	
	/**
	 * Static, so these are shared by every instance. onCreateOptionsMenu removes and re-adds them
	 * each time, and onPrepareOptionsMenu dereferences them, so it must run after
	 * onCreateOptionsMenu.
	 */
	protected static MenuItem miSatellite = null; // 卫星
	protected static MenuItem miStreet = null; // 普通

	
	protected boolean isSatellite = false;
	protected final int OPT_MENU_SATELLITE = 104;
	protected final int OPT_MENU_STREET = 106;
	
	/**
	 * Toggled by the three show*Listener buttons and reset to NONE by each search, so opening one
	 * bar closes the others.
	 */
	private int layoutStatus = SHOW_LAYOUT_STATUS_NONE; // 显示图层状态
	private LinearLayout layArea;
	private LinearLayout layTopic;
	private LinearLayout layCities;
	private ImageButton btnLastLocation;
	private ImageButton btnSearchArea;
	private Button btnSearchTopic;
	private Button btnSearchCity;
	private Button labelAddress;
	private ArrayAdapter<SpinnerItem> cityAdapter;
	private LinearLayout layTitle;
	private Spinner spProvince; // 省
	private Spinner spCity; // 市
  

	private EditText textAreaName;
	
	private Spinner spTopic; // 主题
	private Spinner spLevel; // 等级
	private GeoItemizedOverlayViewPoint itemizedOverlay;
	private List<Spot> listSpot;
	/**
	 * Holds the full spot list from searchSpotByArea. populateSpotMap thins it into listSpot for
	 * the current projection, so zooming can bring back spots an earlier pass hid.
	 */
	private List<Spot> listSpotColone;
	/**
	 * Area whose spots are shown in area mode. It is set by handleAreasInScreen before the mode
	 * switch and read by showSpotResult, populateSpotMap and handleAreaMapChange, so it must be
	 * non-null whenever currentMapType is MAP_TYPE_AREA.
	 */
	private Area backupArea;
	/**
	 * Chooses which handler onMapChange runs and which loader the satellite menu calls.
	 */
	private int currentMapType = MAP_TYPE_AROUND;
	/**
	 * Flipped by each changeMapCenter call and cleared by a drag. It decides both the target of
	 * the next location-button press and that button's icon.
	 */
	private boolean isCurrentCenter = false;
	private int centerPointType = CENTER_POINT_TYPE_CURRENT; // 当前中心点类型
	/**
	 * When true, loadDataOnMap skips adjustViewport, so results after a drag or a type filter do
	 * not move the map away from where the user put it.
	 */
	private boolean isDragMap;
	private GeoPoint lastCenterPoint; // 移动前中心点
	private GeoPoint currentPoint; // 当前用户位置
	private String currentAddrss; // 当前地址
	
	private int screenHeight; // 屏幕像素
	private int screenWidth;
	 
	// 查询属性
	private int provinceId = 0;
	private int cityId = 0;
	private int pageSize = 25; // 分页
	private String levelName; // 区域等级
	private String typeName; // 区域类型
	private String cityName;
	private String provinceName;
	/**
	 * Fraction of screenWidth or screenHeight used by isOverLimit to enter area mode and by
	 * isOutAreaLimit to leave it.
	 */
	private float limit = 0.66f;
	/**
	 * Starts at 0, so handleAreaMapChange runs its exit check until the first zoom-in.
	 */
	private int MAP_ZOOM_OPERATION; // 地图放大，缩放操作
	
	// 临时容器
	private List<AreaPeripheral> listPArea = new ArrayList<AreaPeripheral>();
	protected List<Area> listAreaClone = new ArrayList<Area>(); // listArea克隆，适用于类型查询
	
	private volatile AtomicBoolean isFront = new AtomicBoolean(false);
	/**
	 * Runs data reloads off the calling thread. Results reach the UI only through handler
	 * messages.
	 */
	protected BackendThreadpoolExecutor threadPool = new BackendThreadpoolExecutor();
	
	
	/**
	 * Created with the no-argument Handler constructor, so it uses the looper of the thread that
	 * constructs the controller. Background code posts codes here instead of touching views
	 * directly.
	 */
	Handler localUIHandler= new Handler()
	{
		   @Override
		   public void handleMessage(Message msg) {
			   super.handleMessage(msg);
			 
			   // Any code without its own case ends up in showResult, including the search codes
			   // and the Integer.MAX_VALUE that handleAreaMapChange sends after leaving area mode.
			   switch(msg.what)
			  {
			  	
			  	case CHANGE_LOCATION_ICON:
			  		changeLocationButtonIcon();
			  		 break;
			  		 
			  	case SET_CURRENT_ADDRESS:
			  		setCurrentAddress();
		  		 	break;
		  		 	
			  	case SHOW_EMPTY_DATA_TIP:
			  		showEmptyDataTip();
			  		break;
			  	case SEARCH_BY_AREA:
			  		showSpotResult();
			  		break;
		  		default:	
		  			showResult();
		  		
			  }
			  
		   }
	};
    
								
   
	/**
	 * Each province pick stores its id and name and rebuilds the city spinner for that province.
	 */
	AdapterView.OnItemSelectedListener listenerProvince = new Spinner.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			setTextViewCenter((TextView)view);
			provinceId = ((SpinnerItem) spProvince.getSelectedItem()).getKey();
			provinceName = spProvince.getSelectedItem().toString();
			setCitySpinner(provinceId);
		}
		public void onNothingSelected(AdapterView<?> parent) {}
	};
	
	/**
	 * Stores the chosen city id and name, which searchAreaByCity sends with the province id and
	 * uses in the address label.
	 */
	AdapterView.OnItemSelectedListener listenerCity = new Spinner.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			setTextViewCenter((TextView)view);
			cityId = ((SpinnerItem) spCity.getSelectedItem()).getKey();
			cityName = spCity.getSelectedItem().toString();
		}
		public void onNothingSelected(AdapterView<?> parent) {}
	};
	
	
	/**
	 * Leaves area mode, closes the bars, centers the map on the chosen district and starts a city
	 * search in the background.
	 */
	View.OnClickListener searchCityListener = new View.OnClickListener() {
        public void onClick(View v) {
        	// 搜索
        	if(!validateChoice()) return;
        	isDragMap = false;
        	currentMapType = MAP_TYPE_AROUND;
        	layoutStatus = SHOW_LAYOUT_STATUS_NONE; 
        	setLayerDisplay();
           // 更新地图中心点
        	int gid = (cityId == 0 ? provinceId : cityId);
        	// gid is the city id when one is chosen, otherwise the province id. For example,
        	// province 5 with city 0 gives gid 5 and uses the province's coordinates. With both at
        	// 0, the bar closes but nothing is searched.
        	if(gid != 0) {
        		  com.torvomex.android.map.GeoPoint gp = DistrictHelper.getProvinceCityGeoPointById(gid);
        	      // The helper returns a GeoPoint of its own package. Each E6 value is divided by
        	      // 3.6 and truncated before it goes into the Google GeoPoint; for example,
        	      // 82800000 becomes 23000000.
        	      int tlat = (int)(gp.getLatitudeE6() / 3.6f);
	  		      int tlng = (int)(gp.getLongitudeE6() / 3.6f); 
	  		      lastCenterPoint = new GeoPoint(tlat, tlng);
	  		      mapView.getController().animateTo(lastCenterPoint);
	  		      // 异步执行
	  		      new GetDataTask().execute(String.valueOf(SEARCH_BY_CITY), "1");
        	}
        	
        }
	};
	
	AdapterView.OnItemSelectedListener listenerType = new Spinner.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			setTextViewCenter((TextView)view);
			typeName = spTopic.getSelectedItem().toString();
		}
		public void onNothingSelected(AdapterView<?> parent) {}
	};
	
	AdapterView.OnItemSelectedListener listenerLevel = new Spinner.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			setTextViewCenter((TextView)view);
			levelName = spLevel.getSelectedItem().toString();
		}
		public void onNothingSelected(AdapterView<?> parent) {}
	};
	
	View.OnClickListener searchTopicListener = new View.OnClickListener() {
        public void onClick(View v) {
        	// 搜索
        	isDragMap = true;
            layoutStatus = SHOW_LAYOUT_STATUS_NONE; 
            setLayerDisplay();
            // The type and level filter only works on around-mode results, because it reads
            // listAreaClone. In area mode the press just closes the bar.
            if(currentMapType == MAP_TYPE_AROUND) {
            	new GetDataTask().execute(String.valueOf(SEARCH_BY_LIKE), "1");
            }
        }
	};

	
	/**
	 * Switches between the user's position and the center saved before the last switch. The button
	 * does nothing in area mode.
	 */
	View.OnClickListener lastLocationListener = new View.OnClickListener() {
        public void onClick(View v) {
        	if(currentMapType == MAP_TYPE_AREA) return;
        	layoutStatus = SHOW_LAYOUT_STATUS_NONE; 
            setLayerDisplay();
        	// When the map is not on the user yet, the current view center is saved into
        	// lastCenterPoint so the next press can return to it.
        	if(isCurrentCenter) { // 最后位置
        		centerPointType = CENTER_POINT_TYPE_CURRENT;
        	} else { // 当前位置
        		lastCenterPoint = mapView.getMapCenter();
        		centerPointType = CENTER_POINT_TYPE_LAST;
        	}
        	// The flag that changeMapCenter toggles is what the icon message reads, so the icon
        	// update must be posted after this call.
        	changeMapCenter();
        	localUIHandler.sendEmptyMessage(CHANGE_LOCATION_ICON);
        	uiHandler.sendEmptyMessage(SET_CURRENT_ADDRESS);
        	// The reload uses the centerPointType set above. LAST resolves to currentPoint and
        	// CURRENT to lastCenterPoint, which is exactly where changeMapCenter just moved the
        	// map.
        	threadPool.addTask(new Runnable() {
        		public void run() {
        			reloadServiceData();
        			uiHandler.sendEmptyMessage(999);
        			uiHandler.sendEmptyMessage(SHOW_EMPTY_DATA_TIP);
        		}
        	});
        }
	};
	
	View.OnClickListener areaSearchListener = new View.OnClickListener() {
        public void onClick(View v) {
        	InputMethodManager imm = (InputMethodManager) host.getSystemService(host.INPUT_METHOD_SERVICE);
        	// Hides the soft keyboard before searching, so it does not cover the progress dialog
        	// and the results.
        	imm.hideSoftInputFromWindow(textAreaName.getWindowToken(), 0);
        	isDragMap = false;
        	currentMapType = MAP_TYPE_AROUND;
        	layoutStatus = SHOW_LAYOUT_STATUS_NONE; 
            setLayerDisplay();
            // 异步执行
        	new GetDataTask().execute(String.valueOf(SEARCH_BY_NAME), "1");
        }
	};
	
	/**
	 * A second press on the same button sets the status back to NONE and hides the bar again. The
	 * city and topic buttons below behave the same way.
	 */
	View.OnClickListener showAreaListener = new View.OnClickListener() {
        public void onClick(View v) {
        	layoutStatus = layoutStatus == SHOW_LAYOUT_STATUS_AREA ? SHOW_LAYOUT_STATUS_NONE : SHOW_LAYOUT_STATUS_AREA; 
        	setLayerDisplay();
        }
	};
	
	View.OnClickListener showCityListener = new View.OnClickListener() {
        public void onClick(View v) {
        	layoutStatus = layoutStatus == SHOW_LAYOUT_STATUS_CITY ? SHOW_LAYOUT_STATUS_NONE : SHOW_LAYOUT_STATUS_CITY; 
        	setLayerDisplay();
        }
	};
	
	View.OnClickListener showTopicListener = new View.OnClickListener() {
        public void onClick(View v) {
        	layoutStatus = layoutStatus == SHOW_LAYOUT_STATUS_TOPIC ? SHOW_LAYOUT_STATUS_NONE : SHOW_LAYOUT_STATUS_TOPIC; 
        	setLayerDisplay();
        }
	};
	
	
	
	View.OnClickListener zoomUpListener = new View.OnClickListener() {
        public void onClick(View v) {
            // lastEventTime is refreshed before zooming. onMapChange in this class does not read
            // the event it receives.
            ChangeEvent event = new ChangeEvent(1, System.currentTimeMillis());
            lastEventTime = System.currentTimeMillis();
            ZoomUp();
            onMapChange(event);
        }
	};
	
	View.OnClickListener zoomDownListener = new View.OnClickListener() {
        public void onClick(View v) {
           	ChangeEvent event = new ChangeEvent(2, System.currentTimeMillis());
            
            lastEventTime = System.currentTimeMillis();
            ZoomDown();
            onMapChange(event);
            
        }
	};
    
	// 先显示周边图层，同时后台加载数据
	public void init() {
		// The order matters: initLocationManager sets context before initLocationOverlay uses it,
		// and initOptionButton finds layTitle and labelAddress before initRelevantValue reads
		// their heights. Remote loading starts last, after every view has been found.
		initMapView();
		// 初始化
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
		new GetRemoteDataTask().execute();
	}
	
	/**
	 * Loads data around the stored position unless the starting intent carries ui_action 1000.
	 */
	protected void getServiceData() {
		Intent intent = host.getIntent();
		if(intent != null) {
			int action = intent.getIntExtra("ui_action", -1);
			// A missing extra gives -1, which also loads, so the whole test comes down to action
			// != 1000.
			if(action == -1 || action != 1000) {
			
				loadServiceData();
			}
		} else {
			loadServiceData();
		}
	}
	
	@Override
	protected void onMapChange(ChangeEvent event) {
		// Runs on threadPool, so both handlers run off the UI thread and update the screen through
		// handler messages.
		threadPool.addTask(new Runnable() {
			public void run() {
				if(currentMapType == MAP_TYPE_AROUND) {
		        	handleAroundMapChange();
				} else if(currentMapType == MAP_TYPE_AREA) {
					handleAreaMapChange();
				}
			}
		});
	}

	
	
	protected void showDetails() {
		
	}
	
	/**
	 * Redraws around mode from listArea. The overlay list is rebuilt from scratch each time.
	 */
	@Override
	protected void loadDataOnMap(boolean enableSatellite, boolean enableRelocate) {
		if (mapView == null) {
			return;
		}
		try {	
			
			mapView.setSatellite(enableSatellite);
			mapView.setStreetView(false); // 暂不支持街景模式
			mapView.getOverlays().clear(); // 很重要，否则重复添加
		
			GeoPoint geoPoint = new GeoPoint(lat, lng);
			if (enableRelocate) {
				mapController.animateTo(geoPoint);
			}
			// If listArea is empty, populateMap adds nothing, and the map then shows only the
			// location overlay.
			populateMap(geoPoint);
	
		
			// 调整视野
			if (!isDragMap) {
				// Skipped after drags and filters, see isDragMap.
				adjustViewport();
			}
			
			// Added after the area overlays, so it comes last in the overlay list.
			mapView.getOverlays().add(myLocationOverlay);
			mapView.postInvalidate();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/* 填充区域图层 */
	protected void populateMap(GeoPoint geoPoint) {
		// 定义标注点
		Drawable areaDrawable = context.getResources().getDrawable(R.drawable.ic_guidepost);
		
		// The marker drawable is the default icon for the itemized overlay built below.
		GeoItemizedOverlayViewArea areaItemizedOverlay = new GeoItemizedOverlayViewArea(areaDrawable);
	
		// Overlay item
		if(listArea == null || listArea.size() == 0) return;
		
		// listArea is replaced by the thinned list, so later code such as handleAreasInScreen sees
		// only the areas that were drawn.
		IDisplayStategy stategy = new GoogleMapDistanceStategy(mapView.getProjection());
		DisplayStategyContext ctx = new DisplayStategyContext(stategy);
		// 剔除过多的标注点
		listArea = ctx.getDisplayAreaPoint(listArea);
		for (int i = 0; i < listArea.size(); i++) {
			Area area = listArea.get(i);
			int latitude = area.getLatitudeE6();
			int longitude = area.getLongitudeE6();
			// An area is skipped if either coordinate is 0, so an area at latitude 0 and longitude
			// 12000000 is not drawn. populateSpotMap skips a spot only when both are 0.
			if (latitude == 0 || longitude == 0)
				continue;
			GeoPoint point = new GeoPoint(latitude, longitude);
			
			BasicTravelPoint btp = new BasicTravelPoint(area);
			
			// Each kept area gets a marker in the itemized overlay and a separate name overlay
			// added straight to the map.
			AreaOverlayItem overlayitem = new AreaOverlayItem(context, point, btp);
			areaItemizedOverlay.addOverlay(overlayitem);
			AreaNameOverlay ano = new AreaNameOverlay(context, area, !isSatellite);
			mapView.getOverlays().add(ano);
		}
		
		
		

		// An empty itemized overlay is not added. travelOverlay then keeps whatever it held
		// before.
		if(areaItemizedOverlay.size() > 0) {
			areaItemizedOverlay.setOnFocusChangeListener(onFocusChangeListener);
			mapView.getOverlays().add(areaItemizedOverlay);
            travelOverlay = areaItemizedOverlay;
		}
		
	}
	
	 
	/* 菜单位置 */
	public boolean onCreateOptionsMenu(Menu menu) {
		  
		  // Removes the previous pair of items before adding new ones, so calling this again does
		  // not leave duplicates in the menu.
		  if (miSatellite != null) {
			  menu.removeItem(OPT_MENU_SATELLITE); 
			  miSatellite = null;
		   }
		   if (miStreet != null) {
			  menu.removeItem(OPT_MENU_STREET);
			  miStreet = null;
		   }
		
		   // Both items share group 1 and order 1, and onPrepareOptionsMenu shows only one of them
		   // at a time.
		   miSatellite =  menu.add(1, OPT_MENU_SATELLITE, 1, R.string.tool_satellite);
		   miSatellite.setIcon(R.drawable.menu_satellite);
		   miStreet =  menu.add(1, OPT_MENU_STREET, 1, R.string.tool_common);
		   miStreet.setIcon(R.drawable.menu_satellite);
		
		   return super.onCreateOptionsMenu(menu);
	}
	
	/* 设置菜单状态				*/
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Only the item that switches away from the current map style is visible.
		if (isSatellite) {
			miStreet.setVisible(true);
			miSatellite.setVisible(false);
		} else {
			miStreet.setVisible(false);
			miSatellite.setVisible(true);
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	
	
	/* 显示快捷窗口	*/
	@Override
	protected void showQuickInfo(OverlayItem pointOverlayitem) {
		// Any open popup is closed first, so at most one is open, even when no new popup is shown.
		if (currentPopup != null) {
			currentPopup.dismiss();
		}
		
	  if (pointOverlayitem != null) {
		 Projection projection = mapView.getProjection();
		 
	     Point pt = new Point();
	     GeoPoint currentPoint = pointOverlayitem.getPoint();
	     
	     projection.toPixels(currentPoint ,pt);
	     // Markers whose pixel position lies outside the window width, or within 90 px of the
	     // window's bottom edge, get no popup.
	     if(pt.x < 0 || pt.x > windowWidth || pt.y < 0 ||
	    		pt.y > (windowHeight - 90)) return;
		
		BasicOverlayItem item = (BasicOverlayItem) pointOverlayitem;
		Drawable ico =
			item.getMarker(R.drawable.ic_a_jingquqita);
		
		BasicTravelPoint btp = item.getTravelPoint();
			
		ActionItemChild first = new ActionItemChild();

		String title = btp.getName();
		// Names longer than 10 characters are cut; a 14-character name shows its first 10
		// characters followed by "...".
		if (title.length() > 10) {
			title = title.substring(0, 10) + "...";
		}
		first.setTitle(title);
		
		// 推荐标记
		first.setAppoint(btp.isAppoint());
		
		String shortNote = btp.getShortNote();
		// A blank short note falls back to the full note.
		if (shortNote == null || shortNote.trim().equals("")) { // 短简介为空判断
			shortNote = btp.getNote();
		}
		
		// When both notes are empty, a run of spaces is used as the description, so the
		// description area keeps its width.
		if (shortNote == null || shortNote.equals("")) {
			first.setDescription("                                                      ");
		} else {
			first.setDescription(StringHelper.cut(shortNote, 35));
		}
		first.setUrl(btp.getImgUrl());
		// The image and the info text both open the same details screen.
		first.setListenerImg(new listenerAreaInfo(btp, currentPoint, item.getData()));
		first.setListenerInfo(new listenerAreaInfo(btp, currentPoint, item.getData()));
		first.setType(-9);
		
		QuickAction qa = new QuickAction(mapView);
		
		qa.addActionItem(first);
		
		// The popup rectangle starts at the marker's pixel point and is shifted down by
		// titleHeight. Its size comes from the marker icon's intrinsic size.
		int y = pt.y + titleHeight;
		int width = pt.x + ico.getIntrinsicWidth();
		int height = pt.y + ico.getIntrinsicHeight() + titleHeight;
		qa.show(new Rect(pt.x, y, width, height));
			  
		currentPopup = qa;	 
				
	  	}
	 }
	
	/**
	 * Click handler for the popup. Only btp is kept; point and data are accepted but not stored.
	 */
	class listenerAreaInfo implements View.OnClickListener {
		private BasicTravelPoint btp;
		listenerAreaInfo(BasicTravelPoint btp, GeoPoint point, Object data) {
			this.btp = btp;
			// Every construction resets these four MyApplication counters to 0, and each popup
			// builds two of these handlers.
			MyApplication.update_yearn=0;
			MyApplication.update_avisit=0;
			MyApplication.update_raider=0;
			MyApplication.update_imp=0;
			
		}
		public void onClick(View arg0) {
			currentPopup.dismiss();
			// Granularity value 1 opens area details with the id and name. Any other value opens
			// spot details.
			switch (btp.getGranularity().getValue()) {
			case 1: 
				Intent intent = new Intent(host, AreaDetailsTabActivity.class);
				Area area = new Area();
				area.setArea_id(btp.getId());
				area.setArea_name(btp.getName());
				intent.putExtra("area", area);
				host.startActivity(intent);
				break;
			default: 
				Intent intent1 = new Intent(host, SpotLSDetailTabActivity.class);
				Spot spot = new Spot();
				spot.setSpot_id(btp.getId());
				spot.setSpot_name(btp.getName());
				intent1.putExtra("spot", spot);
				
				host.startActivity(intent1);
			} 
			
		}
		
	}
	
	/**
	 * Queries the area list around lat/lng with a fixed scope of 23850. E6 values are divided by
	 * 1E06 to get degrees; for example, 23130000 becomes 23.13.
	 */
	public void loadServiceData() {// 周边

		int scope = 0;
		
		FastLQueryArea lQuery = new FastLQueryArea(host);
		// 以当前位置为中心
		scope = 23850;
		// Runs a remote call, so it belongs on a background thread, as in showCurrentPosition.
		CallResult cr = lQuery.getLocationInfo(lat / 1E06, lng / 1E06, scope, mapView.getZoomLevel());
		if(cr != null && cr.getResult().equals("OK")) {
		  listArea = (List<Area>)((Map<String,Object>)(cr.getData())).get("area");	
		  
		  // 获得地址
		  // 以当前坐标为中心点
		  currentAddrss = host.getResources().getString(R.string.tool_curr_position);
		  // The address label text is the position prefix plus the returned place name, or a
		  // no-location string when the name is null.
		  currentAddrss += (cr.getDest_name() != null ? cr.getDest_name() : host.getResources().getString(R.string.data_no_locate));
		  localUIHandler.sendEmptyMessage(SET_CURRENT_ADDRESS);
		  // The clone is refreshed only on an OK result. On failure, both listArea and the clone
		  // keep their old contents.
		  copyListAreaToCloneList();
		  
		}
	}

	
	
	/* 重设地图信息 */
	public void reloadServiceData() {
		// Same as loadServiceData, except the center comes from centerPointType and the scope
		// comes from the visible span. Any exception is printed and the old lists are kept.
		if(mapView != null) {
			try {	
				// 加载图层数据
				FastLQueryArea lQuery = new FastLQueryArea(host);
				// A null center from getCenterPoint throws here and is caught below, leaving the
				// data unchanged.
				GeoPoint cet = getCenterPoint(centerPointType);

				// The scope grows and shrinks with the zoom level, because it is derived from the
				// map's visible latitude and longitude span.
				int scope = getMapDisplayedScope(cet);
				double tempLat = cet.getLatitudeE6() / 1E06;
				double tempLng = cet.getLongitudeE6() / 1E06;

				CallResult cr = lQuery.getLocationInfo(tempLat, tempLng, scope, mapView.getZoomLevel());
				
				if(cr != null && cr.getResult().equals("OK")) {
				  listArea = (List<Area>)((Map<String,Object>)(cr.getData())).get("area");	
				  
				  // 获得地址
				  // 以当前坐标为中心点
				  currentAddrss = host.getResources().getString(R.string.tool_curr_position);
				  currentAddrss += (cr.getDest_name() != null ? cr.getDest_name() : host.getResources().getString(R.string.data_no_locate));
				  localUIHandler.sendEmptyMessage(SET_CURRENT_ADDRESS);
				  // 更新列表，必须clone
				  copyListAreaToCloneList();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	// 显示当前位置信息	
	protected void showCurrentPosition() {
		
		// The address message is posted before loadServiceData runs, so it shows the text held at
		// that moment. loadServiceData posts the new text on its own.
		threadPool.addTask(new Runnable() {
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
	
	/* 是否卫星模式 */
	protected boolean getEnableSatellite() {
		return isSatellite;
	}
	
	
	/* 菜单事件 */
	public boolean onOptionsItemSelected(MenuItem item) {
		hiddenAppointedAreaMenu();
	
		switch (item.getItemId()) {
		case OPT_MENU_SATELLITE:
			// Switching style redraws the current mode's overlays without moving the map.
			isSatellite = true;
			// 刷新当前图层数据
			if(currentMapType == MAP_TYPE_AROUND) {
				loadDataOnMap(isSatellite, false);
			} else if(currentMapType == MAP_TYPE_AREA) {
				loadSpotDataOnMap(isSatellite, false);
			}
			
		
			break;
		case OPT_MENU_STREET:
			isSatellite = false;
			if(currentMapType == MAP_TYPE_AROUND) {
				loadDataOnMap(isSatellite, false);
			} else if(currentMapType == MAP_TYPE_AREA) {
				loadSpotDataOnMap(isSatellite, false);
			}
		
			break;
		
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		isFront.set(false);
		// lastEventTime is refreshed on both pause and resume, so time spent in the background
		// does not count as idle map time.
		lastEventTime = System.currentTimeMillis();
		// 隐藏当前气泡
		hideQuickInfo();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isFront.set(true);
		lastEventTime = System.currentTimeMillis();
	}
	
	
	/**
	 * 缩小地图
	 */
    public void ZoomDown() {
    	
    	// The operation is recorded before zooming, because handleAreaMapChange reads it when the
    	// resulting map change is handled.
    	MAP_ZOOM_OPERATION = MAP_ZOOM_DOWN;
    	mapController = mapView.getController();
        mapController.zoomOut();
        
        
    }
    
    /**
     * 放大地图
     */
    public void ZoomUp() {
    	// A zoom-in marks the next area-mode change as one that must not leave area mode.
    	MAP_ZOOM_OPERATION = MAP_ZOOM_UP;
    	mapController = mapView.getController();
        mapController.zoomIn();
        
    }
	
	  
	/**
     * 初始化MapView
     */
    private void initMapView() {

    	// Requires the layout to contain a MapView with id map. The map gets caching, the default
    	// zoom and a gesture detector.
    	mapView = (MapView) host.findViewById(R.id.map);
    	mapView.setEnabled(true);
    	mapView.setClickable(true); // 响应事件
    	mapView.setPersistentDrawingCache(MapView.PERSISTENT_ALL_CACHES);
    	
    	mapView.setDrawingCacheEnabled(true);
    	mapView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
    	
    	mapView.getController().setZoom(getDefaultZoomLevel()); // 设置缩放级别
    	
		// Drag and zoom gestures reach the code through mapOnGestureListener.
		gesDetector = new MapGestureDetector(host, new MapGestureDetector.MapGestureListener(mapView), mapView);
		gesDetector.setOnMapGestureListener(mapOnGestureListener);
		
		mapView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				lastEventTime = System.currentTimeMillis();
				// ACTION_DOWN is not passed to the detector; every other action is.
				if(event.getAction() != MotionEvent.ACTION_DOWN)
					gesDetector.onTouchEvent(event);
				
				// Returning false leaves the touch for MapView's own panning and zooming.
				return false;
			}
		});
		
		mapController = mapView.getController();
		
		
       
    }
    
    /* 初始化地区查询，地址查询条 */
    private void initAreaSearchBar() {
        // The bar starts hidden, and its search button runs areaSearchListener.
        layArea = (LinearLayout)host.findViewById(R.id.layArea);
        layArea.setVisibility(View.GONE);
        textAreaName = (EditText)host.findViewById(R.id.txtSearch);
        Button btnAreaSearch = (Button)host.findViewById(R.id.btnAreaSearch);
        btnAreaSearch.setOnClickListener(areaSearchListener);
    }
    
    /* 初始化主题查询条 */
    private void initTopicBar() {
    	
    	// The topic and level spinners are filled from TypeHelper lists. Selecting index 0 fires
    	// their listeners, which set typeName and levelName before any filter runs.
    	layTopic = (LinearLayout)host.findViewById(R.id.layTopic);
    	layTopic.setVisibility(View.GONE);
    	
    	// 加载类型
    	int spinnerIid = android.R.layout.simple_spinner_item;
    	ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(host, spinnerIid, TypeHelper.areaTypeList);
    	adapter.setDropDownViewResource(R.layout.myspinner);
    	spTopic = (Spinner)host.findViewById(R.id.spTopic);
    	spTopic.setOnItemSelectedListener(listenerType);
    	spTopic.setAdapter(adapter);
    	// The listener is set before the adapter and the selection, so the initial selection is
    	// also recorded.
    	spTopic.setSelection(0);

    	// 加载级别
    	ArrayAdapter<SpinnerItem> adapterLevel = new ArrayAdapter<SpinnerItem>(host, spinnerIid, TypeHelper.levelList);
    	adapterLevel.setDropDownViewResource(R.layout.myspinner);
    	spLevel = (Spinner)host.findViewById(R.id.spLevel);
    	spLevel.setOnItemSelectedListener(listenerLevel);
    	spLevel.setAdapter(adapterLevel);
    	spLevel.setSelection(0);
    	
    	
		Button btnSearch = (Button)host.findViewById(R.id.btnTopicSearch);
		btnSearch.setOnClickListener(searchTopicListener);
		
		
    }
    
    /* 初始化按钮选项 */
    private void initOptionButton() {
    	// Three buttons toggle the area, city and topic bars. The last-location button switches
    	// between the user's position and the saved center.
    	layTitle = (LinearLayout)host.findViewById(R.id.layTitle);
    	labelAddress = (Button)host.findViewById(R.id.labelAddress);
        btnLastLocation = (ImageButton)host.findViewById(R.id.btnLastLocation);
        btnLastLocation.setOnClickListener(lastLocationListener);
        // a图层
        btnSearchArea = (ImageButton)host.findViewById(R.id.btnSearchArea);
        btnSearchArea.setOnClickListener(showAreaListener);
        // b图层
        btnSearchCity = (Button)host.findViewById(R.id.btnSearchCity);
        btnSearchCity.setOnClickListener(showCityListener);
        // c图层
        btnSearchTopic = (Button)host.findViewById(R.id.btnSearchTopic);
		btnSearchTopic.setOnClickListener(showTopicListener);
		
    }
    
    
    /* 初始化城市查询条 */
    private void initCityBar() {

    	// The province spinner is filled first; picking a province fills the city spinner through
    	// setCitySpinner.
    	layCities = (LinearLayout)host.findViewById(R.id.layCities);
    	layCities.setVisibility(View.GONE);
		int spinnerIid = android.R.layout.simple_spinner_item;
		ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(host, spinnerIid, DistrictHelper.proviceList);
		adapter.setDropDownViewResource(R.layout.myspinner);
		spProvince = (Spinner)host.findViewById(R.id.spProvince);
		spProvince.setOnItemSelectedListener(listenerProvince);
		spProvince.setAdapter(adapter);
		// Selecting index 0 fires listenerProvince, which builds the first city list.
		spProvince.setSelection(0);
		
		// 设定城市条目
		spCity = (Spinner)host.findViewById(R.id.spCity);
		// The city spinner has no adapter until listenerProvince runs.
		spCity.setOnItemSelectedListener(listenerCity);
		
		

		Button btnSearch = (Button)host.findViewById(R.id.btnCitySearch);
		btnSearch.setOnClickListener(searchCityListener);
		
    }
    
    /* 实例化地图缩放按钮 */
    private void initMapZoomer() {
    	
    	// Both buttons zoom the map and then run onMapChange like a gesture would.
    	ImageButton ibtnZoomUp = (ImageButton)host.findViewById(R.id.btnZoomUp);
    	ibtnZoomUp.setOnClickListener(zoomUpListener);
    	ImageButton ibtnZoomDown = (ImageButton)host.findViewById(R.id.btnZoomDown);
    	ibtnZoomDown.setOnClickListener(zoomDownListener);
       
    }
	
	
	
	/* 实例化进度条 */
	private void initProgressBar() {
		// The progress bar starts hidden.
		progressBar = (ProgressBar)host.findViewById(R.id.proBar);
		progressBar.setVisibility(View.GONE);
	}
	
	
	
	 /**
	 * 获得应用上下文
	 */
	private void initLocationManager() {
		// The application context is stored for overlays and resources, so they do not hold the
		// activity itself.
		context = host.getApplicationContext();
	}
	
	/**
	 * 初始化当前位置信息
	 */
	private void initLocationOverlay() {
		// The overlay is not recentred on each location update, so map moves stay under the user's
		// control.
		myLocationOverlay = new CurrentLocationOverlay(context, mapView);
		myLocationOverlay.setCenterOnCurrentLocation(false);
		
	}
	
	
	
	/* 初始化相关常量 */
	private void initRelevantValue() {
		// Reads the display size in pixels for the popup bounds.
		DisplayMetrics dm = new DisplayMetrics();
	    host.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
	    windowWidth = dm.widthPixels;
		windowHeight = dm.heightPixels;

		// The two sizes are swapped when needed, so windowWidth is always the shorter side; for
		// example, 800x480 gives width 480 and height 800.
		if(windowWidth > windowHeight) {
			int tmp = windowWidth;
			windowWidth = windowHeight;
			windowHeight = tmp;
		}
		
		
		// Converts 40 dp to pixels for the popup's vertical offset.
		titleHeight = DisplayHelper.dip2px(context, 40);
		
		this.centerPointType = CENTER_POINT_TYPE_CURRENT;
        this.currentMapType = MAP_TYPE_AROUND;
        
        // 设定屏幕像素
        Display dis = host.getWindowManager().getDefaultDisplay();
        
        // The map area height is the display height minus the title bar and the address label.
        // isAreaInScreen and the area-size ratios depend on this value.
        screenHeight = dis.getHeight() - layTitle.getHeight() - labelAddress.getHeight();
        screenWidth = dis.getWidth();
        
        
    }
    
    
	/**
	 * 设定位置
	 */
	private void initLocation() {

		// Integer.MAX_VALUE marks an unset coordinate, both here and for the stored location. When
		// both sources are unset, fixed E6 coordinates are used. currentPoint is set from lat/lng
		// on both paths.
		if(lat == Integer.MAX_VALUE || lng == Integer.MAX_VALUE) {
			GeoLocation loc = 
				service.myLocation;
			double latitude = loc.getLatitude();
			double longitude = loc.getLongitude();
	
			lat = (int)(latitude * 1E06);
			lng = (int)(longitude * 1E06);
			if(lat == Integer.MAX_VALUE || lng == Integer.MAX_VALUE) {
		
				// 默认广州
				lat = 23130000;
				lng = 113360000;
			}
		}
		currentPoint = new GeoPoint(lat, lng);
		
	
	}
	
	
	/* 通过城市搜索地区 */
	 private void searchAreaByCity(int curPage) {
		 // Runs in GetDataTask's background thread. It replaces listArea and listPArea with one
		 // page of results for the chosen province and city.
		 List<AreaPeripheral> temp = null;
		 // 初始化
		 listPArea.clear();
		 // Both lists are cleared before the query, so a failed or empty query leaves them empty
		 // and showResult then shows the empty tip.
		 listArea.clear();
		 FastDisAreaQuery query = new FastDisAreaQuery(host);
		 // The type argument is 0, and curPage and pageSize (25) choose the page.
		 CallResult cr = query.getDisAreaQuery(provinceId, cityId, 0, curPage, pageSize);
		 if(cr != null) {
			 temp = new ArrayList<AreaPeripheral>();
			 List<Area> listData = new ArrayList<Area>();
			 if(cr.isSuccess()) {
				listData = (List<Area>)cr.getData();
			    
			    // An empty page returns here, before the address is updated and before the clone
			    // is refreshed.
			    if(listData == null || listData.size() == 0) return; // 处理空查询信息
			    for(Area area : listData) {
			    	AreaPeripheral as = new AreaPeripheral(area);
			    	temp.add(as);
			    }
			    
			    currentAddrss = host.getResources().getString(R.string.tool_curr_position);
			    // Province and city names are appended only when their ids are nonzero; for
			    // example, province 5 with city 0 gives the prefix plus the province name.
			    currentAddrss += (provinceId != 0 ? provinceName : "");
			    currentAddrss += (cityId != 0 ? cityName : "");
			  
			    localUIHandler.sendEmptyMessage(SET_CURRENT_ADDRESS);
			 }
			 
			 // When the call did not succeed, temp and listData are empty, so both lists stay
			 // empty while the clone is cleared.
			 synchronized(listPArea) {
				 listPArea.addAll(temp);
				 listArea.addAll(listData);
				 copyListAreaToCloneList();
			 }
			 
		 }
		 
		 
	 }
	 
	 /* 通过名称搜索地区 */
	 private void searchAreaByName(int curPage) {
		 // Same flow as searchAreaByCity, but keyed on the typed name. A blank name returns before
		 // anything is cleared.
		 String name = textAreaName.getText().toString();
		 if(name.trim().equals("")) return;
		 listPArea.clear();
		 listArea.clear();
		 FastSearch fs = new FastSearch(host);
		 CallResult cr  = fs.getSearchResult(name, curPage, pageSize);
		 List<AreaPeripheral> temp  = null;
		 if(cr != null) {
			 temp = new ArrayList<AreaPeripheral>();
			 List<Area> listData = new ArrayList<Area>();
			 if(cr.isSuccess()) {
				// The area list sits under the "area" key of the result map.
				listData = (List<Area>)((Map<String,Object>)cr.getData()).get("area");	
			    
			    if(listData.size() == 0) return; // 处理空查询信息
			    for(Area area : listData) {
			    	AreaPeripheral as = new AreaPeripheral(area);
			    	temp.add(as);
			    }
			    
			    // The label shows the search prefix followed by the raw name the user typed.
			    currentAddrss = (host.getString(R.string.map_search_name) );
			    currentAddrss += name;
			  
			    localUIHandler.sendEmptyMessage(SET_CURRENT_ADDRESS);
			 }
			 
			 synchronized(listPArea) {
				 listPArea.addAll(temp); 
				 listArea.addAll(listData);
				 copyListAreaToCloneList();
			 }
			 
		 }
		 
	 }
	 
	 /**
	  * Filters in memory, with no remote call. listAreaClone is read but never changed here, so
	  * each filter starts from the last server result instead of narrowing the previous filter.
	  */
	 private void searchAreaByLike(String str) {
		 listPArea.clear();
		 listArea.clear();
		 
		 List<AreaPeripheral> temp = new ArrayList<AreaPeripheral>();
		 List<Area> listData = new ArrayList<Area>();
		 // An area is kept only when its Chinese type name matches str and its level matches
		 // levelName, with the all-options strings matching everything.
		 for(Area area : listAreaClone) {
			 if(isLikeArea(area.getArea_type_cn(), str) && isLevel(area.getArea_level(), levelName)) {
				   AreaPeripheral as = new AreaPeripheral(area);
				   temp.add(as);
				   listData.add(area);
			 }
		 }
		 // The clone is not refreshed here, which is what lets the next filter see the full set
		 // again.
		 synchronized(listPArea) {
			 listPArea.addAll(temp); 
			 listArea.addAll(listData);
			
		 }
	 }
	 
	 // 返回数据
	 private void searchSpotByArea(int areaId) {
		 // Loads the spot list of one area into listSpot and listSpotColone.
		 FastPointInfo fpi = new FastPointInfo(host);
		 CallResult cr = fpi.getASpotList(areaId);
		 if(cr != null && cr.getResult().equals("OK")) {
			  // listSpotColone refers to the same list object, and populateSpotMap later replaces
			  // only listSpot.
			  listSpot = (List<Spot>)cr.getData();
			  // 获得景点标注点
			  listSpotColone = listSpot;
			  
			  if(listSpot != null && listSpot.size() == 0) {
				  return;
			  }
		 } else {
			 // A failed call posts the empty-data tip through the handler, so it may be called off
			 // the UI thread.
			 showNoneTip();
		 }
		  
	
	 }
	 
	 
	 private GeoPoint getCenterPoint(int loc) {
		 GeoPoint point = null;
		 // Any other type, including MAPDRAG, uses the current map center.
		 switch(loc) {
		    case CENTER_POINT_TYPE_LAST: point = currentPoint; break;
		    case CENTER_POINT_TYPE_CURRENT: point = lastCenterPoint; break;
		    default: point = mapView.getMapCenter();
		 }
		 return point;
	 }
	 
	 /**
	  * Area-mode counterpart of loadDataOnMap. It clears overlays, adds spot overlays, then adds
	  * the location overlay last.
	  */
	 private void loadSpotDataOnMap(boolean enableSatellite, boolean enableRelocate) {
		
		if (mapView == null) {
			return;
		}
		try {	
			
			mapView.setSatellite(enableSatellite);
			mapView.setStreetView(false); // 暂不支持街景模式
			mapView.getOverlays().clear(); // 很重要，否则重复添加
		
			GeoPoint geoPoint = new GeoPoint(lat, lng);
			if (enableRelocate) {
				mapController.animateTo(geoPoint);
			}
			populateSpotMap(geoPoint);
	
		
			// 调整视野
			if (autoAjustViewport()) {
				// Here the viewport decision comes from autoAjustViewport instead of isDragMap.
				adjustViewport();
			}
			
			mapView.getOverlays().add(myLocationOverlay);
			mapView.postInvalidate();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	 
	 /*
	  * 异步处理数据
	  */
	 private class GetDataTask extends AsyncTask<String, Void, Void> {
		 /**
		  * Built when the task is created, so the task must be created on a thread that can
		  * construct dialogs, as the click listeners do.
		  */
		 ProgressDialog dialog = new ProgressDialog(host);
		 @Override
		 protected Void doInBackground(String... params) {
			 // params[0] is one of the SEARCH_BY_* codes, and params[1] is the page number.
			 int type = Integer.valueOf(params[0]);
			 int page = Integer.valueOf(params[1]);
			 
			 // Each case posts its own code as the message, and localUIHandler sends all three to
			 // showResult.
			 switch(type) {
			    case SEARCH_BY_CITY: 
			    {
			    	searchAreaByCity(page);
			    	localUIHandler.sendEmptyMessage(SEARCH_BY_CITY);
			    }	
			    	break;
			    case SEARCH_BY_NAME:
			    {
			    	searchAreaByName(page);
			    	localUIHandler.sendEmptyMessage(SEARCH_BY_NAME);
			    }	
			    	break;
			    case SEARCH_BY_LIKE: 
			    {
			    	searchAreaByLike(typeName);
			    	localUIHandler.sendEmptyMessage(SEARCH_BY_LIKE);
			    }
			    	break;
			     
			 }
			 return null;
		 }
		 
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(dialog.isShowing())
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
	  * Snapshots listArea after each server load, so searchAreaByLike can refilter the full set.
	  */
	 private void copyListAreaToCloneList() {
		 // 克隆到专用列表
		 // 清除
		 listAreaClone.clear();
		 // 添加
		 listAreaClone.addAll(listArea);
	 }
	 
	 
	 /**
	  * Resets all three bars and their buttons first, then shows only the one named by
	  * layoutStatus.
	  */
	 private void setLayerDisplay() {
		 // 所有图层一律不显示
		 layCities.setVisibility(View.GONE);
		 layTopic.setVisibility(View.GONE);
		 layArea.setVisibility(View.GONE);
		 btnSearchCity.setBackgroundResource(R.drawable.btn_map_option_left_nor);
		 btnSearchTopic.setBackgroundResource(R.drawable.btn_map_option_right_nor);
		 btnSearchArea.setBackgroundResource(R.drawable.btn_map_search_nor);
		 // 渐变
		 Animation animation = new AlphaAnimation(0.1f, 1.0f);
		 // The visible bar fades in from 10% to full opacity over 400 ms.
		 animation.setDuration(400);
		 // 如果设定为显示，重新设定属性
		 switch(layoutStatus) {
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
	 
	 private boolean isLikeArea(String type, String value) {
		 
		 String all = host.getResources().getString(R.string.all_type_title);
		 String choice = host.getResources().getString(R.string.all_choice_type_title);
		 // value matching either "all types" string matches any area; otherwise the area's type
		 // must equal value exactly.
		 return value.equals(all) == true ? true : value.equals(choice) == true ? true : type.equals(value);
				
	 }
	 
	 /**
	  * Same rule for levels, with one "all levels" string.
	  */
	 private boolean isLevel(String level, String value) {
		 String all = host.getResources().getString(R.string.all_level_title);
		 return value.equals(all) == true ? true : level.equals(value);
	 }
	 
	 
	 private void clearCitySpinner() {
		 if(cityAdapter != null) {
			 cityAdapter.clear();
			 cityAdapter.notifyDataSetChanged();
			 // cityId goes back to 0 only when an adapter existed. listenerCity sets it again from
			 // the selected item once the spinner reports a selection.
			 cityId = 0;
		 }
	 }
	 
	 private void setCitySpinner(int procId) {
		 List<SpinnerItem> listCity = DistrictHelper.getCitysByProvince(procId);
		 if(listCity == null) listCity = new ArrayList<SpinnerItem>();
		 // A province without cities gets one placeholder item with key 0, so cityId stays 0 and
		 // the city search falls back to the province.
		 if(listCity.size() == 0) listCity.add(0, new SpinnerItem(0, "请选择城市"));
		 
		 clearCitySpinner();
			 
		 // 赋值
		 cityAdapter = new ArrayAdapter<SpinnerItem>(host, android.R.layout.simple_spinner_item, listCity);
		 cityAdapter.setDropDownViewResource(R.layout.myspinner);
		 spCity.setAdapter(cityAdapter);
		 spCity.setSelection(0);
		 // The city spinner is disabled while provinceId is 0.
		 spCity.setEnabled(provinceId != 0 ? true : false);
	 }
	 
	 
	 /**
	  * Runs on the handler thread after a search, showing the empty tip when listArea is empty and
	  * then redrawing around mode.
	  */
	 private void showResult() {
			if (listArea.size() == 0) { // 判断是否成功
				showNoneTip();  
			}
			if (getListData() != null || getListData().size() > 0) {
				loadDataOnMap(isSatellite, false);
			}
	 }
	 
	 
	 /* 显示景点结果 */
	 private void showSpotResult() {
		  // 设置文字
		  currentAddrss = host.getResources().getString(R.string.tool_curr_position);
		  // The label shows the position prefix plus the name of backupArea, which must be set
		  // before this message is handled.
		  currentAddrss += backupArea.getArea_name(); 
		  localUIHandler.sendEmptyMessage(SET_CURRENT_ADDRESS);
		  // Area mode always loads in satellite style here, whatever isSatellite holds.
		  loadSpotDataOnMap(true, false);
	 }
	 
	 
	/* 获得列表数据 */
	private synchronized List<AreaPeripheral> getListData() {
		
		// Returns the live list, not a copy; callers see later changes to it.
		return listPArea;
	}
	
	/* 验证城省是否选择 */
	private boolean validateChoice() {
		// Only -1 counts as no choice, so a province id of 0 passes this check and is handled by
		// the gid test in the caller.
		if(provinceId == -1) {
			UIHelper.showTip(host, R.string.choice_tip);
			return false;
		}
		return true;
	}
	
	
	 
	 /* 查看视野中包含的区域 */
	 private void handleAreasInScreen() {
		 // Checks whether any area in view fills enough of the screen to switch into area mode.
		 // Runs on threadPool after an around-mode reload.
		 if(listArea != null) {
			 boolean flag = false;
			 // Areas without a range, or whose center point is off screen, are skipped.
			 for(Area area : listArea) {
				 Range range = area.getRange();
				 if(range == null) continue;  // 无地图
				 // 计算等同点
				 Point p = getAreaPoint(area.getLatitudeE6(), area.getLongitudeE6());
				 //计算是否位于屏幕内
				 if(!isAreaInScreen(p)) continue; // 如果不在屏内，无需判断大小
				
				 GoogleMapPointHelper helper = new GoogleMapPointHelper(mapView.getProjection(), range);
				 new GeoPoint(area.getLatitudeE6(), area.getLongitudeE6());
				 
				 
				 // Projects the area's range to get its pixel width and height on screen.
				 AreaSize as = helper.getAreaSizeInScreen();
				 // 计算区域是否超过屏幕系数
				 if(isOverLimit(as)) {
					 // The first area over the limit wins. For example, with screenWidth 480, an
					 // area 330 px wide gives 0.6875, which is above 0.66 and switches the mode.
					 currentMapType = MAP_TYPE_AREA;
					 backupArea = area;
					 flag = true;
					 break;
				 }
			 }
			 if(flag) {
				 try {
					 currentMapType = MAP_TYPE_AREA;
					 goToAreaMap(backupArea.getArea_id ());
				 } catch(Exception e) {
					 e.printStackTrace();
				 }
			 }
		 }
	 }
	 
	 /* 填充景点图层 */
	 private void populateSpotMap(GeoPoint geoPoint) {
		 	// Draws listSpot thinned for the current projection. A spot is shown only when its
		 	// grade is no higher than the zoom level.
		 	mapView.setSatellite(isSatellite);
		 	SpotNameOverlay sn = new SpotNameOverlay(context, listSpot, (Track)null, isSatellite);
		 	mapView.getOverlays().add(sn);
			Drawable areaDrawable = context.getResources().getDrawable(R.drawable.itravel);
			itemizedOverlay = new GeoItemizedOverlayViewPoint(areaDrawable);
			// Thinning always starts from the full list, so spots hidden at a lower zoom can come
			// back when zooming in.
			if(listSpotColone != null && listSpotColone.size() > 0) {
				 IDisplayStategy stategy = new GoogleMapDistanceStategy(mapView.getProjection());
				 DisplayStategyContext stategyContext = new DisplayStategyContext(stategy);
				 listSpot = stategyContext.getDisplaySpotPointEx(listSpotColone);
			}
			int count = 0;
			
			
			// 定义标注点
             int currentZoomLevel = mapView.getZoomLevel();
			 if(listSpot == null || listSpot.size() == 0) return;
			 for (int i = 0; i < listSpot.size(); i++) {
					Spot spot = listSpot.get(i);
					int latitude = spot.getLatitudeE6();
					int longitude = spot.getLongitudeE6();
					// A spot is skipped only when both coordinates are 0.
					if (latitude == 0 && longitude == 0)
						continue;
					// 显示相应的标注点
					// 高于当前视图样不会显示
					if(spot.getGrade() <= currentZoomLevel) {
						// A spot with grade 15 is hidden at zoom 14 and shown from zoom 15 on.
						GeoPoint point = new GeoPoint(latitude, longitude);
						
						BasicTravelPoint btp = new BasicTravelPoint(spot, backupArea.getArea_name());
						

						SpotOverlayItem overlayitem = new SpotOverlayItem(context, point, btp);
						itemizedOverlay.addOverlay(overlayitem);
						count++;
					}
			}
				// Adds the names of all spots stored on backupArea as a second overlay, with the
				// style flag inverted.
				SpotNameOverlay sno = new SpotNameOverlay(context, backupArea.getSpots(), (Track)null, !isSatellite);
			    mapView.getOverlays().add(sno);
			// When no spot passes the filters, a single current-point overlay is drawn at geoPoint
			// instead of an empty marker layer.
			if(count != 0) {
				itemizedOverlay.setOnFocusChangeListener(onFocusChangeListener);
				mapView.getOverlays().add(itemizedOverlay);
				travelOverlay = itemizedOverlay;
			} else {
				 CurrentTravelPointOverlay ctp = new CurrentTravelPointOverlay(geoPoint, host);
			     mapView.getOverlays().add(ctp);
			}
		}
	 
	 /**
	  * Around-mode reaction to a drag or zoom. It reloads data for the visible span around the map
	  * center, then checks whether an area now fills the screen.
	  */
	 private void handleAroundMapChange() {
	   	isCurrentCenter = false;
	    isDragMap = true;
		centerPointType = CENTER_POINT_TYPE_MAPDRAG;
		localUIHandler.sendEmptyMessage(CHANGE_LOCATION_ICON);
		uiHandler.sendEmptyMessage(SET_CURRENT_ADDRESS);
		reloadServiceData();
		uiHandler.sendEmptyMessage(999);
		
		uiHandler.sendEmptyMessage(SHOW_EMPTY_DATA_TIP);
    	// Runs after reloadServiceData, so it tests the freshly loaded listArea.
    	handleAreasInScreen();
		
		
	 }
	 
	 
	 /**
	  * Area-mode reaction to a map change. It redraws the spots, then decides whether to leave
	  * area mode.
	  */
	 private void handleAreaMapChange() {
	    // The redraw message is posted before the exit check, so it may be handled before or after
	    // goOutAreaMap changes the data.
	    localUIHandler.sendEmptyMessage(SEARCH_BY_AREA);
		// 跳出地图范围？
		// 根据当前区域，计算占屏幕系数
	    
	    if(MAP_ZOOM_OPERATION != MAP_ZOOM_UP) {
	     
	    	// The exit check is skipped after a zoom-in, and it needs the area's center to be on
	    	// screen.
	    	Point p = getAreaPoint(backupArea.getLatitudeE6(), backupArea.getLongitudeE6());
		    if(isAreaInScreen(p)) {
			   GoogleMapPointHelper gmph = new GoogleMapPointHelper(mapView.getProjection(), backupArea.getRange());
			   AreaSize as = gmph.getAreaSizeInScreen();
			   // Both ratios must be below the limit; for example, 200/480 = 0.42 and 300/800 =
			   // 0.375 leave area mode.
			   if(isOutAreaLimit(as)) {
			    	
				    goOutAreaMap();
				    // Integer.MAX_VALUE has no case of its own, so the handler redraws around mode
				    // through showResult.
				    localUIHandler.sendEmptyMessage(Integer.MAX_VALUE);
			    }
		    }
		    
		    
	     }
	 }
	 
	 /**
	  * Called from a pool thread. It loads the spots of areaId and posts the message that draws
	  * them.
	  */
	 private void goToAreaMap(int areaId) {
		 // Area mode turns satellite style on, and goOutAreaMap turns it off again.
		 isSatellite = true; // 强制使用卫星模式
		 // 获得数据
		 searchSpotByArea(areaId);	 
		 // 重置lastEventTime为0
		 lastEventTime = 0;
		 
		 // SEARCH_BY_AREA is handled by showSpotResult, which reads backupArea.
		 localUIHandler.sendEmptyMessage(SEARCH_BY_AREA);
		
	 }
	 
	 /* 变换到正常地图模式 */
	 private void goOutAreaMap() {
		 // The mode and style are reset before the remote call, so they change even if the call
		 // fails.
		 currentMapType = MAP_TYPE_AROUND;
		 isSatellite = false;
		 // 获得数据
		 FastPointInfo fpi = new FastPointInfo(host);
		 CallResult cr = fpi.getAreaPointInfo(backupArea.getArea_id());
		 // On success, listArea holds only the area just left, and the clone matches it.
		 if(cr != null && cr.getResult().equals("OK")) {
			 Area area = (Area)cr.getData();
			 listArea.clear();
			 listArea.add(area);
			 copyListAreaToCloneList();
		 }
	 }
	 
	 private void setCurrentAddress() {
		 labelAddress.setText(currentAddrss);
	 }
	 
	 private int getMapDisplayedScope(GeoPoint center) {
		 double dis = GeoHelper.caclDistance(center, mapView.getLatitudeSpan(), mapView.getLongitudeSpan());
		 // The distance from GeoHelper is scaled by 1.1428571428571428 and truncated; for example,
		 // 7000 becomes 8000.
		 return (int)(dis * 1.1428571428571428);
	 }
	 
	 
	 /* 改变地图中心点 */
	 private void changeMapCenter() {
		 // With isCurrentCenter false the map moves to the user's position; with it true the map
		 // moves back to lastCenterPoint. The flag is then flipped.
		 GeoPoint moveTo = currentPoint;
		 if(isCurrentCenter) moveTo = lastCenterPoint;
		 mapView.getController().animateTo(moveTo);
		 isCurrentCenter = !isCurrentCenter;
	 }
	 
	 // 修改地图显示
	 private void changeLocationButtonIcon() {
		 // The icon shows which way the next press of the location button will move the map.
		 int icon = R.drawable.btn_not_curr_loc;
		 if(isCurrentCenter) icon = R.drawable.btn_map_last_loc;
		 btnLastLocation.setBackgroundResource(icon);
	 }
	 
	 private void showEmptyDataTip() {
		 // The tip text depends on the mode, naming areas in around mode and spots in area mode.
		 int i = (currentMapType == MAP_TYPE_AROUND ? R.string.map_no_area_message : R.string.map_no_spot_message);
		 UIHelper.showTip(host, i);
	 }
	 
	 
	 /**
	  * Converts E6 coordinates to screen pixels with the map's current projection.
	  */
	 private Point getAreaPoint(int latE6, int lngE6) {
		 Point p = new Point();
         GeoPoint gp = new GeoPoint(latE6, lngE6);
         mapView.getProjection().toPixels(gp, p);
         return p;
	  }
		 
	 private boolean isAreaInScreen(Point p) {
		 // Strict bounds against the map area; a point exactly on an edge, such as x = 0, counts
		 // as off screen.
		 return p.x > 0 && p.x < screenWidth && p.y > 0 && p.y < screenHeight;
	 }
	 
	 private boolean isOverLimit(AreaSize as) {
		 // Either dimension alone can pass the limit. For example, a 500x100 px area on a 480x700
		 // map gives dx above 1.0, so it counts as over the limit.
		 float dx = ((float)as.getWidth() / screenWidth);
		 float dy = ((float)as.getHeight() / screenHeight);
		 return dx > limit || dy > limit;
			 
	 }
	 
	private void showNoneTip() {
		 // Posts a message instead of showing the tip directly, so background threads can call
		 // this.
		 localUIHandler.sendEmptyMessage(SHOW_EMPTY_DATA_TIP);
	}
	
	/**
	 * This exits only when both sides shrink below limit. So an area wider than 0.66 of the screen
	 * but shorter than 0.66 of its height does not count as out.
	 */
	private boolean isOutAreaLimit(AreaSize as) {
		 // With a 480x700 map, 300x450 gives 0.625 and 0.643, both below 0.66, so the area counts
		 // as out.
		 return ((float)as.getWidth() / screenWidth) < limit 
		        && ((float)as.getHeight() / screenHeight) < limit ;
	 }
	
	/* 设置文本居中 */
	private void setTextViewCenter(TextView tv) {
		// Called by each spinner listener on the view it receives, so the chosen item's text is
		// drawn at 14 sp and centered.
		tv.setTextSize(14f);
		tv.setGravity(Gravity.CENTER);
	}
	
}
