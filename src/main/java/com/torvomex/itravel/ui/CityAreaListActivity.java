/*
 * Lists the areas of one city, page by page, filtered by the type and level spinners, and can hand
 * the loaded areas to a map screen. onCreate reads the province, city and name extras, builds the
 * views, applies any preselected spinner indices and starts a GetDataTask. The task fetches one
 * page off the UI thread through getData, then posts the rows to the handler, which appends them
 * to listArea. The handler then either rebuilds the adapter (DEFALUT) or only refreshes it
 * (SEARCH_PAGE). The page, nextPage, type and level fields are shared by the click handlers, the
 * task and the handler.
 */
package com.torvomex.itravel.ui;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.android.map.GeoPoint;
import com.torvomex.itravel.adapter.CityAreaListAdapter;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.SpinnerItem;
import com.torvomex.itravel.map.MapLoader;
import com.torvomex.itravel.service.FastDisAreaQuery;
import com.torvomex.itravel.tools.DistrictHelper;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.TypeHelper;
import com.torvomex.itravel.tools.UIHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityAreaListActivity extends ListActivity implements View.OnClickListener{
	private static final String TAG = "CityAreaListActivity";
	/**
	 * Holds the page count from the last successful query. It stays 0 until then, so tapping
	 * "more" before any success only shows the last-page tip.
	 */
	private int totalPage;
	
	private CityAreaListAdapter adapter;
	private FastDisAreaQuery query;
	private List<Area> listArea;
	private TextView lblTips;
	private String tipsInfo;
	
	private int typeId;
	private int levelId;
	private String type;
	private String level;
	private int provinceId;
	private int cityId;
	private String cityName;
	/**
	 * Holds the 1-based page to request next. A search resets it to 1 and each "more" request
	 * increments it.
	 */
	private int page;
	private boolean nextPage; //是否有下一页
	
	private Spinner spType, spLevel;
	private ArrayAdapter<SpinnerItem> typeAdapter, levelAdapter;
	private int typeIndex, levelIndex;
	
	/**
	 * Sent as the message code of a fresh load; the handler answers it with showResult, which
	 * rebuilds the adapter.
	 */
	private static final int DEFALUT = 0x01;
	/**
	 * Sent as the message code of a "more" load; the handler answers it with updateList, which
	 * keeps the adapter and scrolls.
	 */
	private static final int SEARCH_PAGE = 0x02;

	public CityAreaListActivity() {
		super();
		this.provinceId = 0;
		this.cityId = 0;
		this.page = 1;
		this.type = "";
		this.level = "";
		this.nextPage = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_area_list);
		query = new FastDisAreaQuery(this);
		listArea = new ArrayList<Area>();
		
		// A missing extra gives -1 rather than the constructor's 0.
		provinceId = getIntent().getIntExtra("province_id", -1);
		cityId = getIntent().getIntExtra("city_id", -1);
		cityName = getIntent().getStringExtra("name");
		
		// init must run before initMapEntry, which reads the spinners and adapters that init
		// creates; the first task starts only after both, so preselected filters apply to the
		// first page.
		init();
		initMapEntry();
		
		GetDataTask task = new GetDataTask();
		task.execute(String.valueOf(DEFALUT));
	}
	
	/**
	 * 初始化控件
	 */
	private void init(){
		TextView txtTitle = (TextView) findViewById(R.id.txt_title);
		txtTitle.setText(StringHelper.cut(cityName, 10));
		Button btnMap = (Button) findViewById(R.id.btn_map);
		btnMap.setOnClickListener(this);
		
		spType = (Spinner) findViewById(R.id.sp_type);
		spType.setOnItemSelectedListener(listenerType);
		typeAdapter = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_item, TypeHelper.areaTypeList);
		typeAdapter.setDropDownViewResource(R.layout.myspinner);
		spType.setAdapter(typeAdapter);

		spLevel = (Spinner) findViewById(R.id.sp_level);
		spLevel.setOnItemSelectedListener(listenerLevel);
		levelAdapter = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_item, TypeHelper.levelList);
		levelAdapter.setDropDownViewResource(R.layout.myspinner);
		spLevel.setAdapter(levelAdapter);

		Button btnSearch = (Button) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(this);
		
		lblTips = (TextView) findViewById(R.id.lblTips);
		
		//加载更多
		View footer = LayoutInflater.from(this).inflate(R.layout.more, null);
		TextView lblFooter = (TextView) footer.findViewById(R.id.lblFooter);
		lblFooter.setText(R.string.card_more);
		// The footer is added before any adapter is set and is selectable, so taps on its row also
		// reach onListItemClick, which ignores them.
		getListView().addFooterView(footer, null, true);
		lblFooter.setOnClickListener(this);
	}
	
	/**
	 * 初始化从地图栏目进入
	 */
	private void initMapEntry(){
		// Index extras are -1 when absent, which leaves the spinner default and the empty filter
		// from the constructor in place.
		typeIndex = getIntent().getIntExtra("type_index", -1);
		if(typeIndex >= 0 ){
			spType.setSelection(typeIndex);
			int id = typeAdapter.getItem(typeIndex).getKey();
			type = TypeHelper.getTypeById(id);
		}
		
		levelIndex = getIntent().getIntExtra("level_index", -1);
		if(levelIndex >= 0 ){
			spLevel.setSelection(levelIndex);
			if(levelIndex == 0){
				level = "";
			}else {
				level = levelAdapter.getItem(levelIndex).getValue();
			}
		}
		
	}

	/**
	 * 设置字体的大小和对齐方式
	 * @param view
	 */
	private void changeFont(View view){
		// A null view is skipped; otherwise the selected spinner row is restyled.
		if(view != null){
			TextView tv = (TextView) view;
			tv.setTextSize(14);
			tv.setGravity(Gravity.CENTER);
		}
	}
	
	/**
	 * 获取抓取一页数据
	 */
	private List<Area> getData(){
		// A fresh search (nextPage false) has its old rows dropped in onPreExecute; a "more"
		// request appends to them on the UI thread through the handler.
		tipsInfo = "";
		List<Area> temp = new ArrayList<Area>();
		// Runs on the task's background thread and asks for page `page` with 10 rows. On a null
		// result or a failure it returns an empty list and leaves the reason in tipsInfo for
		// showResult.
		CallResult cr = query.getDisOSortAreaQuery(provinceId, cityId, type, level, page, 10);
		if(cr == null){
			tipsInfo = getResources().getText(R.string.info_tipsSaveFailure).toString();
		}else {
			if(cr.isSuccess()){
				totalPage = cr.getPagetotal();
				temp = (List<Area>) cr.getData();
			}else {
				tipsInfo = cr.getReason();
			}
		}
		return temp;
	}
	
	/**
	 * Returns the live list itself, not a copy, so callers see rows the handler appends later.
	 */
	private synchronized List<Area> getListData(){
		return listArea;
	}
	
	private void showResult(){
		// An empty list hides the list and shows the tip label; the label text changes only when
		// tipsInfo is non-empty.
		if(getListData() == null || getListData().size() == 0){
			lblTips.setVisibility(View.VISIBLE);
			getListView().setVisibility(View.GONE);
			if(tipsInfo != null && !tipsInfo.equals("")){
				lblTips.setText(tipsInfo);
			}
		}else {
			lblTips.setVisibility(View.GONE);
			getListView().setVisibility(View.VISIBLE);
			createList();
		}
	}
	
	/**
	 * 创建列表
	 */
	private void createList(){
		try{
			// Builds a new adapter over the shared list on every fresh load.
			adapter = new CityAreaListAdapter(this, getListData(), getListView());
			setListAdapter(adapter);
		}catch(Exception e){
			Log.d(TAG, "Failed to create lists!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新列表
	 */
	private void updateList(){
		if(adapter != null){
			adapter.notifyDataSetChanged();
			// With 10 rows per page, after page 2 arrives there are 20 rows, so row 10 is
			// selected, the first row of the page just loaded.
			if(getListData().size() >  10){
				setSelection(getListData().size() -  10);
			}
		}
	}
	
	/**
	 * 下拉选项事件
	 */
	AdapterView.OnItemSelectedListener listenerType = new AdapterView.OnItemSelectedListener(){

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			changeFont(view);
			// This also fires when the spinner first lays out and after setSelection, so type
			// always follows the visible choice.
			typeIndex = position;
			SpinnerItem item = typeAdapter.getItem(position);
			typeId = item.getKey();
			type = TypeHelper.getTypeById(typeId);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
		
	};
	
	AdapterView.OnItemSelectedListener listenerLevel = new AdapterView.OnItemSelectedListener(){

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			changeFont(view);
			levelIndex = position;
			SpinnerItem item = levelAdapter.getItem(position);
			levelId = item.getKey();
			// A negative key clears the level filter, key 0 sends "0", and any other key sends the
			// item's value.
			if(levelId < 0){
				level = "";
			}else if(levelId == 0){
				level = "0";
			}else{
				level = item.getValue();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
		
	};
	
	private boolean validateChoice(){
		boolean result = true;
		if(typeId == -1 && levelId == -1){
			UIHelper.showTip(this, R.string.choice_tip);
			result = false;
		}
		return result;
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_search:
			// Resetting page and nextPage makes onPreExecute clear the old rows and the handler
			// rebuild the adapter.
			page = 1;
			nextPage = false;
			GetDataTask task = new GetDataTask();
			task.execute(String.valueOf(DEFALUT));
			break;
		case R.id.btn_map:
			goToMap();
			
			break;
		case R.id.lblFooter:
			getDataByPage();
			break;
		default:
			break;
		}

	}
	
	private void goToMap(){
		// The map needs at least one loaded area; otherwise only a tip is shown.
		if(listArea == null || listArea.size() == 0){
			UIHelper.showTip(this, R.string.area_show_map_tips);
			return;
		}
		
		GeoPoint point = DistrictHelper.getProvinceCityGeoPointById(cityId);
		List<Area> list = new ArrayList<Area>();
		// At most the first 20 loaded areas are passed on; for example, 35 loaded rows pass rows 0
		// to 19.
		if(listArea.size() > 20){
			for(int i=0;i<20;i++){
				list.add(listArea.get(i));
			}
		}else{
			list.addAll(listArea);
		}
		// The URL carries the map scheme, the city's point, the title and the current spinner
		// indices and ids as query values.
		String format = "%s?map_type=%d&guide_type=%d&lat=%d&lng=%d&title=%s"
				+ "&level=%d&showCurrent=%s&type_index=%d&level_index=%d"
				+ "&province_id=%d&city_id=%d";
		String url = String.format(format
				,MapLoader.getMapFactory(getApplicationContext()).getScheme()//当前地图ID
				,8
				,10
				,point.getLatitudeE6()
				,point.getLongitudeE6()
				,cityName
				,12
				,"false"
				,typeIndex
				,levelIndex
				,provinceId
				,cityId
				);
		
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// The list is an ArrayList, so it can be passed as a Serializable extra.
		intent.putExtra("data", (Serializable)list);
		startActivity(intent);
	}
	
	/**
	 * 下一页请求事件
	 */
	private void getDataByPage(){
		// For example, page 2 of 3 moves to page 3, and page 3 of 3 shows the last-page tip. The
		// MAX_VALUE check keeps the increment from overflowing.
		if(page < totalPage && page != Integer.MAX_VALUE){
			++page;
			// nextPage true tells onPreExecute to keep the rows already loaded.
			nextPage = true;
			GetDataTask task = new GetDataTask();
			task.execute(String.valueOf(SEARCH_PAGE));
		}else{
			UIHelper.showTip(this, R.string.info_lastPageTips);
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The footer row sits past the adapter's last item and has no area.
		if(position >= adapter.getCount()){
			return;
		}
		MyApplication.clearTemp();
		// The position is within the adapter's items here.
		Area area = adapter.getItem(position);
		Intent intent = new Intent(this, AreaDetailsTabActivity.class);
		intent.putExtra("area", area);
		startActivity(intent);
		super.onListItemClick(l, v, position, id);
	}
	
	/**
	 * 事件处理
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs on the UI thread, so listArea is changed only here and in onPreExecute. A fresh
			// search has already cleared it, so the append leaves just the new page.
			super.handleMessage(msg);
			if(msg.obj != null){
				listArea.addAll((List<Area>) msg.obj);
			}
			switch(msg.what){
			case SEARCH_PAGE:
				updateList();
				break;
			default:
				showResult();
				break;
			}
		}
	};
	

	/**
	 * 后台线程处理
	 */
	private class GetDataTask extends AsyncTask<String, Void, Void> {
		/**
		 * Each task gets its own progress dialog; it is shown in onPreExecute and dismissed in
		 * onPostExecute.
		 */
		ProgressDialog dialog = new ProgressDialog(CityAreaListActivity.this);

		@Override
		protected Void doInBackground(String... params) {
			if(params != null && params.length >0){
				// The first parameter is the message code the handler switches on.
				int type = Integer.valueOf(params[0]);
				List<Area> rows = getData();
				// The handler message is queued before onPostExecute runs, so the rows arrive
				// while the dialog is closing.
				handler.obtainMessage(type, rows).sendToTarget();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(getResources().getText(R.string.retrieving_tip));
			dialog.show();
			// Runs on the UI thread before the fetch. The adapter is notified after clearing so
			// the list never shows rows that were removed.
			if(!nextPage){
				listArea.clear();
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
			}
		}
	}


}
