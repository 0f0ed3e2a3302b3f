/*
 * Hosts a map control with a title bar, zoom buttons and a locate button, and shows spots from the
 * spot service as price markers on the map. setControl must be called first. It supplies the
 * activity and the map control, registers the zoom and touch listeners, and starts the first
 * GetDataTask. Pans, zooms and taps go through refreshPoi, which schedules a debounced RefreshData
 * message on the handler; the handler starts a new GetDataTask unless one is running. The task
 * fetches spots near the map centre, refills the shared spots list and draws markers whose clicks
 * open a detail popup.
 */
package net.torverex.android.library.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmeto.jni.vsapiColumn;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.CityListActivity;
import net.torverex.android.library.CompetitiveproductsActivity;
import net.torverex.android.library.R;
import net.torverex.android.library.TabsActivity;
import net.torverex.android.library.entity.MyLocation;
import net.torverex.android.library.entity.Spot;
import net.torverex.android.library.logic.ProjectManager;
import net.torverex.android.library.logic.SpotManager;
import net.torverex.android.library.maputils.CPoint;
import net.torverex.android.library.maputils.MapUtil;
import net.torverex.android.library.util.ActivityTool;
import net.torverex.android.library.util.ArTool;
import net.torverex.android.library.util.ProjectConfig;

public class ProductsMapControlView extends FrameLayout implements View.OnClickListener{
	public static final String TAG="MyMapActivityView ";
	
	
	public static final int RefreshData=2;//刷新数据
	
	public static final int ReturnToCenter=1;//返回当前位置
	public static final long SowDelayTime=1000;//控件 延时显示
	public static final long TimerTaskDelayTime=500;//刷新延迟
	
	/**
	 * These private message codes share the handler's what-space with ReturnToCenter and
	 * RefreshData, so every value must stay distinct; onPoiClick posts 7 and cancels 6 as
	 * literals, so renumbering btn_msg_diss or btn_msg_show breaks that.
	 */
	private static final int btn_msg_show=6;
	private static final int btn_msg_diss=7;
	private static final int sift_text_show=5;
	private static final int sift_view_msg=4;
	private static final int sift_mesg=3;
	
	public static final int DefaultZoom=13;
	
	private Activity activity;
	private MapControlInterface control;
	
	private LayoutInflater inflater;
	private Context context;
	

	
	/**
	 * Shared between GetDataTask and both renderers; onPostExecute clears and refills it rather
	 * than reassigning it, so the reference handed to setPois stays the same object.
	 */
	private List<Spot> spots=new ArrayList<Spot>();
	private TitleView title_view;
	/**
	 * True only when the last popupWindowDismiss call found no popup open; only then can a tap
	 * bring back the hidden title bar.
	 */
	private boolean btn_isShow=false;
	
	private PopupWindow popupWindow;
	
	private RelativeLayout zoom_lay;
	/**
	 * Gesture state: 1 after the first finger goes down, 2 once a second pointer joins; on
	 * ACTION_UP it decides between drag tracking and a plain refresh.
	 */
	private int mode=0;
	
	private View loctionView;
	
	
	/**
	 * Category list refilled by the sift_mesg worker thread under its own monitor, with notifyAll
	 * after each refill.
	 */
	private List<vsapiColumn> sList=new ArrayList<vsapiColumn>();
	

	 
	private CustomProgressDialog progressDialog;
	
	/**
	 * Inflates the layout and wires the click listeners only; activity and control stay null until
	 * setControl, so no click or touch handler may run before that call.
	 */
	public ProductsMapControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		 
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.mymapview, this);
		
		title_view=(TitleView)findViewById(R.id.Map_title);
		title_view.setMode(1);
		zoom_lay=(RelativeLayout)findViewById(R.id.Map_zoom);
		

		loctionView=(ImageView)findViewById(R.id.Map_location);
		loctionView.setOnClickListener(this);
		
		zoomin=(ImageButton)findViewById(R.id.zoomin);
		zoomin.setOnClickListener(this);
		zoomout=(ImageButton)findViewById(R.id.zoomout);
		zoomout.setOnClickListener(this);
		
		ZoomIn=findViewById(R.id.zoomin);
		ZoomIn.setOnClickListener(this);
		menuLevel2 = (MenuLevel2) findViewById(R.id.customview);
		menuLevel2.setVisibility(View.GONE);
		
	}
	private  MenuLevel2 menuLevel2; 
	 
	private  View zoomin;
	private  View zoomout;
	private  View ZoomIn;
	ExitDialog dialog;
	
	private int widthPixels = 0;
	private int heightPixels = 0;
	
	/**
	 * Closes the marker popup and the progress dialog if they are showing; popupWindowDismiss also
	 * updates btn_isShow as a side effect.
	 */
	public void setDis(){
		popupWindowDismiss();
		if(progressDialog!=null && progressDialog.isShowing())progressDialog.dismiss();
	}
	
	/**
	 * Reads the screen size from the activity's display, so activity must already be set;
	 * setControl assigns it just before calling this.
	 */
	public void init(){
		 DisplayMetrics dMetrics = new DisplayMetrics();  
		 activity.getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		 widthPixels = dMetrics.widthPixels;  
		 heightPixels = dMetrics.heightPixels;  
	}
	/**
	 * Order matters: activity is set before init, and init runs before setWindow so the control
	 * receives real screen dimensions rather than zeros. The GetDataTask started last reads the
	 * centre set just above by setCenter(null).
	 */
	public void setControl(MapControlInterface _control,Activity activity) {
		this.activity=activity;
		init();
		
		this.control = _control; 
		progressDialog=new CustomProgressDialog(activity, R.style.CustomProgressDialog);
			control.setWindow(widthPixels, heightPixels);
		
		control.setOnZoomListener(new myOnZoomedListener());
		 
		control.setMyOnTouchListener(new myOnTouchListener());
			
		control.setZoom(DefaultZoom);
		control.setCenter(null);
		title_view.setLeftText(ProjectManager.getMyCity().cityName);
		title_view.setLeftButtonOnClickListeren(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CityListActivity.class);
				context.startActivity(intent);
			}
		});
		title_view.setRightBackGround(R.drawable.destination_map_list);
		title_view.setRightButtonOnClickListeren(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				CompetitiveproductsActivity.isMap=false;
				ActivityTool.setListMode(2);
				
				   
				TabsActivity.mHandler.sendEmptyMessage(1003);
			}
		});
		new GetDataTask().execute(0);
	}
	
	
	/**
	 * Any zoom, in or out, only schedules a refresh; rapid zoom steps collapse into one load
	 * because refreshPoi cancels the pending message.
	 */
	class myOnZoomedListener implements MapControlInterface.OnZoomedListener {

		@Override
		public void onZoomedListener(boolean bZoomIn, int iZoom) {
			refreshPoi(RefreshData);
		}
	}
	
	/**
	 * Returns false in every case, so touch events are only observed here, not consumed.
	 */
	class myOnTouchListener implements MapControlInterface.OnMyTouchListener{
		 
		@Override
		public boolean OnTouch(int action, float x, float y) {
			switch(action){
			case MotionEvent.ACTION_DOWN:
				// Closing a popup here sets btn_isShow false, so the tap that closes a popup does
				// not bring the title bar back.
				popupWindowDismiss();
				eventX=x;
				eventY=y;
				mode=1;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				mode=2;
				break;
			case MotionEvent.ACTION_UP: 
				if(mode==1){
					// Drag offsets add up across gestures until refreshPoi resets them; for
					// example, on a 1080-pixel-wide screen three 400-pixel drags reach 1200, which
					// exceeds the width and triggers the visibility check.
					MoveDis_X=MoveDis_X+(x-eventX);
					MoveDis_Y=MoveDis_Y+(y-eventY);
					if(Math.abs(MoveDis_X)>widthPixels
							|| Math.abs(MoveDis_Y)>heightPixels){
						refreshPoi(ReturnToCenter);
					}
				}
				else{
					refreshPoi(RefreshData);
				}
				// Movement under 10 pixels on both axes counts as a tap: it shows the title bar
				// and zoom controls when the title is hidden and no popup was just closed, and
				// otherwise asks to hide the title.
				if(Math.abs(x-eventX)<10 && Math.abs(y-eventY)<10){
					if(title_view.getVisibility()==View.GONE
							 && btn_isShow){		
						handler.sendEmptyMessage(btn_msg_show);	
					}

				else{ 
					handler.sendEmptyMessage(btn_msg_diss);		
				}
				
				}
				
				break;
			}
			return false;
		}		 
	}
	
	public void onClick(View v) {
		int vid=v.getId();
		if(vid==R.id.zoomin) {
			control.zoomIn();
		}
		if(vid==R.id.zoomout){
			control.zoomOut();
			
		}
		if(vid==R.id.sift_edit){
			popupWindowDismiss();
		}
		if(vid==R.id.sift_lin){
			loctionView.setVisibility(View.VISIBLE);
		}
		if(vid==R.id.sift_edit1){
			popupWindowDismiss();
		}
		if(vid==R.id.Map_location){
			 handler.sendEmptyMessage(ReturnToCenter);
		}
		if(vid==R.id.leftIcon){
			activity.finish();
		}
		
	}
	
	
	private float eventX,eventY;
	private int minCount;
	/**
	 * Removing the pending RefreshData first means repeated calls within 500 ms end in a single
	 * load. ReturnToCenter reloads only when the control shows at most a third of the known spots:
	 * with 30 spots, 10 or fewer visible resets the drag offsets and schedules a load, while 11 or
	 * more does nothing.
	 */
	public void refreshPoi( int tag){
		handler.removeMessages(RefreshData);
		switch (tag) {
		case ReturnToCenter:
			if(spots!=null)
				minCount=spots.size()/3;
			else minCount=0;
			if(control.getVisviblePoiCount()<=minCount){
				MoveDis_X=0;MoveDis_Y=0;
				handler.sendEmptyMessageDelayed(RefreshData,TimerTaskDelayTime);
			}
			break;
		case RefreshData:
			handler.sendEmptyMessageDelayed(RefreshData,TimerTaskDelayTime);
			break;
		}
	}
	
	boolean isRefreshing=false;
	
	boolean isFirst=true;
	private float  MoveDis_X=0;private float MoveDis_Y=0;
	/**
	 * While isRefreshing is set, RefreshData messages are skipped, so this path never starts a
	 * second GetDataTask while one is running.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case ReturnToCenter:
				// Recenters with setCenter(null), the same call setControl uses at start, then
				// checks whether enough spots stay visible and starts the category load.
				control.setCenter(null);
				refreshPoi(ReturnToCenter);
				handler.sendEmptyMessage(sift_mesg);
				break;
			case RefreshData:
				if(!isRefreshing){
					popupWindowDismiss();
					new GetDataTask().execute(2);
				}
				break;
			case btn_msg_show:
				 zoom_lay.setVisibility(View.VISIBLE);
				 title_view.setVisibility(View.VISIBLE);
				 
				break;
			case btn_msg_diss:
				 
				// The title bar stays visible while ProjectConfig.city_choose is set.
				if(!ProjectConfig.city_choose)
					title_view.setVisibility(View.GONE);
				 
				break;
			
			case sift_mesg:
				Runnable runable=new Runnable() {
					
					@Override
					public void run() {
						// Runs off the UI thread; sList is replaced only when the fetch returns
						// entries, so an empty result keeps the previous list.
						List<vsapiColumn> tList=new ArrayList<vsapiColumn>();
						tList=SpotManager.getColumn(7851, 20, true, 1,context);
						if(tList.size()>0){
							synchronized(sList){
								sList.clear();
								// A synthetic entry with id 0 and the all-types label always comes
								// first, ahead of the fetched columns.
								vsapiColumn asColumn = new vsapiColumn();
								asColumn.id = 0;
								asColumn.sName = getResources().getString(R.string.all_type);
								sList.add(asColumn);
								sList.addAll(tList);
								
								sList.notifyAll();
								handler.sendEmptyMessage(sift_view_msg);
							}
						}
					}
				};
				Thread t=new Thread(runable);
				t.start();
				break;
			case sift_view_msg:
				break;
			case sift_text_show:
				break;
			}
		}
	};
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread and set and clear isRefreshing around
	 * the background query, which alone calls SpotManager.
	 */
	class GetDataTask extends AsyncTask<Integer, Integer, Integer>{

		/**
		 * Filled in the background and copied into spots only in onPostExecute, so spots is never
		 * read while half filled.
		 */
		private List<Spot> newSpots=new ArrayList<Spot>();

		@Override
		protected void onPreExecute() {
			isRefreshing=true;
			title_view.setProgressBarVis();
		}
		
		@Override
		protected Integer doInBackground(Integer... params) {
			double la=0;
			double lo=0;
			la=control.getMapCenter().getLatitude();
			lo=control.getMapCenter().getLongitude();
			// The map centre goes through MapUtil.getRectifyPoint before the query, the same
			// conversion applied to each spot's entry point when markers are drawn.
			CPoint cp1=MapUtil.getRectifyPoint(la, lo);
			MyLocation loca=new MyLocation(cp1.getLatitude(), cp1.getLongitude());
			
			long test_zoneid = ProjectManager.getMyCity().id;
			
			SpotManager.getZone("", new int[]{8449,(int) test_zoneid}, 0, loca, new double[]{0,0,0,0}, 0, 0, 20, -1, 2, newSpots, activity);
			return newSpots.size();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			title_view.setProgressBarVis();
			if(spots!=null)
			spots.clear();
			spots.addAll(newSpots);
			control.setPois(spots);
			handler.sendEmptyMessage(btn_msg_diss);
			
			// A toast appears only when nothing came back and no marker is visible; a non-empty
			// result picks the marker style from ProjectConfig.sift_type.
			if(result==0 && control.getVisviblePoiCount()==0)
				Toast.makeText(context, context.getResources().getString(R.string.ambitus_none),Toast.LENGTH_SHORT).show();
			else if(result>0)
			{
				isFirst=false;
				if(ProjectConfig.sift_type_default.equals(ProjectConfig.sift_type)){
					show_torverex_poi();
				}
				else show_des_Poi();
			}
			loctionView.setVisibility(View.VISIBLE);
			isRefreshing=false;
			progressDialog.dismiss();
			Log.i(TAG, "开始更新数据完成:"+result);
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		// Back is always consumed here: it closes an open popup and restores the title bar, or
		// else shows the exit dialog, which is created once and reused.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			if(popupWindow!=null && popupWindow.isShowing()){
				popupWindowDismiss();
				handler.sendEmptyMessage(btn_msg_show);
			}else{ 
				if(dialog ==null) dialog = new ExitDialog(activity);
				dialog.show();
			}
			
			flag=true;
		}else{
		flag= super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	
	/**
	 * Besides closing the popup, records in btn_isShow whether one was open: false after closing
	 * one, true when none was showing.
	 */
	private void popupWindowDismiss(){
		if(popupWindow!=null
				&& popupWindow.isShowing()
				){
				popupWindow.dismiss();btn_isShow=false;
			}else{
				btn_isShow=true;
			}
	}
	
	
	/**
	 * Draws a price marker for each spot that has a position, plus a red saving label when the
	 * spot has a price above zero.
	 */
	public void show_des_Poi(){     //show data
		for(int i=0;i<spots.size();i++){
			Spot spot=spots.get(i);
			Log.i(TAG, ""+spot.getab_name().equals("")!=null? spot.getab_name():spot.getArea_name());
			double lat=spot.getEntryPoint().getLatitude();
			double lon=spot.getEntryPoint().getLongitude();
			// Spots whose latitude or longitude is exactly 0 get no marker.
			if(lat==0 || lon==0)
			continue;
			CPoint cPoint=MapUtil.getRectifyPoint(lat, lon);
				
			View poiView = LayoutInflater.from(activity).inflate(R.layout.poi, null);							//散点 
			TextView originalPrice = (TextView) poiView.findViewById(R.id.Map_Spot_OriginalPrice);
			if(spot.getOriginalPrice()<=0){
			originalPrice.setText(getResources().getString(R.string.free));
			}else  originalPrice.setText(String.valueOf((int)spot.getOriginalPrice()));
			
			// The saving label below gets the same point as its tag, so both views are tied to one
			// map position.
			poiView.setTag(cPoint);
			control.addPoiView(new MapControlInterface.OnPoiClickListener() {
			@Override
			public void onPoiClick(View v, int index, Object data) {
			// 7 and 6 are btn_msg_diss and btn_msg_show: the click hides the title bar and cancels
			// any pending show.
			handler.sendEmptyMessage(7);
			handler.removeMessages(6);
			
			int id=0;
			if(popupWindow!=null && popupWindow.getContentView().getTag()!=null)
				id=(Integer)popupWindow.getContentView().getTag();
			
			// The map recentres on the marker only when no popup is open or the open popup,
			// identified by the spot id stored as its content tag, belongs to another spot;
			// clicking the same marker again keeps the view still.
			if(spot.getId()!=id)
			{
				CPoint _cPoint=new CPoint();
				_cPoint.setpoint(control.getWindow(cPoint));
				control.setCenter(_cPoint);
			}
				
			// getZoneInfoActivity resolves the detail screen from the class name in ProjectConfig.
			Intent it = new Intent(activity, getZoneInfoActivity());		
			it.putExtra("id", spot.getId());
			it.putExtra("name",spot.getab_name());
			it.putExtra("address", spot.getAddress());
			
			popupWindow=ArTool.poiWindow(activity, 
					spot,  new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							activity.startActivity(it);
							popupWindowDismiss();
						} 
			},false);
			// The next marker click reads this stored id in the check above.
			popupWindow.getContentView().setTag(spot.getId());
			popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
			popupWindow.showAtLocation(ProductsMapControlView.this, Gravity.CENTER, 0, -10); 
		}
	},poiView);
	
	if (spot.getOriginalPrice()>0) {
			TextView favourablePrice = new TextView(activity);
			if(spot.getFavourablePrice()==-1){
				favourablePrice.setText(getResources().getString(R.string.no_sale));
			}else
			favourablePrice.setText(new StringBuilder(getResources().getString(R.string.save)).append(String.valueOf((int)(spot.getOriginalPrice()-spot.getFavourablePrice()))));
			favourablePrice.setTextColor(Color.RED);
			favourablePrice.setTag(cPoint);
			
			control.addPoiView(favourablePrice);
		}
	
		}
		
	}
	
	
	/**
	 * Draws one marker per positioned spot in one of three layouts: free when the original price
	 * is 0 or less, no-sale when the favourable price is -1, and a discount ratio otherwise;
	 * afterwards it may zoom out one level.
	 */
	public void show_torverex_poi(){     //show data
		for(int i=0;i<spots.size();i++){
			Spot spot=spots.get(i);
			Log.i(TAG, new StringBuilder().append(spot.getab_name().equals("")).toString()!=null? spot.getab_name():spot.getArea_name());
			double lat=spot.getEntryPoint().getLatitude();
			double lon=spot.getEntryPoint().getLongitude();
			if(lat==0 || lon==0)
			continue;
			CPoint cPoint=MapUtil.getRectifyPoint(lat, lon);
				
			View poiView = LayoutInflater.from(activity).inflate(R.layout.poi_torverex, null);							//散点 
			TextView originalPrice;TextView favourablePrice;
			String name;
			// Falls back to the area name when the short name is empty.
			if(!spot.getab_name().equals(""))
				name=spot.getab_name();
			else name=spot.getArea_name();
			if(spot.getOriginalPrice()<=0){
				poiView.findViewById(R.id.Map_free_lay).setVisibility(View.VISIBLE);
				originalPrice = (TextView) poiView.findViewById(R.id.Map_free_OriginalPrice);
				originalPrice.setText(name);
				favourablePrice = (TextView) poiView.findViewById(R.id.Map_free_ListPrice);
				favourablePrice.setText(getResources().getString(R.string.ticket_free));
			}else  if(spot.getFavourablePrice()==-1){
				poiView.findViewById(R.id.Map_no_sale_lay).setVisibility(View.VISIBLE);
				originalPrice = (TextView) poiView.findViewById(R.id.Map_no_sale__OriginalPrice);
				originalPrice.setText(name);
			}else{
				poiView.findViewById(R.id.Map_original_lay).setVisibility(View.VISIBLE);
				originalPrice = (TextView) poiView.findViewById(R.id.Map_original_OriginalPrice);
				originalPrice.setText(name);
				originalPrice.setText(name);
				favourablePrice = (TextView) poiView.findViewById(R.id.Map_original_ListPrice);
				// discount as tenths of the original price, trailing zeros trimmed
				DecimalFormat df=new DecimalFormat("##0.00");	
				double zt=spot.getFavourablePrice()/spot.getOriginalPrice();
				// For 75 out of 100, zt*10 is 7.5, formatted as 7.50 and cut to 7.5; for 80 out of
				// 100, 8.00 becomes 8.0, which ends in 0 and is cut to 8.
				String st=df.format(zt*10);
				st=st.substring(0, st.length()-1);
				if(st.endsWith("0")){
					st=st.substring(0, st.length()-2);
				}
				favourablePrice.setText(new StringBuilder(String.valueOf(st)).append("折"));
			}
			
			poiView.setTag(cPoint);
			control.addPoiView(new MapControlInterface.OnPoiClickListener() {
			@Override
			public void onPoiClick(View v, int index, Object data) {
			handler.sendEmptyMessage(7);
			handler.removeMessages(6);
			
			int id=0;
			if(popupWindow!=null && popupWindow.getContentView().getTag()!=null)
				id=(Integer)popupWindow.getContentView().getTag();
			
			if(spot.getId()!=id)
			{
				CPoint _cPoint=new CPoint();
				_cPoint.setpoint(control.getWindow(cPoint));
				control.setCenter(_cPoint);
			}
				
			Intent it = new Intent(activity, getZoneInfoActivity());		
			it.putExtra("id", spot.getId());
			it.putExtra("name",spot.getab_name());
			it.putExtra("address", spot.getAddress());
			
			popupWindow=ArTool.poiWindow(activity, 
					spot,  new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							activity.startActivity(it);
							popupWindowDismiss();
						} 
			},TabsActivity.isAround);
			popupWindow.getContentView().setTag(spot.getId());
			popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
			popupWindow.showAtLocation(ProductsMapControlView.this, Gravity.CENTER, 0, -10); 
		}
	},poiView);
				
		}

		
		// Since && binds tighter than ||, this zooms out when more than 5 spots exist but fewer
		// than 5 are visible, or when fewer than 5 exist and not all are visible; for example, 8
		// spots with 3 visible or 3 spots with 2 visible zoom out, and exactly 5 spots never does.
		if(control.getVisviblePoiCount()<5 && spots.size()>5 ||
				control.getVisviblePoiCount()!=spots.size() && spots.size()<5	 ){
			int zooomout=control.getZoom();
			// Zoom level 1 is never zoomed out further.
			if(zooomout>1)
				control.zoomOut();
		}

	
		
	}

 
/**
 * Returns null after printing the stack trace when the class named in
 * ProjectConfig.sZoneInfoActivity cannot be loaded.
 */
protected Class<?> getZoneInfoActivity(){
	 
	Class<?> c = null;
	try{
		c = Class.forName(ProjectConfig.sZoneInfoActivity);
	} catch (ClassNotFoundException e) {
		e.printStackTrace();
	} 
	return c;
}

}
