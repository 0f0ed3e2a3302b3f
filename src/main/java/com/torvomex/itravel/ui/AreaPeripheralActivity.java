/*
 * Shows one of two scenic-area lists, picked by the "areaType" extra: 1 for hot areas from the
 * recommendation query, 2 for areas around the user's last known location. GetRemoteDataTask reads
 * the location and runs the queries off the UI thread, filling the fields listHot, listPeripheral,
 * listArea and callResult. It then sends uiHandler a message whose code equals the page type, and
 * the handler builds the list on the UI thread. For type 2 the current address is resolved first
 * and shown through message 12. Tapping a row opens AreaDetailsTabActivity with that row's Area.
 */
package com.torvomex.itravel.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.AreaPeripheralAdapter;
import com.torvomex.itravel.adapter.SearchResultAdapter;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.AreaPeripheral;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.GeoLocation;
import com.torvomex.itravel.entity.SearchResult;
import com.torvomex.itravel.service.FastLQuery;
import com.torvomex.itravel.service.FastLQueryArea;
import com.torvomex.itravel.service.FastRecomArea;
import com.torvomex.itravel.tools.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AreaPeripheralActivity extends ListActivity {
	
	private final static String TAG = "AreaPeripheralActivity";
	//查询
	private FastLQueryArea lQuery;
	/**
	 * Filled by loadPeripheralData on the worker thread and read in its sorted order by the
	 * adapter and by item clicks.
	 */
	private List<AreaPeripheral> listPeripheral = new ArrayList<AreaPeripheral>();
	private List<SearchResult> listHot = new ArrayList<SearchResult>();
	
	private CallResult callResult;
	private GeoLocation loc;
	private ProgressBar proAPLoad;
	private TextView lblTips;
	private TextView txtAPAddress;
	/**
	 * Raw Area list from whichever query ran last; for hot areas it lines up one-to-one with
	 * listHot.
	 */
	private List<Object> listArea;
	
	String address = "";
	private int type;
	
	/**
	 * Integer.MAX_VALUE marks an unknown coordinate; getCurrAddress compares against it to decide
	 * whether distances can be shown.
	 */
	private double lat = Integer.MAX_VALUE;
	private double lng = Integer.MAX_VALUE;
	private boolean isShowDistance = false;
	
	@Override
	protected void onPause()  {
	    super.onPause();
	    
	    //统计服务
	    MobclickAgent.onPause(this);
	}
	
	@Override
    protected void onResume()  {
        super.onResume();

        //统计服务
        MobclickAgent.onResume(this);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_peripheral);
		lQuery = new FastLQueryArea(AreaPeripheralActivity.this);
		proAPLoad = (ProgressBar) findViewById(R.id.proAPLoad);
		proAPLoad.setVisibility(View.GONE);
		
		TextView txtTitle = (TextView) findViewById(R.id.txtAreaTitle);
		txtAPAddress = (TextView) findViewById(R.id.txtAPAddress);
		lblTips = (TextView) findViewById(R.id.lblTips);
		
		//获取页面类型（1：热门景区，2：周边景区）
		type = getIntent().getIntExtra("areaType", 1);
		
		//显示不同标题
				if(type == 1){
					txtTitle.setText(R.string.navigation_hot_area);
				}else if(type == 2){
					txtTitle.setText(R.string.navigation_peripheral_area);
				}
		//开启线程获取数据
		new GetRemoteDataTask().execute(String.valueOf(type));
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		//把图片更新条件恢复原设置
		MyApplication.update_avisit = 0;
		MyApplication.update_imp = 0;
		MyApplication.update_raider = 0;
		MyApplication.update_yearn = 0;
		
		Intent intent = new Intent(this,AreaDetailsTabActivity.class);
		Area area;
		
		//根据不同的条件，将自己添加的Area对象传递到详细详细中
		if(type == 1){
			// For hot areas the row position indexes listArea directly, because listHot was built
			// from it in the same order.
			area = (Area) listArea.get(position);
			intent.putExtra("area", area);
		}else if(type == 2){
			// Peripheral rows come from the sorted listPeripheral, whose order can differ from
			// listArea, so the Area is taken from the AreaPeripheral at that position.
			area = listPeripheral.get(position).getArea();
			intent.putExtra("area", area);
		}
		
		// For a type other than 1 or 2 the intent carries no "area" extra.
		startActivity(intent);
		super.onListItemClick(l, v, position, id);
	}
	
	/**
	 * 初始化定位数据
	 */
	private void initLocation(){
		// Reads the shared location held by service.myLocation; it runs on the worker thread
		// before any query uses lat and lng.
		loc = service.myLocation;
		
		lat = loc.getLatitude();
		lng = loc.getLongitude();
	}
	
	private void getCurrAddress(){
		String addr = loc.getAddress();
		//判断是否显示周边的距离
		if(lat != Integer.MAX_VALUE && lng != Integer.MAX_VALUE){
			isShowDistance = true;
		}
		// When the location has no address text, a reverse lookup by coordinates supplies an area
		// name, or an empty string if the lookup fails.
		if(addr == null){
			address = getAddressByLatLng(lat, lng);
		}else{
			address = addr.toString();
		}
				
		// Message 12 makes uiHandler write the address label on the UI thread; it is sent before
		// the peripheral query starts, so the address can appear before the list.
		uiHandler.sendEmptyMessage(12);
	}
	
	private String getAddressByLatLng(double lat, double lng){
		String name = "";
		FastLQuery query = new FastLQuery(AreaPeripheralActivity.this);
		// Only the first Area in the "area" list of an "OK" result is used, and its name becomes
		// the address.
		callResult = query.getLocationInfo(lat,lng,"AREA",1);
		if(callResult != null && callResult.getResult().equals("OK")){
			
			@SuppressWarnings("unchecked")
			Map<String, List> map = (Map<String, List>) callResult.getData();
			List listObject;
			if(map != null && map.size() > 0){				
				listObject = map.get("area");
				if(listObject != null && listObject.size() > 0){
					Area area = (Area) listObject.get(0);
					if(area!= null)
						name = area.getArea_name();
				}
			}
		}
		return name;		
	}
	
	/**
	 * 加载热点景区数据
	 */
	private void loadHotData(){
		listHot.clear();
		callResult = null;
		
		FastRecomArea recomQuery = new FastRecomArea(AreaPeripheralActivity.this);
		callResult = recomQuery.getRecomArea(lat, lng, "clthotarea", 1, 10);
		
		// On an "OK" result each Area is wrapped into listHot; on failure callResult stays set so
		// createHotList can show its reason.
		if (callResult != null && callResult.getResult().equals("OK")){

			listArea = (List<Object>) callResult.getData();
			if (listArea != null){
				for(int i = 0; i < listArea.size(); i++){
					listHot.add(new SearchResult((Area) listArea.get(i)));
				}
			}
		}
	}
	
	/**
	 * 加载周边数据
	 */
	private void loadPeripheralData(){
		listPeripheral.clear();
		callResult = null;
		
		callResult = lQuery.getLocationInfo(lat, lng, 10000, 0);
		
		if(callResult != null && callResult.getResult().equals("OK")){
			
			@SuppressWarnings("unchecked")
			Map<String, List> mapData= (Map<String, List>)callResult.getData();
			
			if(mapData != null){
				// Coordinates are scaled to integer microdegrees for calcDistance, e.g. a latitude
				// of 39.915 becomes 39915000; the cast drops any further digits.
				int latitude = (int)(lat * 1E6);
				int longitude = (int)(lng * 1E6);
				
				listArea = mapData.get("area");
				if(listArea != null){
					
					AreaPeripheral ap;
					for (int i = 0; i < listArea.size(); i++) {
						ap = new AreaPeripheral((Area) listArea.get(i));
						ap.calcDistance(latitude, longitude);
						listPeripheral.add(ap);
					}
					
					// A fresh AreaPeripheral acts as the comparator; the resulting order is what
					// the adapter shows and what item clicks index.
					Collections.sort(listPeripheral, new AreaPeripheral());
				}
			}
		}
	}
	
	
	/**
	 * Built during activity construction on the UI thread, so these cases run there even though
	 * the task sends from its worker thread. Codes 1 and 2 match the page type; 12 is the address
	 * update.
	 */
	Handler uiHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				createHotList();
				break;
			case 2:
				createPeripheralList();
				break;
			case 12:
				txtAPAddress.setText(getResources().getText(R.string.lblAreaAddress)+ address);
				break;
			default:
				break;
			}
			
			super.handleMessage(msg);
		};
	};
	
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void>{

		@Override
		protected Void doInBackground(String... params) {
			if(params != null && params.length > 0){
				int type = Integer.valueOf(params[0]);
				// Any type other than 1 or 2 loads peripheral data without the address, and its
				// message matches no handler case, so nothing is drawn.
				switch(type){
				case 1:
					initLocation();
					loadHotData();
					break;
				case 2:
					initLocation();
					getCurrAddress();
					loadPeripheralData();
					break;
				default:
					initLocation();
					loadPeripheralData();
					break;
				}
				// Sent only after the data fields are filled, so the handler reads complete lists.
				uiHandler.sendEmptyMessage(type);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			proAPLoad.setVisibility(View.GONE);
		}
		
		@Override
		protected void onPreExecute() {
			
			proAPLoad.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 创建周边数据列表
	 */
	private void createPeripheralList() {
		try {
			// Rows are shown only when a location was known; with rows but no location the
			// no-location tip appears instead.
			if (listPeripheral != null && listPeripheral.size() > 0 && isShowDistance){
				
				getListView().setVisibility(View.VISIBLE);
				lblTips.setVisibility(View.GONE);
				txtAPAddress.setVisibility(View.VISIBLE);
				AreaPeripheralAdapter adp = new AreaPeripheralAdapter(
						this, listPeripheral, getListView() ,isShowDistance);
				setListAdapter(adp);
			} else {
				
				lblTips.setVisibility(View.VISIBLE);
				lblTips.setText(R.string.data_no_locate);
				getListView().setVisibility(View.GONE);
                txtAPAddress.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * 创建热门景区数据
	 */
	private void createHotList(){
		try {
			if (listHot != null && listHot.size() > 0){
				getListView().setVisibility(View.VISIBLE);
				lblTips.setVisibility(View.GONE);
				SearchResultAdapter adp = new SearchResultAdapter(this, listHot, getListView());
				setListAdapter(adp);
				
			} else {
				
				lblTips.setVisibility(View.VISIBLE);
				// Without a call result the tip keeps whatever text it already had.
				if(callResult != null)
					lblTips.setText(callResult.getReason());
				getListView().setVisibility(View.GONE);				
			}
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			e.printStackTrace();
		}
	}
}
