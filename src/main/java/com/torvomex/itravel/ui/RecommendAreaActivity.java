/*
 * Shows a paged list of recommended areas, found first from the device location and later from a
 * chosen province and city. Each load runs in a GetDataTask off the UI thread, tagged INIT, SEARCH
 * or PAGING, and then posts that tag to handler. On the UI thread, handler then re-renders the
 * list, refreshes the adapter, or (for INIT) sets the spinners from the region the server
 * returned. The location fields, page, totalPage, isChanged, region and tipsInfo are shared
 * between the background query and the UI callbacks. The spinner listeners raise isChanged, which
 * a search needs before it runs and which makes the next query clear the lists.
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
import com.torvomex.itravel.adapter.AreaAdapter;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.AreaPeripheral;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.GeoLocation;
import com.torvomex.itravel.entity.Region;
import com.torvomex.itravel.entity.SpinnerItem;
import com.torvomex.itravel.map.MapLoader;
import com.torvomex.itravel.service.FastRecomArea;
import com.torvomex.itravel.tools.DistrictHelper;
import com.torvomex.itravel.tools.GeoHelper;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.tools.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecommendAreaActivity extends ListActivity implements
		View.OnClickListener {
	private static final String TAG = "RecommendAreaActivity";
	/**
	 * Request types, passed both as the task's first parameter and as the handler's message code.
	 */
	private static final int SEARCH = 1;
	private static final int INIT = 2;
	private static final int PAGING = 3;
	/**
	 * A value of 0 makes getSelectProCityLoc keep the current coordinates, and -1 makes
	 * validateChoice refuse the search.
	 */
	private int provinceId = 0;
	private int cityId = 0;
	private int page = 1;
	private int totalPage;
	/**
	 * Integer.MAX_VALUE marks "no location yet"; serachArea queries only when both lat and lng
	 * differ from it.
	 */
	private double lat = Integer.MAX_VALUE;
	private double lng = Integer.MAX_VALUE;
	/**
	 * Set by the spinner listeners when the selection moves to a new position, and reset by
	 * serachArea once the lists are cleared.
	 */
	private boolean isChanged = false;
	/**
	 * Map centre handed to goToMap; while it is null the map button does nothing.
	 */
	private GeoPoint gp = null;
	private GeoLocation loc;
	/**
	 * Region from the last successful query, used by initProSelection and then cleared by
	 * initCitySelection.
	 */
	private Region region;
	private ArrayAdapter<SpinnerItem> cityAdapter;
	private Spinner spProvince;
	private Spinner spCity;
	private TextView lblTitle;
	private TextView lblTips;
	private AreaAdapter adapter;
	/**
	 * Last selected spinner positions, used to detect a change and sent to the map as p_index and
	 * c_index.
	 */
	private int proIndex;
	private int cityIndex;
	/**
	 * Message shown in lblTips when the list is empty; it is left unchanged when empty, so any
	 * earlier text stays.
	 */
	private String tipsInfo;

	private FastRecomArea query;
	/**
	 * Kept parallel to listArea: each page's Areas go into listArea and their AreaPeripheral
	 * wrappers into listPArea, which the adapter shows.
	 */
	private List<Area> listArea;
	private List<AreaPeripheral> listPArea;
	/** The last load started, whose progress dialog onDestroy closes. */
	private GetDataTask task;

	@Override
	protected void onDestroy() {
		// Closes the progress dialog of the most recent task so it does not stay shown after the
		// activity window is gone.
		if (task != null && task.dialog.isShowing()) {
			task.dialog.dismiss();
		}
		super.onDestroy();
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
		this.setContentView(R.layout.recommend_area_list);
		init();
		// The first load is an INIT query for page 1 around the device location.
		new GetDataTask().execute(String.valueOf(INIT),
				String.valueOf(page));
	}

	private void init() {
		Button btnMap = (Button) this.findViewById(R.id.btnMap);
		btnMap.setOnClickListener(this);
		lblTitle = (TextView) this.findViewById(R.id.txtAreaTitle);
		lblTitle.setText(R.string.home_recommend_area);
		spProvince = (Spinner) this.findViewById(R.id.spProvince);
		ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(this,
				android.R.layout.simple_spinner_item,
				DistrictHelper.proviceList);
		adapter.setDropDownViewResource(R.layout.myspinner);
		spProvince.setAdapter(adapter);
		spProvince.setPrompt(getString(R.string.choiceProvince));
		spCity = (Spinner) this.findViewById(R.id.spCity);
		spCity.setPrompt(getString(R.string.choiceCity));
		spCity.setOnItemSelectedListener(listenerCity);
		Button btnSearch = (Button) this.findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(this);
		lblTips = (TextView) this.findViewById(R.id.lblTips);
		View footer = LayoutInflater.from(this).inflate(R.layout.more, null);
		TextView lblFooter = (TextView) footer.findViewById(R.id.lblFooter);
		lblFooter.setText(R.string.card_more);
		this.getListView().addFooterView(footer, null, true);
		lblFooter.setOnClickListener(this);
		listPArea = new ArrayList<AreaPeripheral>();
		query = new FastRecomArea(this);
		listArea = new ArrayList<Area>();
	}

	/**
	 * 初始化地址数据信息. <br/>
	 * 
	 */
	private void initLocation() {
		// Runs on the background thread during INIT and also sets gp, so the map can open before
		// any spinner search.
		loc = service.myLocation;
		lat = loc.getLatitude();
		lng = loc.getLongitude();
		gp = new GeoPoint(lat, lng);
	}

	/**
	 * 初始化省份选择. <br/>
	 * 
	 */
	private void initProSelection() {
		if (region != null) {
			provinceId = region.getParent_id();
		} else {
			// With no region from the server, falls back to the province whose key is 2.
			provinceId = 2;
		}
		proIndex = getSpinnerIndex(spProvince, provinceId);
		// The listener is attached only here, so province changes are handled only after the first
		// INIT response has arrived.
		spProvince.setOnItemSelectedListener(listenerProvince);
		spProvince.setSelection(proIndex);
	}

	/**
	 * 初始化城市选择. <br/>
	 * 
	 */
	private void initCitySelection() {
		if (region != null) {
			cityId = region.getRegion_id();
			// Cleared after use, so later province changes select the city keyed 0 (or the first
			// city) instead of the old region's city.
			region = null;
		} else {
			cityId = 0;
		}
		cityIndex = getSpinnerIndex(spCity, cityId);
		spCity.setSelection(cityIndex);
	}

	/**
	 * 获取下拉框索引. <br/>
	 * 
	 */
	@SuppressWarnings("unchecked")
	private int getSpinnerIndex(Spinner spinner, int id) {
		// Linear scan for the item whose key equals id; returns 0 when the spinner is empty or no
		// key matches. For example, keys [0, 5, 9] with id 9 give 2, and id 7 gives 0.
		int index = 0;
		int count = spinner.getCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				SpinnerItem item = (SpinnerItem) spinner.getItemAtPosition(i);
				if (item.getKey() == id) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	/**
	 * 清空城市下拉框. <br/>
	 * 
	 */
	private void clearCitySpinner() {
		if (cityAdapter != null) {
			cityAdapter.clear();
			cityAdapter.notifyDataSetChanged();
			cityId = 0;
		}
	}

	/**
	 * 验证输入. <br/>
	 * 
	 */
	private boolean validateChoice() {
		boolean valid = false;
		// An unchanged selection returns false without a tip, so pressing search again does
		// nothing.
		if (provinceId == -1) {
			UIHelper.showTip(this, R.string.choice_tip);
		} else if (isChanged) {
			valid = true;
		}
		return valid;
	}

	/**
	 * 搜索数据
	 * 
	 */
	private void serachArea(int curPage) {
		// Clears only for a new selection; paging keeps the lists and appends each further page to
		// them. The lists are cleared and filled on the UI thread, which reads them, ahead of the
		// message that shows them.
		if (isChanged) {
			handler.post(new Runnable() {
				public void run() {
					listPArea.clear();
					listArea.clear();
				}
			});
			isChanged = false;
			tipsInfo = "";
		}
		// Without a location, no query is made and the "no location" tip is set.
		if (lat != Integer.MAX_VALUE && lng != Integer.MAX_VALUE) {
			// Page size 10, which updateList relies on when it computes the first row of a new
			// page.
			CallResult cr = query.getRecomArea(lat, lng,
					"cltpusharea", curPage, 10);
			if (cr == null) {
				tipsInfo = getString(R.string.info_tipsSaveFailure);
			} else {
				List<AreaPeripheral> temp = new ArrayList<AreaPeripheral>();
				List<Area> listData = new ArrayList<Area>();
				if (cr.isSuccess()) {
					totalPage = cr.getPagetotal();
					listData = (List<Area>) cr.getData();
					region = cr.getRegionData();
					// An empty page returns before anything is posted, so the pages already loaded
					// stay in the lists and only the tip changes.
					if (listData == null || listData.size() == 0) {
						tipsInfo = getString(R.string.data_no_data);
						return;
					}
					for (Area area : listData) {
						AreaPeripheral as = new AreaPeripheral(area);
						temp.add(as);
					}
				} else {
					// On an unsuccessful response listData stays empty, so the post below adds
					// nothing.
					tipsInfo = cr.getReason();
				}
				// A final copy is needed so the Runnable can read it on the UI thread.
				final List<Area> rows = listData;
				handler.post(new Runnable() {
					public void run() {
						listPArea.addAll(temp);
						listArea.addAll(rows);
					}
				});
			}
		} else {
			tipsInfo = getString(R.string.data_no_locate);
		}
	}

	/**
	 * 获取数据
	 * 
	 */
	private synchronized List<AreaPeripheral> getListData() {
		return listPArea;
	}

	/**
	 * 根据省份或城市ID获得坐标. <br/>
	 * 
	 */
	private void getSelectProCityLoc() {
		// A city overrides its province, and when provinceId is 0 lat, lng and gp keep their
		// previous values.
		if (provinceId != 0) {
			if (cityId != 0) {
				gp = DistrictHelper.getProvinceCityGeoPointById(cityId);
			} else {
				gp = DistrictHelper.getProvinceCityGeoPointById(provinceId);
			}
			// lat and lng come from gp's E6 fields divided by 3.6E06, and gp itself is kept for
			// goToMap.
			lat = gp.getLatitudeE6() / 3.6E06;
			lng = gp.getLongitudeE6() / 3.6E06;
		}
	}

	/**
	 * 显示结果. <br/>
	 * 
	 */
	private void showResult() {
		if (getListData() == null || getListData().size() == 0) {
			lblTips.setVisibility(View.VISIBLE);
			getListView().setVisibility(View.GONE);
			if (tipsInfo != null && !tipsInfo.equals("")) {
				lblTips.setText(tipsInfo);
			}
		} else {
			lblTips.setVisibility(View.GONE);
			getListView().setVisibility(View.VISIBLE);
			// Builds a new adapter over the same listPArea instance, so rows appended later show
			// up through updateList's notifyDataSetChanged.
			createList();
		}
	}

	private void createList() {
		try {
			adapter = new AreaAdapter(this, getListData(), this.getListView());
			this.setListAdapter(adapter);
		} catch (Exception e) {
			Log.d(TAG, "Failed to create lists!");
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMap:
			goToMap();
			break;
		case R.id.btnSearch:
			if (validateChoice()) {
				// A spinner search always restarts from page 1.
				page = 1;
				new GetDataTask().execute(String.valueOf(SEARCH),
						String.valueOf(page));
			}
			break;
		case R.id.lblFooter:
			getDataByPage();
			break;
		}
	}

	/**
	 * 分享到地图. <br/>
	 * 
	 */
	private void goToMap() {
		// 目前只传前20条记录信息到页面
		if (listArea == null || listArea.size() == 0) {
			return;
		}

		List<Area> list = new ArrayList<Area>();
		int size = 20;
		if (listArea.size() > size) {
			for (int i = 0; i < size; i++) {
				list.add(listArea.get(i));
			}
		} else {
			list.addAll(listArea);
		}

		if (gp != null) {
			// The map URL carries gp's coordinates converted by GeoHelper.ms2md, not the lat and
			// lng fields.
			int lat = GeoHelper.ms2md(gp.getLatitudeE6());
			int lng = GeoHelper.ms2md(gp.getLongitudeE6());
			String title = this.getResources().getText(
					R.string.home_recommend_area).toString();
			String url = "%s?map_type=%d&guide_type=%d&lat=%d&lng=%d&title=%s&level=%d&showCurrent=%s&p_index=%d&c_index=%d";
			url = String.format(
					url,
					MapLoader.getMapFactory(this.getApplicationContext())
							.getScheme(), 5,
					5, lat, lng, title, 12, "true",
					proIndex, cityIndex);
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse(url));
			// ArrayList is Serializable, so the whole copied list can go into the Intent extra.
			intent.putExtra("data", (Serializable) list);
			startActivity(intent);
		}
	}

	/**
	 * 更新列表. <br/>
	 * 
	 */
	private void updateList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			// Scrolls to the first row of the page just loaded; for example, on page 3, cur is 20,
			// the 21st row, when the list has more than 20 rows.
			int cur = (page - 1) * 10;
			if (getListData().size() > cur)
				this.setSelection(cur);
		}
	}

	/**
	 * 获取分页数据. <br/>
	 * 
	 */
	private void getDataByPage() {
		// After a spinner change the footer runs the new search from its first page, as the
		// search button does. Stops at the server's total page count; after an unsuccessful
		// response totalPage keeps its earlier value, which is 0 before any success.
		if (isChanged) {
			findViewById(R.id.btnSearch).performClick();
		} else if (page < totalPage && page != Integer.MAX_VALUE) {
			++page;
			new GetDataTask().execute(String.valueOf(PAGING),
					String.valueOf(page));
		} else {
			UIHelper.showTip(this, R.string.info_lastPageTips);
		}
	}
	
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
		// The footer's position equals listArea.size(), so the footer and any rows past the end
		// open nothing.
		if (position >= listArea.size())
			return;
		Area area = listArea.get(position);
		if (area != null) {
			Intent intent = new Intent(this, AreaDetailsTabActivity.class);
			intent.putExtra("area", area);
			startActivity(intent);
		}
        super.onListItemClick(l, v, position, id);
    }

	/**
	 * 获取数据线程
	 * 
	 * @ClassName: GetDataTask
	 */
	private class GetDataTask extends AsyncTask<String, Void, Void> {
		ProgressDialog dialog = new ProgressDialog(
				RecommendAreaActivity.this);

		@Override
		protected Void doInBackground(String... params) {
			// params[0] is the request type and params[1] is the page, both passed as strings by
			// every caller.
			int type = Integer.valueOf(params[0]);
			int curPage = Integer.valueOf(params[1]);

			switch (type) {
			case SEARCH:
				getSelectProCityLoc();
				serachArea(curPage);
				break;
			case INIT:
				initLocation();
				serachArea(curPage);
				break;
			default:
				serachArea(curPage);
			}
			// The type goes to handler, so each type gets its own UI step after the lists are
			// filled.
			handler.sendEmptyMessage(type);
			return null;
		}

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
			// Recorded so onDestroy can close this dialog.
			task = this;
			dialog.setMessage(getResources().getText(R.string.retrieving_tip));
			dialog.show();
		}
	}

	/**
	 * 省份监听. <br/>
	 * 
	 */
	AdapterView.OnItemSelectedListener listenerProvince = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// The first selection after initProSelection also counts as a change when it differs
			// from proIndex.
			if (position != proIndex) {
				isChanged = true;
			}
			TextView tv = (TextView) view;
			tv.setTextSize(14);
			tv.setGravity(Gravity.CENTER);
			proIndex = position;
			provinceId = ((SpinnerItem) spProvince.getSelectedItem()).getKey();
			// A non-zero province loads its cities into a new adapter; key 0 or a province without
			// cities empties and disables the city spinner as needed.
			if (provinceId != 0) {
				spCity.setEnabled(true);
				List<SpinnerItem> listCity = DistrictHelper
						.getCitysByProvince(provinceId);
				if (listCity != null && listCity.size() != 0) {
					cityAdapter = new ArrayAdapter<SpinnerItem>(
							RecommendAreaActivity.this,
							android.R.layout.simple_spinner_item, listCity);
					cityAdapter.setDropDownViewResource(R.layout.myspinner);
					spCity.setAdapter(cityAdapter);
				} else {
					clearCitySpinner();
				}
			} else {
				spCity.setEnabled(false);
				clearCitySpinner();
			}
			// Picks the region's city when the server returned one, otherwise the city keyed 0.
			initCitySelection();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * 城市监听. <br/>
	 * 
	 */
	AdapterView.OnItemSelectedListener listenerCity = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			if (position != cityIndex) {
				isChanged = true;
			}
			TextView tv = (TextView) view;
			tv.setTextSize(14);
			tv.setGravity(Gravity.CENTER);
			cityIndex = position;
			cityId = ((SpinnerItem) spCity.getSelectedItem()).getKey();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PAGING:
				updateList();
				break;
			case INIT:
				initProSelection();
				// After INIT the province is set from the returned region. If the nearby query
				// found nothing, the same load runs again as a SEARCH around the selected province
				// or city.
				if (listArea.size() == 0 || listArea == null) {
					page = 1;
					new GetDataTask().execute(String.valueOf(SEARCH),
							String.valueOf(page));
				} else
					showResult();
				break;
			default:
				showResult();
				break;
			}
			super.handleMessage(msg);
		}
	};

}
