/*
 * Shows a tabbed detail screen for the area passed in the launching Intent under "area", with one
 * tab per activity named in a string array and a toolbar of actions below it. The selected tab
 * index lives in lastTabIndex: onTabChanged and the comment and sign-in actions write it, and
 * changeTextEffect and onResume read it to color labels and reopen that tab. Sign-in compares the
 * area's position with a device location copied on a background thread at startup. The want and
 * been entries call FastStatusChange on an AsyncTask and report back through the Handler, which
 * flips isWant or isBeen and repaints the popup icons on success.
 */
package com.torvomex.itravel.ui;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.GeoLocation;
import com.torvomex.itravel.map.MapLoader;
import com.torvomex.itravel.service.FastStatusChange;
import com.torvomex.itravel.tools.GeoHelper;
import com.torvomex.itravel.tools.HandmapHelper;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.tools.service;
import com.torvomex.itravel.widget.AreaDetailsTabIndicator;
import com.torvomex.itravel.widget.AreaMoreQuickAction;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 地区详情
 */
public class AreaDetailsTabActivity extends TabActivity implements OnTabChangeListener,OnClickListener{
	/**
	 * Serves as both the package name and the class-name prefix when each tab's ComponentName is
	 * built in init.
	 */
	private static final String PKG_NAME = "com.torvomex.itravel.ui";
	
	/** 查询地区信息*/
	private static final int QUERY_AREA = 1;
	/** 加入想去*/
	private static final int SAVE_WANT = 2;
	/** 加入去过*/
	private static final int SAVE_BEEN = 3;
	
	/**
	 * goToComment and goToSignIn store these indices before launching another screen, so onResume
	 * reopens that tab on return.
	 */
	public static final  int TAB_INDEX_HOME = 0;
	public static final  int TAB_INDEX_SUB = 1;
	public static final  int TAB_INDEX_COMMENT = 2;
	public static final  int TAB_INDEX_USER = 3;
	public static final  int TAB_INDEX_MAX = 4;
	/**
	 * Written by onTabChanged, goToComment and goToSignIn, and read by changeTextEffect and
	 * onResume; starts at 0, the first tab.
	 */
	private AtomicInteger lastTabIndex= new AtomicInteger(0); 
	private static int ICONS = R.drawable.area_details_tab_selector;
	
	/** 状态管理*/
	private FastStatusChange query;
	
	/** 当前操作类型：加入想去或加入去过*/
	private int actionType = 1;
	
	/**
	 * clickWantBeen sets it on the UI thread, saveWantBean overwrites it on the worker thread, and
	 * showWantResult or showBeenResult display it after the Handler message arrives.
	 */
	private String actionResult;
	/** 是否操作成功*/
	private boolean actionSuccess;
	
	private Area area;
	
	/** 标记是否去过，true-去过，false-没去过*/
	private boolean isBeen;
	/** 标记是否想去，true-想去，false-不想去*/
	private boolean isWant;
	
	/** 存储更多操作界面的容器*/
	private LinearLayout container;
	/** 更多操作按钮*/
	private Button btnMore;
	/** 容器内的我想去和我去过*/
	private ImageView imgWant,imgBeen;
	  
	/**当前位置经度 */
	private double lng = Integer.MAX_VALUE;
	/**当前位置纬度 */
	private double lat = Integer.MAX_VALUE;
	
	/** 快速手势弹出框*/
	private AreaMoreQuickAction qa;
	
	/** 当前位置*/
	private GeoLocation loc ;
	 /** 获取数据完成后通知线程，进行数据显示**/
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// msg.what is the action code: GetRemoteDataTask sends SAVE_WANT or SAVE_BEEN after
        	// its save, and QUERY_AREA re-runs init.
        	switch (msg.what) {
				case QUERY_AREA:
					init();
					break;
				case SAVE_WANT:
					showWantResult();
					break;
				case SAVE_BEEN:
					showBeenResult();
					break;
				default:
					break;
			}
            super.handleMessage(msg);
        }
    };
	
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.area_details_tab_main); 
        query = new FastStatusChange(this);
        
        // If the extra is absent, area stays null and init adds no tabs and wires no toolbar
        // buttons.
        area = (Area)getIntent().getSerializableExtra("area");
        init();
        
        // Until this thread runs initLocation, lat and lng keep their Integer.MAX_VALUE sentinels,
        // which goToSignIn checks before measuring distance.
        new Thread(){
			public void run() {
				super.run();
				initLocation();
			}
        }.start();
    }
	
	/**
	 * lat and lng are copied only here, so later changes to service.myLocation are not seen by
	 * this screen.
	 */
	private void initLocation() {
		// If service.myLocation has not been set yet, lat and lng stay at their sentinel values.
		loc = service.myLocation;
		if(loc!=null){
			lat = loc.getLatitude();
	    	lng = loc.getLongitude();
		}
	}
	
    private void init(){
    	if(area!=null){
    		TextView txt = (TextView) this.findViewById(R.id.txtTitle);
    		String name = area.getArea_shortname();
    		// A null or empty short name falls back to the full name, which is then passed to
    		// StringHelper.cut with a limit of 12.
    		if(name==null||name.equals("")){
    			name = area.getArea_name();
    		}
    		txt.setText(StringHelper.cut(name,12));
    		
    		// The two arrays are paired by index: list gives each tab's tag and label, and list2
    		// gives the simple class name of its activity, so list2 needs at least as many entries
    		// as list.
    		String[] list = getResources().getStringArray(R.array.area_landscape_details_tab); 
    		String[] list2 = getResources().getStringArray(R.array.area_landscape_details_tab_act); 
    		
    		TabHost tabs = getTabHost(); 
    		TabHost.TabSpec tab;
    		
    		for (int i = 0; i < list.length; i++ ) { 
    			tab = tabs.newTabSpec(list[i]);
    			
    			// For a list2 entry "X", the component becomes com.torvomex.itravel.ui.X in
    			// package com.torvomex.itravel.ui.
    			ComponentName oneActivity = new ComponentName(PKG_NAME,PKG_NAME+"."+list2[i]);
    			
    			Intent intent = new Intent().setComponent(oneActivity);
    			// Every tab activity receives the same area object plus its id and full name as
    			// separate extras.
    			intent.putExtra("area", area);
    			intent.putExtra("id", area.getArea_id());
    			intent.putExtra("name", area.getArea_name());
    			intent.putExtras(intent);
    			
    			tab.setContent(intent); 
    			tab.setIndicator(new AreaDetailsTabIndicator(this, list[i], ICONS));
    			tabs.addTab(tab); 
    		}
    		tabs.setOnTabChangedListener(this);
    		// Colors the labels once the tabs exist, so the tab at lastTabIndex (0 on first
    		// launch) starts black.
    		this.changeTextEffect(tabs);
    		
    		this.initTool();
    	}
    }
    
    /**
     * 初始化下面的工具条
     */
    private void initTool(){
    	if(area!=null){
    		Button btnTouristMap = (Button)this.findViewById(R.id.btn_tourist_map);
    		btnTouristMap.setOnClickListener(this);
    		
    		Button btnTraffic = (Button)this.findViewById(R.id.btn_traffic);
    		btnTraffic.setOnClickListener(this);
    		
    		Button btnWriteComments = (Button)this.findViewById(R.id.btn_write_comments);
    		btnWriteComments.setOnClickListener(this);
    		
    		btnMore = (Button)this.findViewById(R.id.btn_more);
    		// The popup content is inflated once here and reused by goToMore whenever the More
    		// button is pressed.
    		this.initPopup();
    		btnMore.setOnClickListener(this);
    	}
    }
    
    /**
     * 初始化气泡弹出层
     */
	private void initPopup(){
		// Inflated with no parent; it is attached only when goToMore adds it to the quick-action
		// popup.
		LayoutInflater inflater = (LayoutInflater)this.getSystemService("layout_inflater");
		container = (LinearLayout) inflater.
                inflate(R.layout.area_more_action_item, null);
		LinearLayout laySignIn = (LinearLayout)container.findViewById(R.id.lay_sign_in);
		laySignIn.setOnClickListener(this);
		
		LinearLayout layBeen = (LinearLayout)container.findViewById(R.id.lay_been);
		layBeen.setOnClickListener(this);
		
		LinearLayout layWant = (LinearLayout)container.findViewById(R.id.lay_want);
		layWant.setOnClickListener(this);
                  
		imgBeen = (ImageView)container.findViewById(R.id.img_been);
		
		imgWant = (ImageView)container.findViewById(R.id.img_want);
	}
	
	/**
	 * Picks the selected or plain drawable for each icon from isBeen and isWant; runs when the
	 * popup is first built and after each successful toggle.
	 */
	private void changeBackground(){
		int imgBeenId = R.drawable.ic_add_been;
		if(isBeen){
			imgBeenId = R.drawable.ic_add_been_sel;
		}
		imgBeen.setBackgroundResource(imgBeenId);
		
		int imgWantId = R.drawable.ic_add_want;
		if(isWant){
			imgWantId = R.drawable.ic_add_want_sel;
		}
		imgWant.setBackgroundResource(imgWantId);
		
	}

	public void onTabChanged(String tabId) {
		TabHost tabs = getTabHost();
		
		// Takes the index from the TabHost rather than from tabId, because lastTabIndex and the
		// label loop work by position.
		int cur = tabs.getCurrentTab();
		setLastTabIndex(cur);
		this.changeTextEffect(tabs);
	}
	
	private void changeTextEffect(TabHost tabs){
		// Walks indices 0 to 3; an index with no indicator, or a layout that does not fit the
		// casts, throws and is caught, so the remaining labels are still colored.
		for(int i = 0;i<4;i++){
			try{
				RelativeLayout lay = (RelativeLayout) ((AreaDetailsTabIndicator)tabs.getTabWidget().getChildAt(i)).getChildAt(0);
				TextView tv =(TextView) lay.getChildAt(0);
				if(i==this.getLastTabIndex()){
					tv.setTextColor(Color.BLACK);
				}else{
					tv.setTextColor(Color.WHITE);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A non-null static area on AreaLandscapeGuideInfoActivity replaces this screen's area
		// before any toolbar or popup action runs.
		if(AreaLandscapeGuideInfoActivity.area!=null){
			area = AreaLandscapeGuideInfoActivity.area;
		}
		
		if(area!=null){
			switch (v.getId()) {
				case R.id.btn_tourist_map:
					goToMap();
					break;
				case R.id.btn_traffic:
					goToTraffic();
					break;
				case R.id.btn_write_comments:
					goToComment();
					break;
				case R.id.btn_more:
					goToMore();
					break;
				case R.id.lay_sign_in:
					goToSignIn();
					break;
				case R.id.lay_been:
					this.clickWantBeen(SAVE_BEEN);
					break;
				case R.id.lay_want:
					this.clickWantBeen(SAVE_WANT);
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * 显示地图
	 */
	private void goToMap() {
		// Hand-painted areas go to HandmapHelper; all others open a VIEW intent built on the
		// current map factory's scheme.
		if(area.isHandPaint()){
			HandmapHelper.showFreehandMap(this, area, false);
		}
		else{
			String pic_url = null;
			if(area.getPm()!=null){
				pic_url = area.getPm().getPic_url();
			}
			// map_type 2 and enterType "1" are fixed; entrance coordinates go through
			// GeoHelper.ms2md, and a missing picture gives pic_url null, which %s writes as
			// "null".
			String url = String.format("%s?map_type=%d&id=%d&lat=%d&lng=%d&snote=%s&img=%s&title=%s&enterType=%s", MapLoader.getMapFactory(getApplicationContext()).getScheme(), 
					2, area.getArea_id(),
					GeoHelper.ms2md(area.getEnt_latitude()), GeoHelper.ms2md(area.getEnt_longitude()), 
					area.getArea_shortnote(), pic_url, area.getArea_name(), "1");
			
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			startActivity(intent);
		}		
	}
	
	/**
	 * 打开路线
	 */
	private void goToTraffic() {
		try
		{
			if(area!=null)
			{
				// The destination is the area name placed straight into the query string.
				String uri = 
					"http://ditu.google.cn/maps?daddr="
					+ area.getArea_name()+"&hl=zh&t=m&";
				Log.d("travel", uri);
				Intent i = new Intent(android.content.Intent.ACTION_VIEW, 
						Uri.parse(uri));
				i.addFlags(0);
				i.setClassName("com.google.android.apps.maps", 
						"com.google.android.maps.MapsActivity");
				startActivity(i);
			}
		}
		catch (Exception e)
		{
			//如果产生异常就说明手机中没有google map
			Toast msg = Toast.makeText(this, 
					R.string.goolgemap_tip,
					Toast.LENGTH_SHORT);
			msg.setGravity(Gravity.CENTER, 0, 0);
			msg.show();
		}
	}
	
	/**
	 * 参与点评
	 */
	private void goToComment(){
		// Marks the comment tab before launching AddCommentActivity, so onResume shows that tab on
		// return.
		if(MyApplication.hasLogin(this)){
			setLastTabIndex(TAB_INDEX_COMMENT);
			Intent intent = new Intent(this, AddCommentActivity.class);
			intent.putExtra("id", 1);
			intent.putExtra("area", area);
			startActivity(intent);
		}else{
			UIHelper.showTip(this, R.string.login_tip);
		}
	}
	
	/**
	 * 去签到
	 */
	private void goToSignIn(){
		if(MyApplication.hasLogin(this)){
			setLastTabIndex(TAB_INDEX_USER);
			
			// Distance is measured only after initLocation found a position; otherwise the
			// no-location tip is shown.
			if(lat!=Integer.MAX_VALUE&&lng!=Integer.MAX_VALUE){
				// Area coordinates are stored multiplied by 1E6, so dividing gives degrees;
				// arguments go area latitude, own latitude, area longitude, own longitude.
				double dis = GeoHelper.caclDistance(area.getLatitudeE6()/1E6, lat, area.getLongitudeE6()/1E6, lng);
				
				// For example, a result of 3500 shows the distance tip, while 2000 opens
				// AddSignActivity with the area wrapped as a BasicTravelPoint.
				if(Math.abs(dis)>3000){
					UIHelper.showTip(this, this.getString(R.string.tag_distance));
				}else{
					Intent intentSign = new Intent(this,AddSignActivity.class);
   					BasicTravelPoint btp = new BasicTravelPoint(area);
   					intentSign.putExtra("object", btp);
   					intentSign.putExtra("avisitType", 1);
   					startActivity(intentSign);
				}
			}else{
				UIHelper.showTip(this, this.getString(R.string.data_no_locate));
			}
			
		}else{
			UIHelper.showTip(this, R.string.add_yearn_tip);
		}
	}
	
	/**
	 * 打开更多内容
	 */
	private void goToMore() {
		// isBeen and isWant are seeded from area only on the first open; after that only the
		// result handlers change them.
		if(qa==null){
			isBeen = area.isBeen();
	    	isWant = area.isWant();
	    	this.changeBackground();
			qa = new AreaMoreQuickAction(btnMore);
			qa.addView(container);
		}
		qa.show();
	}

	/**
	 * 标记为想去或去过
	 * @param type
	 */
	private void clickWantBeen(int type){
		if(MyApplication.hasLogin(this)){
			// Clears the previous outcome so an earlier success cannot carry over into this
			// request.
			actionSuccess = false;
			actionType = type;
			actionResult = this.getResources().getText(R.string.info_tipsSaveFailure).toString();
			// The type travels as a string and is parsed back in doInBackground.
			new GetRemoteDataTask().execute(String.valueOf(type));
		}else{
			MyApplication.login(this);
		}
	}
	
	/**
	 * 保存想去或去过
	 * @param type
	 */
	private void saveWantBean(int type){
		// Runs on the worker thread; its actionSuccess and actionResult are read on the main
		// thread after the Handler message.
		CallResult callResult = null;
		if(type==SAVE_BEEN){
			callResult= query.changeBeenMark(area.getArea_id(), "A");
		}else if(type==SAVE_WANT){
			callResult= query.changeWantMark(area.getArea_id(), "A");
		}
		if (callResult == null) {
			actionResult = this.getResources().getText(R.string.info_tipsSaveFailure).toString();				
		} else {
			if (callResult.isSuccess()) {
				actionSuccess = true;
			}
			// The server's reason is shown whether the call succeeded or not.
			actionResult = callResult.getReason();
		}
	}
	
	/**
	 * 界面展示去过的
	 */
	private void showBeenResult(){
		UIHelper.showTip(this, actionResult);
		if(actionSuccess){
			// Flips the local flag rather than reading the area again, so the icon shows the
			// opposite of its previous state; area itself is not updated.
			isBeen = !isBeen;
			changeBackground();
		}
	}
	
	/**
	 * 界面展示想去的
	 */
	private void showWantResult(){
		UIHelper.showTip(this, actionResult);
		if(actionSuccess){
			isWant = !isWant;
			changeBackground();
		}
	}
	
	private class GetRemoteDataTask extends AsyncTask<String, Void , Void> {
        private final ProgressDialog dialog = new ProgressDialog(AreaDetailsTabActivity.this);
        
		 @Override
         protected Void doInBackground(String... params) {
			 if(params!=null&&params.length>0){
				 // The parsed value is both the save type and the message code the Handler
				 // dispatches on.
				 int param = Integer.valueOf(params[0]);
				 
				 switch (param) {
					case SAVE_WANT:
						saveWantBean(SAVE_WANT);
						break;
					case SAVE_BEEN:
						saveWantBean(SAVE_BEEN);
	     				break;
					default:
						break;
				}
				 
				 // Sent from the worker after the save completes, so the main-thread Handler sees
				 // the final actionSuccess and actionResult.
				 handler.sendEmptyMessage(param);
			 }
			 
        	return null;
        }
		 
		 @Override
         protected void onPostExecute(Void result) {
             // Dismisses the dialog after doInBackground returns; this can happen before or after
             // the Handler shows the result tip.
             if (dialog.isShowing()) {
                 dialog.dismiss();
             }
         }
	     @Override
	     protected void onPreExecute() {
	    	 // Both branches choose the same loading message.
	    	 int info = R.string.info_loading_oper_tips;
	    	 if(actionType==SAVE_BEEN||actionType==SAVE_WANT){
	    		 info = R.string.info_loading_oper_tips;
	    	 }
	         dialog.setMessage(AreaDetailsTabActivity.this.getResources().getText(info));
	         dialog.show();
	     }
	 }
	
	@Override
	protected void onResume() {
		super.onResume();		
		MobclickAgent.onResume(this);
		int last = this.getLastTabIndex();
		// Index 0 is the default tab, so only a later tab needs to be selected again here.
		if(last>0){
			this.getTabHost().setCurrentTab(last);
		}
		
	}

	public int getLastTabIndex() {
		return lastTabIndex.get();
	}

	public void setLastTabIndex(int lastTabIndex) {
		this.lastTabIndex.set(lastTabIndex);
	}

}
