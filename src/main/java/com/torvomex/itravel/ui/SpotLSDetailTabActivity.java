/*
 * Shows one scenic spot as a tabbed screen with a bottom toolbar for the map, check-in, comments
 * and a been/want popup. onCreate takes a spot id, or the spot itself, from the intent and runs
 * GetRemoteDataTask with QUERY. The task reads the current location and fetches the spot off the
 * UI thread, then sends the same code to handler, which calls init to build the tabs and toolbar.
 * Been/want clicks reuse the task with SAVE_BEEN or SAVE_WANT, and actionType, actionSuccess and
 * actionResult carry each save's outcome from the background work to the handler that shows it.
 */
package com.torvomex.itravel.ui;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.GeoLocation;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.map.MapLoader;
import com.torvomex.itravel.service.FastInfomationPToPoi;
import com.torvomex.itravel.service.FastStatusChange;
import com.torvomex.itravel.tools.GeoHelper;
import com.torvomex.itravel.tools.HandmapHelper;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.tools.service;
import com.torvomex.itravel.widget.AreaDetailsTabIndicator;
import com.torvomex.itravel.widget.AreaMoreQuickAction;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 景点详情，横向界面
 *
 *
 */
public class SpotLSDetailTabActivity extends TabActivity implements TabHost.OnTabChangeListener, View.OnClickListener{
	/**
	 * Prefix for both the package and the tab activity names; each tab's ComponentName is PKG_NAME
	 * plus a dot plus the matching entry of the tab activity array.
	 */
	private static final String PKG_NAME = "com.torvomex.itravel.ui";
	public static final int TAB_INDEX_HOME=0; //主页面index
	public static final int TAB_INDEX_SUB=1; //子页面index
    public static final int TAB_INDEX_COMMENT=2;//评论index
    public static final int TAB_INDEX_USER=3;     //用户中心index
    public static final int TAB_INDEX_MAX=4; //Tab总数	

	private static final int QUERY = 1;     //初始化
	private static final int SAVE_WANT = 2;   //我要去
	private static final int SAVE_BEEN = 3;    //去过
	/**
	 * Starts at QUERY; clickWantBeen overwrites it before each save so onPreExecute can tell a
	 * save from the first load.
	 */
	private int actionType = 1; //当前操作类型	
	private String actionResult;//操作结果消息
	/**
	 * Reset in clickWantBeen, set by saveWantBean on the worker thread, then read by
	 * showBeenResult or showWantResult on the UI thread.
	 */
	private boolean actionSuccess = false;
	/**
	 * Seeded from the spot on the first goToMore and flipped locally after each successful save;
	 * changeBackground draws the popup icons from them.
	 */
	private boolean isBeen = false, isWant = false;    //是否去过，想过
	
	private FastStatusChange query; //数据服务
	
	private static int ICONS = R.drawable.area_details_tab_selector;
	
	/**
	 * Index of the tab to reselect in onResume; written by onTabChanged, goToSign and goToComment.
	 */
	private AtomicInteger lastTabIndex = new AtomicInteger(TAB_INDEX_HOME);
	private int spotId; //景点Id
	private Spot spot = null; //景点
    private Button btnMore;
    private ImageView imgWant, imgBeen;
    //更多菜单
    private LinearLayout container;
    private AreaMoreQuickAction qa;
    
    //当前经纬度
    private GeoLocation loc;
    /**
     * Integer.MAX_VALUE marks an unknown coordinate; goToSign refuses to check in while either
     * value still holds it.
     */
    private double lng = Integer.MAX_VALUE;
    private double lat = Integer.MAX_VALUE;
    
    /**
     * 内部消息通信
     */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			//处理消息
			switch (msg.what) {
			// Each case matches the code GetRemoteDataTask was started with and runs on the UI
			// thread after that task's background work.
			case QUERY:
				init();
				break;
			case SAVE_WANT:
				showWantResult();
				break;
			case SAVE_BEEN:
				showBeenResult();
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

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.area_details_tab_main);
		
		query = new FastStatusChange(this);	
		// An explicit id wins; with no spot_id extra the default -1 makes the activity fall back
		// to the serialized spot, which is how SpotListActivity opens it.
		spotId = getIntent().getIntExtra("spot_id", -1);
		if(spotId==-1){
			spot = (Spot)getIntent().getSerializableExtra("spot");
			spotId = spot.getSpot_id();
		}
		//开始加载
        new GetRemoteDataTask().execute(String.valueOf(QUERY));
	}

	/**
	 * 取得位置
	 */
	private void initLocation(){
		// Runs in doInBackground just before getData, so lat and lng are set before any check-in.
		loc = service.myLocation;
		lat = loc.getLatitude();
		lng = loc.getLongitude();
	}
	
	//取得数据
	private void getData(){
		FastInfomationPToPoi info = new FastInfomationPToPoi(this);
		// On success the data is a map whose spot entry holds the spot first; any other outcome
		// leaves spot unchanged, so a spot passed in the intent survives a failed fetch.
		CallResult cr = info.getInfo(spotId, "P", "P", 0);
		if(cr!=null && cr.isSuccess()){
			@SuppressWarnings("unchecked")
			Map<String,List<Object>> result = (Map<String,List<Object>>)cr.getData();
			if(result!=null){
				List<Object> list = result.get("spot");
				if((list!=null)&&(list.size()>0))
					spot = (Spot)list.get(0);
			}
		}
	}
	
	private void init(){
		// With no spot neither tabs nor toolbar are built, and onClick then ignores every click.
		if(spot==null)
			return;
		//标题
        TextView txt = (TextView) findViewById(R.id.txtTitle);				
        txt.setText(StringHelper.cut(spot.getSpot_name(),12));
        
		String[] tabLabels = getResources().getStringArray(R.array.spot_details_tab);
		String[] tabActs = getResources().getStringArray(R.array.spot_details_tab_act);
		
		TabHost tabs = getTabHost();
		// Labels and activity names are paired by index, so both arrays must list tabs in the same
		// order; each tab's activity receives the spot as its spot extra.
		for(int i=0;i<tabLabels.length;i++){
			TabHost.TabSpec tab = tabs.newTabSpec(tabLabels[i]);
			ComponentName oneActivity = new ComponentName(PKG_NAME, PKG_NAME +"."+ tabActs[i]);
			Intent intent = new Intent().setComponent(oneActivity);
			intent.putExtra("spot", spot);
			intent.putExtras(intent);
			
			tab.setContent(intent);
			tab.setIndicator(new AreaDetailsTabIndicator(this, tabLabels[i], ICONS));
			
			tabs.addTab(tab);
		}
		
		//监听事件
		tabs.setOnTabChangedListener(this);
		
		//设置初始值
		changeTextEffect(tabs);
		
		//底部
		initTool();
	}
	
	/**
	 * 底部按钮对话框
	 */
	private void initTool(){
		if(spot==null)
			return;
		//初始Button        
    	Button btnTouristMap = (Button)findViewById(R.id.btn_tourist_map);
    	btnTouristMap.setOnClickListener(this);
    	
        Button btnSign = (Button)findViewById(R.id.btn_traffic);
        btnSign.setText(R.string.mm_sign);
        btnSign.setCompoundDrawablesWithIntrinsicBounds(
				0, R.drawable.btn_sign, 0, 0);
        btnSign.setOnClickListener(this);
        
        Button btnWriteComments = (Button)findViewById(R.id.btn_write_comments);
        btnWriteComments.setOnClickListener(this);
        
        btnMore = (Button)findViewById(R.id.btn_more);
        // Builds the popup content before btnMore can be clicked, since goToMore adds that
        // container to the quick action.
        initPopup();
        btnMore.setOnClickListener(this);
	}
	
	/**
	 * 创建弹出容器
	 */
	private void initPopup(){
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		container = (LinearLayout) inflater.inflate(R.layout.spot_more_action_item, null);
		//点击去过
		LinearLayout layBeen = (LinearLayout) container.findViewById(R.id.lay_been);
		layBeen.setOnClickListener(this);
		//点击想去
		LinearLayout layWant = (LinearLayout) container.findViewById(R.id.lay_want);
		layWant.setOnClickListener(this);
		
		imgBeen = (ImageView) container.findViewById(R.id.img_been);
		imgWant = (ImageView) container.findViewById(R.id.img_want);
	}
	
	/**
	 * 设置背景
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
		int cur = tabs.getCurrentTab();
		setLastTabIndex(cur);  //记住当前Tab
		changeTextEffect(tabs);
	}
	
	//改变label颜色
	private void changeTextEffect(TabHost tabs){
		// Paints the label of the remembered tab black and the others white across the first four
		// indicators; an indicator that is missing or built differently throws, is only logged,
		// and the loop goes on.
		for(int i=0;i<4;i++){
			try {
				// The label is the first child of the indicator's first child, a RelativeLayout.
				TextView tv = (TextView)((RelativeLayout)((AreaDetailsTabIndicator)
						tabs.getTabWidget().getChildAt(i)).getChildAt(0)).getChildAt(0);
				if(i==getLastTabIndex())
					tv.setTextColor(Color.BLACK);
				else
					tv.setTextColor(Color.WHITE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void onClick(View v) {
		if(spot==null)
			return;
		switch(v.getId()){
			case R.id.btn_tourist_map:
				goToMap();
				break;
			case R.id.btn_traffic:
				goToSign();
				break;
			case R.id.btn_write_comments:
				goToComment();
				break;
			case R.id.btn_more:
				goToMore();
				break;
			case R.id.lay_been:
				//去过
				clickWantBeen(SAVE_BEEN);
				break;
			case R.id.lay_want:
				//想去
				clickWantBeen(SAVE_WANT);
				break;
		}
	}
	
	//去旅游地图
	private void goToMap(){
		Area area = (Area)getIntent().getSerializableExtra("area");
		if(area!=null){
			if(area.isHandPaint()){
				// Hand-painted areas open the in-app map on this spot; with no area extra in the
				// intent the map button does nothing.
				HandmapHelper.showFreehandMapWithSpot(SpotLSDetailTabActivity.this, area, spot.getSpot_id(),false);
			} else {
				String img = null;
				if(spot.getPm()!=null)
					img = spot.getPm().getPic_url();
				// Map type 3 with the spot entrance coordinates converted by ms2md; note, image
				// and title are encoded, and img may be the text "null" when the spot has no
				// picture.
				String url = String.format("%s?map_type=%d&id=%d&lat=%d&lng=%d&snote=%s&img=%s&title=%s",
						MapLoader.getMapFactory(getApplicationContext()).getScheme(), 3, spotId,
						GeoHelper.ms2md(spot.getEnt_latitude()), GeoHelper.ms2md(spot.getEnt_longitude()),Uri.encode(spot.getSpot_note()),Uri.encode(img),Uri.encode(spot.getSpot_name()));
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				startActivity(intent);
			}
		}
	}

	// 签到
	private void goToSign() {
		if(MyApplication.hasLogin(this)){
			// Set before any check, so returning from a refused check-in still reselects the user
			// tab in onResume.
			setLastTabIndex(TAB_INDEX_USER);
			
			if(!(lat==Integer.MAX_VALUE||lng==Integer.MAX_VALUE)){
				//判断位置
				if(Math.abs(GeoHelper.caclDistance((double) spot.getLatitudeE6() / 1e6, lat, (double) spot.getLongitudeE6() / 1e6, lng))>3000){
					UIHelper.showTip(this,getString(R.string.tag_distance));
					return;
				}
				
				Intent intent = new Intent(this,AddSignActivity.class);
				//景点转成标签
		        BasicTravelPoint btp = new BasicTravelPoint(spot);		
				intent.putExtra("object", btp);
				intent.putExtra("avisitType",2);
				startActivity(intent);			        
			} else {
				UIHelper.showTip(this,getString(R.string.data_no_locate));
			}   
		}else{
			UIHelper.showTip(this,R.string.add_yearn_tip);	
		}
	}

	//写评论
	private void goToComment(){
		if(MyApplication.hasLogin(this)){
			setLastTabIndex(TAB_INDEX_COMMENT);
			Intent intent = new Intent(this,AddCommentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("id", 2); //类型:景点
			bundle.putSerializable("spot", spot);
			intent.putExtras(bundle);
			
			startActivity(intent);
		}else{
			UIHelper.showTip(this,R.string.add_yearn_tip);			
		}
	}
	
	//更多
	private void goToMore() {
		// The quick action and icon states are set up only on the first open; later opens reuse
		// them, so flags toggled by saves are not reset from the spot.
		if(qa==null){
			isBeen = spot.isBeen();
			isWant = spot.isWant();
			
			changeBackground();
			
			qa = new AreaMoreQuickAction(btnMore);
			qa.addView(container);
		}
		qa.show();	
	}
	
	/**
	 * 去过，我想去
	 * @param type
	 */
	private void clickWantBeen(int type) {
		if(MyApplication.hasLogin(this)){
			// Clears the previous outcome and presets a generic failure text before the background
			// save runs.
			actionSuccess = false;
			actionType = type;
			actionResult = getResources().getText(R.string.info_tipsFailure).toString();
			
			new GetRemoteDataTask().execute(String.valueOf(type));
		} else {
			// Without a login no save runs; the login flow starts instead.
			MyApplication.login(this);
		}
	}
	
	/**
	 * 去过状态
	 * @param type
	 */
	private void saveWantBean(int type){
		CallResult cr = null;
		if(type==SAVE_BEEN){
			cr = query.changeBeenMark(spot.getSpot_id(),"P");
		}
		else if(type==SAVE_WANT){
			cr = query.changeWantMark(spot.getSpot_id(),"P");
		}
		// A null result yields the save-failure text; otherwise the returned reason is shown, and
		// only a successful call lets the result handler flip the flag.
		if (cr == null) {
			actionResult = getResources().getText(R.string.info_tipsSaveFailure).toString();
        }else{
        	if(cr.isSuccess())
        		actionSuccess = true;
        	actionResult = cr.getReason();
        }
	}
	
	private void showBeenResult(){
		UIHelper.showTip(this, actionResult);
		if(actionSuccess){
			// Toggles the local state and redraws the icons; on failure both stay unchanged.
			isBeen = !isBeen;
			changeBackground();
		}
	}
	
	private void showWantResult(){
		UIHelper.showTip(this, actionResult);
		if(actionSuccess){
			isWant = !isWant;
			changeBackground();
		}
	}
	
	//数据加载
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {

		private final ProgressDialog dialog = new ProgressDialog(SpotLSDetailTabActivity.this);	
		
		protected Void doInBackground(String... params) {
			if(params!=null && params.length>0){
				// Parses the string argument back into the same code that is later sent as the
				// handler message.
				int param = Integer.valueOf(params[0]);
				switch (param) {
					case QUERY:
						initLocation();
						getData();
						break;
					case SAVE_WANT:
						saveWantBean(SAVE_WANT);
						break;
					case SAVE_BEEN:
						saveWantBean(SAVE_BEEN);
						break;
				}
				// Sent only after the work finishes, so the handler sees the loaded spot or the
				// save outcome.
				handler.sendEmptyMessage(param);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		
		@Override
		protected void onPreExecute() {
			int info = R.string.info_loading_oper_tips;
			if(actionType==SAVE_BEEN || actionType==SAVE_WANT){
				info = R.string.info_loading_oper_tips;
			}
		    dialog.setMessage(getResources().getText(info));
		    dialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		int last = getLastTabIndex();
		// Tab zero is the default, so only a remembered later tab is reselected, e.g. returning
		// from check-in selects TAB_INDEX_USER.
		if(last>0){
			getTabHost().setCurrentTab(last);
		}
	}

	public int getLastTabIndex(){
		return lastTabIndex.get();
	}
	
	public void setLastTabIndex(int lastTabIndex) {
		this.lastTabIndex.set(lastTabIndex);
	}	

}
