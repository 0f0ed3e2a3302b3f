/*
 * Shows a paged list of domestic travel areas that can be filtered by province and city spinners,
 * shown on a map, or opened for details. Each load runs in GetDataTask. Its background step calls
 * the remote query, then unparsedData posts list changes to the UI handler, and the task sends
 * that handler a message carrying its own type. For a full result the handler rebuilds the list;
 * for a further page it refreshes the list and scrolls. The spinner listeners and the load code
 * share provinceId, cityId, page, totalPage, region and the nextPage flag, which records that the
 * filter changed since the last load.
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
import com.torvomex.itravel.adapter.AreaAdapter;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.AreaPeripheral;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.GeoLocation;
import com.torvomex.itravel.entity.Region;
import com.torvomex.itravel.entity.SpinnerItem;
import com.torvomex.itravel.map.MapLoader;
import com.torvomex.itravel.service.FastDisAreaQuery;
import com.torvomex.itravel.tools.DistrictHelper;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.tools.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DomesticAreaActivity extends ListActivity implements
		View.OnClickListener {
	private static final String TAG="DomesticTravelArea";
	
	/**
	 * Replaced each time a province with cities is chosen; clearCitySpinner empties it when the
	 * new province has no cities or no province is chosen.
	 */
	private ArrayAdapter<SpinnerItem> cityAdapter; // 适配器
	private Spinner spProvince; // 省份下拉菜单
	private Spinner spCity; // 城市下拉菜单
	private TextView lblTips;

	private int provinceId = 0; // 所选的幸福地省份ID号
	private int cityId = 0; // 所选的幸福地城市ID号
	private int page = 1; // 当前页数
	/**
	 * Page count reported by the last successful query; getDataByPage stops there.
	 */
	private int totalPage;
	/**
	 * Set by either spinner listener when a different position is picked. validateChoice needs it
	 * before a search can run, and unparsedData resets it after clearing the old rows.
	 */
	private boolean nextPage = false; //为true时重新加载数据
	private String tipsInfo; //用于显示提示信息
	/**
	 * Member type from the launching intent's "menber" extra, -1 when absent; it is also sent to
	 * the map as guide_type.
	 */
	private int isMenber;
	private int isCheap = 0; //国内好货
	
	/**
	 * Region returned by the last successful query. The two init*Selection methods use it to
	 * preselect the spinners, and initCitySelection sets it back to null so it is used only once.
	 */
	private Region region;
	private AreaAdapter adapter; //数据适配器
	/**
	 * listPArea and listArea hold the same rows, one wrapped for the adapter and one plain for the
	 * map. They are changed only through runnables posted to the UI handler.
	 */
	private List<AreaPeripheral> listPArea;
	private List<Area> listArea;
	private FastDisAreaQuery query; //幸福地查询接口
	
	/**
	 * Task types, passed as strings to GetDataTask and reused as the handler's message codes.
	 */
	private static final int DEFALUT=1;
	private static final int SEARCH=2;
	private static final int SEARCH_PAGE=3;
	
	/**
	 * Positions last selected in the spinners. The listeners compare each new position with them
	 * to detect a change, and goToMap sends them to the map.
	 */
	private int proIndex;
	private int cityIndex;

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
		setContentView(R.layout.domestic_travel_area);
		query=new FastDisAreaQuery(this);
		listPArea=new ArrayList<AreaPeripheral>();
		listArea=new ArrayList<Area>();
		init();
	}
	
	private void init(){
		// 地图
		Button btnMap = (Button) findViewById(R.id.btnMap);
		btnMap.setOnClickListener(this);

		// 省份
		spProvince = (Spinner) findViewById(R.id.spProvince);
		spProvince.setOnItemSelectedListener(listenerProvince);
		ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this,
				android.R.layout.simple_spinner_item, DistrictHelper.proviceList);
		adapter.setDropDownViewResource(R.layout.myspinner);
		spProvince.setAdapter(adapter);
		spProvince.setPrompt(getResources().getText(R.string.choiceProvince));

		// 城市
		spCity = (Spinner) findViewById(R.id.spCity);
		spCity.setPrompt(getResources().getText(R.string.choiceCity));
		spCity.setOnItemSelectedListener(listenerCity);

		// 查询
		Button btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(this);
		
		lblTips = (TextView) findViewById(R.id.lblTips); // 结果为空时显示
		
		// 更多页
		View footer = LayoutInflater.from(this).inflate(R.layout.more, null);
		TextView lblFooter = (TextView) footer.findViewById(R.id.lblFooter);
		lblFooter.setText(R.string.card_more);
		// The footer row carries the "more" label, whose own click listener loads the next page.
		this.getListView().addFooterView(footer, null, true);
		lblFooter.setOnClickListener(this);
		
		setCheap();
		
		// The first load uses the position-based query; its DEFALUT message later also preselects
		// the province spinner.
		new GetDataTask().execute(String.valueOf(DEFALUT),String.valueOf(page));
	}
	
	/**
	 * 根据会员类型设置查询类型
	 */
	private void setCheap(){
		Intent in=this.getIntent();
		isMenber=in.getIntExtra("menber",-1);
		if(6==isMenber){
			TextView txtTitle=(TextView)this.findViewById(R.id.txtAreaTitle);
			txtTitle.setText(R.string.tag_domestic_coop);
			isCheap=1;//国内好货
		}else{
			isCheap=0;//旅游幸福地
		}		
	}

	private void initProSelection() {
		//服务正确与失败时，初始加载
		if(region!=null){			
			provinceId = region.getParent_id();
		}else{
			provinceId=2; //默认省份
		}		
		// proIndex is updated before setSelection, so when the listener fires for this same
		// position it does not set nextPage, and the first load is not treated as a changed
		// filter.
		proIndex=getSpinnerIndex(spProvince, provinceId);
		spProvince.setOnItemSelectedListener(listenerProvince);
		//服务正确，失败，或重新查询时，初始化
		spProvince.setSelection(proIndex);
	}
	
	/**
	 * 初始化城市下拉菜单的索引
	 */
	private void initCitySelection() {
		//服务正确与失败时，初始加载
		if(region!=null){			
			// Once region is consumed here, later province changes start at the city keyed 0, or
			// at the first city.
			cityId=region.getRegion_id();
			region=null;
		}else{
			cityId=0;
		}
		cityIndex=getSpinnerIndex(spCity,cityId);
		
		//服务正确，失败，或重新查询时，初始化
		spCity.setSelection(cityIndex);
	}
	
	
	/**
	 * 根据地区Id获得索引值
	 */
	private int getSpinnerIndex(Spinner spinner,int id){
		// Linear search by SpinnerItem key. The first match wins, and 0 is returned when nothing
		// matches or the spinner is empty. For keys [0, 2, 5] and id 5, the result is 2.
		int index=0;
		int count=spinner.getCount();		
		if(count>0){
			for(int i=0;i<count;i++){
				SpinnerItem spItem=(SpinnerItem) spinner.getItemAtPosition(i);
				if(spItem.getKey()==id){
					index=i;
					break;
				}
			}
		}		
		return index;
	}

	/**
	 * 加载城市
	 */
	private void loadCitySpinnerData() {
		// Runs on every province selection, so each time the city list is rebuilt and the city
		// selection is reset.
		provinceId = ((SpinnerItem) spProvince.getSelectedItem()).getKey();
		if (provinceId != 0) {
			spCity.setEnabled(true);

			// 加载城市数据
			List<SpinnerItem> listCity = DistrictHelper.getCitysByProvince(provinceId);

			// A province without cities empties the old adapter rather than leaving the previous
			// province's cities in place.
			if (listCity == null || listCity.size() == 0) {
				clearCitySpinner();
			} else {
				cityAdapter = new ArrayAdapter<SpinnerItem>(this, android.R.layout.simple_spinner_item, listCity);
				cityAdapter.setDropDownViewResource(R.layout.myspinner);
				spCity.setAdapter(cityAdapter);
			}
		} else {
			spCity.setEnabled(false);
			clearCitySpinner();
		}
		initCitySelection();
	}

	/**
	 * 清除城市下拉菜单数据
	 */
	private void clearCitySpinner() {
		// cityId is reset only when an adapter existed; with no adapter, the city spinner was
		// never filled.
		if (cityAdapter != null) {
			cityAdapter.clear();
			cityAdapter.notifyDataSetChanged();
			cityId = 0;
		}
	}

	/**
	 * 检查是否已选择省份且查询条件已改变
	 */
	private boolean validateChoice() {
		// Returns true only when a province is chosen and a spinner changed since the last load,
		// so pressing search with an unchanged filter does nothing.
		boolean isChanged = false;
		if (this.provinceId == 0) {
			UIHelper.showTip(this,R.string.choice_tip);
		} else {
			if (nextPage) {
				isChanged = true;				
			}
		}
		return isChanged;
	}

	/**
	 * 获得默认化的幸福地列表数据
	 */
	private void getDefaultData() {
		
		CallResult cr=null;		
		GeoLocation loc=service.myLocation;
		double nLat=loc.getLatitude();
		double nLon=loc.getLongitude();
		
		// 位置无效时按默认省份查询
		if(nLat==2.147483647E09&&nLon==2.147483647E09){
			// When both coordinates equal the sentinel tested above, the query falls back to
			// province 2 with city 0; otherwise it asks by the current position. Both forms
			// request the current page with 10 rows.
			cr=query.getDisDomesdAreaQuery(2, 0, isCheap, page, 10);
		}else{
			cr=query.getDisDomesAreaQuery(isCheap, nLat, nLon, page, 10);
		}
		unparsedData(cr);
	}

	
	
	/**
	 * 搜索地址
	 */
	private void serachArea(int curPage) {
		// Both a new search and a further page use the provinceId and cityId held when the
		// background step runs.
		CallResult cr=query.getDisDomesdAreaQuery(provinceId, cityId, isCheap, curPage, 10);
		unparsedData(cr);
	}
	
	/**
	 * 解析接口返回的数据
	 */
	@SuppressWarnings("unchecked")
	private void unparsedData(CallResult cr){
		// nextPage is set by the spinner listeners. Clearing here makes a new search replace the
		// rows, and resetting the flag lets later pages append. The lists are cleared and filled
		// on the UI thread, which reads them, ahead of the message that shows them.
		if (nextPage) {
			handler.post(new Runnable() {
				public void run() {
					listPArea.clear();
					listArea.clear();
				}
			});
			nextPage = false;
		}
		tipsInfo = "";
		// A null result only sets the failure tip; the rows already shown stay unless a clear was
		// posted above.
		if(cr==null){
			tipsInfo=getString(R.string.info_tipsSaveFailure);
		}else{
			
			List<Area> listData=new ArrayList<Area>();
			List<AreaPeripheral> temp=new ArrayList<AreaPeripheral>();
			
			// region and totalPage change only on a successful call.
			if(cr.isSuccess()){
				
				this.region=cr.getRegionData(); //地区信息用户更新区域Id
				this.totalPage=cr.getPagetotal(); //得到总页数		
				listData=(List<Area>)cr.getData();
				if(listData==null||listData.size()==0){
					tipsInfo=getString(R.string.data_no_data);
					// This return skips posting rows. For a further page the list therefore keeps
					// its earlier rows, while totalPage and region are still updated.
					return; //没找到数据直接返回
				}else{
					for(Area area:listData){
						temp.add(new AreaPeripheral(area));
					}
				}
				
			}else{
				// On a failed call, listData and temp stay empty, so the posted runnable adds
				// nothing. If the list is empty, showResult displays this reason.
				tipsInfo=cr.getReason();
			}			
			final List<Area> rows=listData;
			// Rows are appended, not replaced, so a further page extends the same list the adapter
			// already holds.
			handler.post(new Runnable() {
				public void run() {
					listPArea.addAll(temp);
					listArea.addAll(rows);
				}
			});
		}
	}

	
	/**
	 * 获得既定的列表数据
	 * @return
	 */
	private synchronized List<AreaPeripheral> getListData(){
		return listPArea;
	}

	/**
	 * 显示查询结果
	 */
	private void showResult() {
		// The tip label is used only when no rows are held; an empty tipsInfo leaves the label's
		// previous text.
		if (getListData()==null || getListData().size()==0) { //数据条数大于0时，才解析
			this.lblTips.setVisibility(View.VISIBLE);			
			this.getListView().setVisibility(View.GONE);
			if (tipsInfo == null || tipsInfo.equals("")) {
				
			} else {
				lblTips.setText(tipsInfo);
			}
		} else {
			this.lblTips.setVisibility(View.GONE);
			this.getListView().setVisibility(View.VISIBLE);
			createList();
		}
	}
	
	/**
	 * 填充列表
	 */
	private void createList(){
		try{			
			// A new adapter is built over listPArea for each full result; later pages reuse it
			// through updateList.
			adapter=new AreaAdapter(this,getListData(),getListView());
			this.setListAdapter(adapter);
		}catch(Exception e){
			Log.d(TAG, "Failed to create lists!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 动态更新列表
	 */
	private void updateList(){
		if (adapter!=null){
			adapter.notifyDataSetChanged();
			//移动到当前ListView页面第一项
			int cur=(page-1)*10;
			if(getListData().size()>cur){
				this.setSelection(cur);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMap: // View Map
			goToMap();	
			break;
		case R.id.btnSearch: // 提交查询
			if (validateChoice()) {
				// Restarts at the first page; because nextPage is true here, unparsedData drops
				// the old rows before adding new ones.
				page = 1;
				//后台线程加载数据
				new GetDataTask().execute(String.valueOf(SEARCH),String.valueOf(page));
			}
			break;
		case R.id.lblFooter: // 获得下一页数据
			getDataByPage();
			break;
		}
	}

	/**
	 * 地图查看
	 */
	private void goToMap() {
		// The map needs rows to show. Its centre comes from the chosen city, or from the province
		// when cityId is 0.
		if(listArea==null||listArea.size()==0){
			UIHelper.showTip(this,R.string.area_show_map_tips);
		}else{	
			int id=cityId!=0?cityId:provinceId; //以城市为主 ,id号请参考DistrictHelper类
			GeoPoint point =DistrictHelper.getProvinceCityGeoPointById(id);
			List<Area> list=new ArrayList<Area>();
			
			//地图最多显示20条数据
			if(listArea.size()>20){
				for(int i=0;i<20;i++){
					list.add(listArea.get(i));
				}				
			}else{			
				list.addAll(listArea);
			}
			
			Log.d(TAG, "DomesticAreaActivity   lat="+point.getLatitudeE6()+",lng="+point.getLongitudeE6());
			String title=this.getResources().getText(R.string.tag_domestic_coop).toString(); 			
			// The map screen is opened through a URI built on the map factory's scheme, with map
			// type 5 and level 12 fixed. The capped rows travel as the "data" extra, which the
			// cast requires to be Serializable, as ArrayList is.
			String url=String.format("%s?map_type=%d&guide_type=%d&lat=%d&lng=%d&title=%s&level=%d&showCurrent=%s&p_index=%d&c_index=%d&city_id=%d",
					MapLoader.getMapFactory(getApplicationContext()).getScheme(),
					5,isMenber,point.getLatitudeE6(),point.getLongitudeE6(),title,
					12,"false",proIndex,cityIndex,cityId);					
					
			Intent in=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			//传递ArrayList对象
			in.putExtra("data", (Serializable) list);
			startActivity(in);
		}		
	}

	/**
	 * 获得下一页数据
	 */
	private void getDataByPage() {
		// After a spinner change the footer runs the new search from its first page, as the
		// search button does. page never passes totalPage. The MAX_VALUE check keeps ++page from
		// overflowing.
		if (nextPage) {
			findViewById(R.id.btnSearch).performClick();
		} else if (page >= totalPage || page == Integer.MAX_VALUE) {
			UIHelper.showTip(this,R.string.info_lastPageTips);
		} else {
			++page;
			new GetDataTask().execute(String.valueOf(SEARCH_PAGE),String.valueOf(page));
		}
	}

	/**
	 * 点击列表 触发下级页面
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// MyApplication.clearTemp() runs before the details screen opens with the chosen area as
		// the "area" extra.
		AreaPeripheral ap=adapter.getItem(position);
		if(ap!=null){
			Area area=ap.getArea();
			if(area!=null){
				MyApplication.clearTemp();
				Intent in=new Intent(this,AreaDetailsTabActivity.class);
				in.putExtra("area", area);
				startActivity(in);
			}			
		}		
		super.onListItemClick(l, v, position, id);
	}
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case DEFALUT:
				// There is no break: after preselecting the province, the DEFALUT message falls
				// through to showResult, as SEARCH does.
				initProSelection(); //初始化省份列表，只加载一次
			case SEARCH: //不需初始化
			default:
				showResult();
				break;
				
			case SEARCH_PAGE: //分页显示数据
				// Further pages refresh the existing adapter instead of rebuilding it.
				updateList();
				break;
			}			
		};
	};
	
	AdapterView.OnItemSelectedListener listenerProvince=new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View v,
				int position, long id) {
			// A position different from the last one marks the filter as changed. The city list is
			// reloaded on every selection, even an unchanged one.
			if(position!=proIndex){
				nextPage=true;
			}
			TextView tv = (TextView) v;
			tv.setTextSize(14.0f);
			tv.setGravity(android.view.Gravity.CENTER);
			proIndex=position;
			loadCitySpinnerData();
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	
	AdapterView.OnItemSelectedListener listenerCity=new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View v,
				int position, long id) {
			if (v != null) {
				TextView tv = (TextView) v;
				tv.setTextSize(14.0f);
				tv.setGravity(android.view.Gravity.CENTER);
			}			
			if(position!=cityIndex){
				nextPage=true;
			}			
			cityIndex=position;		
			// cityId follows the city selection directly; provinceId is read in
			// loadCitySpinnerData.
			cityId = ((SpinnerItem)spCity.getSelectedItem()).getKey();
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	
	/**
	 *	获得服数据
	 */
	private class GetDataTask extends AsyncTask<String, Void, Void> {
		/**
		 * Each task owns its dialog, shown before the background step and dismissed after it.
		 */
		final ProgressDialog dialog = new ProgressDialog(
				DomesticAreaActivity.this);

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(getResources().getText(R.string.retrieving_tip));
			dialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {	
		
			// params are the task type and page as strings. The message with the same type is sent
			// after unparsedData has posted its list changes, so the handler finds them applied
			// first.
			int type=Integer.valueOf(params[0]);
			int curPage=Integer.valueOf(params[1]);
			
			switch(type){
			case DEFALUT:
				getDefaultData();
				break;			
			default:
				serachArea(curPage);
				break;
			}	
			
			//在主线程中显示数据
			handler.sendEmptyMessage(type);			
			return null;
		}
	}
}
