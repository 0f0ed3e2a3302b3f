/*
 * Shows a paged list of signed areas: all areas at first, then areas filtered by a province and
 * city chosen in two spinners. onCreate fills the spinners from string arrays, adds a "more"
 * footer and starts a GetRemoteDataTask for page 1 of the unfiltered query. The task calls
 * loadSignedData off the UI thread, which replaces listArea or appends to it depending on isPage.
 * It then messages the handler, which rebuilds the list through createList. The isPage, currPage,
 * queryType and total fields carry the paging state between clicks, the task and the handler.
 */
package com.torvomex.itravel.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.AreaOrderAdapter;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.service.FastContractAreaList;
import com.torvomex.itravel.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class CooperationAreaActivity extends ListActivity implements View.OnClickListener{
	
	private Spinner spProvince;
	private List<String> listProvince;
	private String textProvince;
	private Spinner spCity;
	private List<String> listCity;
	private String textChoiceCity;
	private Button btnSearch;
	private List<Area> listArea = new ArrayList<Area>();
	private TextView lblTips;
	/**
	 * Holds the page count from the last successful call; setSignedPage compares currPage against
	 * it.
	 */
	private int total;
	/**
	 * When false, the next load replaces listArea; when true, it appends to it.
	 */
	private boolean isPage = false;
	private int currPage = 1;
	/**
	 * Remembers whether the list is unfiltered or filtered, so "more" keeps fetching the same
	 * query.
	 */
	private int queryType = ALL_QUERY;
	private String tipsInfo;
	private ProgressBar proLoad;
	
	private static final int ALL_QUERY = 0x01;
	private static final int ADDR_QUERY = 0x02;
	
	/**
	 * Tells selectItem which spinner a selection came from.
	 */
	private static final int PROVINCE = 1;
	private static final int CITY = 2;
	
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
		setContentView(R.layout.cooperatation_area);
		
		proLoad = (ProgressBar) findViewById(R.id.proAreaLoad);
		proLoad.setVisibility(View.GONE);
		
		TextView txtTitle = (TextView) findViewById(R.id.txtCooAreaTitle);
		txtTitle.setText(R.string.card_signed_area);
		
		lblTips = (TextView) findViewById(R.id.lblTips);
		
		spProvince = (Spinner) findViewById(R.id.sp_province);
		spProvince.setOnItemSelectedListener(provinceListener);
		spProvince.setPrompt(getResources().getText(R.string.choiceProvince));
		
		spCity = (Spinner) findViewById(R.id.sp_city);
		spCity.setOnItemSelectedListener(cityListener);
		spCity.setPrompt(getResources().getText(R.string.choiceCity));

		//初始化下拉列表选择
		listProvince = getSearchValue(getResources().getTextArray(R.array.cooperation_province),spProvince);	
		// The city spinner starts with the same array that province position 1 loads.
		listCity = getSearchValue(getResources().getTextArray(R.array.cooperation_gz_city),spCity);	
		
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(this);
		
		//加载更多
		View footer = LayoutInflater.from(this).inflate(R.layout.more, null);
		TextView lblFooter = (TextView) footer.findViewById(R.id.lblFooter);
		lblFooter.setText(R.string.card_more);
		getListView().addFooterView(footer, null, true);
		lblFooter.setOnClickListener(this);
		
		GetRemoteDataTask task = new GetRemoteDataTask();
		// The first load is unfiltered, page 1.
		task.execute(String.valueOf(ALL_QUERY),String.valueOf(currPage));
		
	}
	
	/**
	 * 加载签约信息
	 * @param prov
	 * @param city
	 * @param pageIndex
	 */
	private void loadSignedData(String prov, String city, int pageIndex){
		// Starts empty, so a failed but non-null result on a fresh search replaces listArea with
		// an empty list and the tip is shown. A null result leaves listArea as it was.
		List<Area> listData = new ArrayList<Area>();
		FastContractAreaList contractArea = new FastContractAreaList(this);
		// Requests 10 rows per page, the same count createList uses when it scrolls.
		CallResult callResult = contractArea.getContractArea("", prov, city, pageIndex, 10);
		
		if(callResult == null){
			tipsInfo = getResources().getText(R.string.info_tipsSaveFailure).toString();
		}else{
			if(callResult.isSuccess()){
				listData = (List<Area>)callResult.getData();
				total = callResult.getPagetotal();
			}else{
				tipsInfo = callResult.getReason();
			}
			
			synchronized(listArea){
				if(!isPage){
					listArea = listData;
				}else{
					listArea.addAll(listData);
				}				
			}
		}
	}
	/**
	 * 列表信息操作
	 */
	View.OnClickListener listenerBuyArea = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if (MyApplication.hasLogin(CooperationAreaActivity.this)) {
				// The clicked view's tag holds the area id as text and is parsed to an int for the
				// order screen; without a login only a tip is shown.
				int areaId= Integer.valueOf(v.getTag().toString());
				Intent intent = new Intent(CooperationAreaActivity.this, OrderWebActivity.class);
				intent.putExtra("id", areaId);
				startActivity(intent);
			} else {
				UIHelper.showTip(CooperationAreaActivity.this, R.string.login_tip);
			}
		}
	};
	/**
	 * 选择下拉列表
	 */
	AdapterView.OnItemSelectedListener provinceListener=new AdapterView.OnItemSelectedListener(){

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long arg3) {
			selectItem(view,position,listProvince,PROVINCE);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
		
	};
	
	AdapterView.OnItemSelectedListener cityListener=new AdapterView.OnItemSelectedListener(){

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long arg3) {
			selectItem(view,position,listCity,CITY);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	};
	
	/**
	 * 点击列表项打开景区详情
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// 清空更新标记
		MyApplication.update_avisit = 0;
		MyApplication.update_imp = 0;
		MyApplication.update_raider = 0;
		MyApplication.update_yearn = 0;
		Intent intent = new Intent(this, AreaDetailsTabActivity.class);
		// The position is used directly as an index into listArea.
		Area area = listArea.get(position);
		intent.putExtra("area", area);
		startActivity(intent);
		super.onListItemClick(l, v, position, id);
	}
	
	/**
	 * 控件事件响应
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnSearch:
			// textProvince is "" while spinner position 0 is chosen, so a search needs a real
			// province.
			if (textProvince.equals("")) {
				UIHelper.showTip(this, R.string.choice_tip);
				return;
			} else {
				isPage = false;
				currPage = 1;
				queryType = ADDR_QUERY;
				
				GetRemoteDataTask task = new GetRemoteDataTask();
				task.execute(String.valueOf(ADDR_QUERY),String.valueOf(currPage));
			}
			break;
		case R.id.lblFooter:
			setSignedPage();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 事件处理
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// The message code is ignored; every message rebuilds the adapter from the current
			// listArea.
			createList();
			super.handleMessage(msg);
		}
		
	};
	
	
	/**
	 * 设置列表加载下一页
	 */
	private void setSignedPage(){
		if(listArea != null){
			isPage = true;
			//未到最后一页时加载下一页
			if(currPage < total){
				++currPage;
				GetRemoteDataTask task = new GetRemoteDataTask();
				// Later pages use the same query type as the first page, keeping any province and
				// city filters.
				task.execute(String.valueOf(queryType),String.valueOf(currPage));
			}else{
				UIHelper.showTip(getApplicationContext(), R.string.info_lastPageTips);
			}
		}
	}
	
	/**
	 * 设置列表信息
	 */
	@SuppressWarnings("unchecked")
	private void createList(){
		try{
			List<Area> list = getListData();
			if(list != null && list.size() > 0){
				getListView().setVisibility(View.VISIBLE);
				lblTips.setVisibility(View.GONE);
				ListAdapter listAdapter = new AreaOrderAdapter(this, list, getListView(), listenerBuyArea);
				setListAdapter(listAdapter);
				// The adapter is rebuilt on every load. After page 2 there are 20 rows, so row 10,
				// the first new row, is selected instead of the top.
				if(list.size() >= 10 && currPage != 1){
					setSelection(list.size() - 10);
				}
			}else{
				lblTips.setVisibility(View.VISIBLE);
				getListView().setVisibility(View.GONE);
				if(tipsInfo != null && !tipsInfo.equals("")){
					lblTips.setText(tipsInfo);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 取出抓取数据
	 * @return
	 */
	private synchronized List<Area> getListData(){
		return listArea;
	}
	
	/**
	 * 将数组转换为列表并设置到下拉框
	 * @param values
	 * @param spinner
	 */
	private List<String> getSearchValue(CharSequence[] values, Spinner spinner){
		// Each array entry becomes a string. The adapter is only set when at least one entry
		// exists.
		List<String> listVal = new ArrayList<String>();
		for(CharSequence val : values){
			listVal.add(val.toString());
		}
		if(listVal != null && listVal.size()>0){
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listVal);
			adapter.setDropDownViewResource(R.layout.myspinner);
			spinner.setAdapter(adapter);	
		}
		
		return listVal;
	}
	
	
	private void selectItem(View view,int position,List<String> list,int type){
		// The selected row is restyled, so the view must be a TextView.
		TextView tv = (TextView)view;
		tv.setTextColor(getResources().getColor(R.color.font_color));
		tv.setTextSize(12);
		tv.setGravity(Gravity.LEFT);
		
		switch(type){
		case PROVINCE:
			textProvince = list.get(position);
			// Position 0 clears the province and makes the city spinner unclickable. Positions 1
			// and 2 load their own city arrays, and setting the new adapter fires the city
			// listener again.
			if(position==0) {
				textProvince= "";
				spCity.setClickable(false);
				break;
			}else if(position==1) {
				spCity.setClickable(true);
				listCity = getSearchValue(getResources().getTextArray(R.array.cooperation_gz_city),spCity);
			}else if(position==2) {
				spCity.setClickable(true);
				listCity = getSearchValue(getResources().getTextArray(R.array.cooperation_gx_city),spCity);
			}
			break;
		case CITY:
			// City positions 0 and 1 mean no city filter; any later position sends its text.
			if (position==0||position==1){
				textChoiceCity= "";
				break;
			}
			textChoiceCity = list.get(position);
			break;
		}
	}
	
	
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			proLoad.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			proLoad.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(String... params) {
			if(params != null && params.length > 0){
				// params[0] is the query type and params[1] the page number.
				int pageIndex = Integer.valueOf(params[1]);
				int type = Integer.valueOf(params[0]);
				switch(type){
				case ALL_QUERY:
					loadSignedData("","",pageIndex);
					break;
				case ADDR_QUERY:
					// Reads the province and city fields at the moment the background work runs.
					loadSignedData(textProvince,textChoiceCity,pageIndex);
					break;
				}
				
				// ALL_QUERY is always sent, since the handler only rebuilds the list.
				handler.sendEmptyMessage(ALL_QUERY);
			}

			return null;
		}
	}
}
