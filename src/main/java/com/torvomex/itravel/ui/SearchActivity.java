/*
 * Lists areas either near the stored current location or matching a typed query, and opens an
 * area's detail tabs when a row is tapped. Each search runs GetRemoteDataTask. Its background step
 * fills the shared results and listObject lists, and tipsInfo, through search or loadDefault, then
 * posts a message to uiHandler. On the main thread uiHandler calls showResult, which shows either
 * the list or the tip label. Both lists are filled in the same order, so a row position in results
 * also indexes its Area in listObject.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.AreaAdapter;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.AreaPeripheral;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.GeoLocation;
import com.torvomex.itravel.service.FastLQuery;
import com.torvomex.itravel.service.FastQuery;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.tools.service;
import com.torvomex.itravel.widget.OnEnterListener;
import com.torvomex.itravel.widget.SearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchActivity extends ListActivity {
	
	private static final String TAG = "SearchActivity";

	/**
	 * Message codes sent to uiHandler; both finished codes lead to showResult.
	 */
	protected static final int LOAD_DEFAULT_FINISHED = 0;

	public static final int SEARCH_FINISHED = 1;
	
	public static final int SEARCH_POINT = 2;

	public static final int SEARCH_POI = 3;

	/** 搜索时信息带入的ID  */
	public static final String SEARCH_ID = "msg";

	private TextView lblTips;

	protected SearchView searchView;
	protected AutoCompleteTextView txtSearch;

	private String tipsInfo;

	protected String keyword;

	protected List<AreaPeripheral> results = new ArrayList<AreaPeripheral>();
	protected List<Object> listObject = new ArrayList<Object>();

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
		this.setContentView(R.layout.search);
		searchView = (SearchView) findViewById(R.id.searchView);
		lblTips = (TextView) findViewById(R.id.lblTips);

		searchView.getBtnSearch().setOnClickListener(listenerSearch);
		txtSearch = searchView.getTxtSearch();
		searchView.setOnEnterListener(new OnEnterListener() {

			@Override
			public void onDone() {
				listenerSearch.onClick(searchView);
			}
		});

		// A "searchVal" extra, as sent by the home screen, runs that query at once; without it the
		// task loads places around the current location.
		keyword = getIntent().getStringExtra("searchVal");

		if (keyword != null) {
			this.txtSearch.setText(keyword);
			new GetRemoteDataTask().execute("1", keyword);
		}
		else{
			new GetRemoteDataTask().execute("0");		
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, AreaDetailsTabActivity.class);
		// The position indexes listObject, which holds the Area objects in the same order as the
		// adapter's AreaPeripheral list.
		Area area = (Area) listObject.get(position);

		Bundle bundle = new Bundle();

		bundle.putSerializable("area", area);
		intent.putExtras(bundle);

		startActivity(intent);
	}

	View.OnClickListener listenerSearch = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);
			// The text is trimmed here, so a box holding only spaces shows the query tip.
			String q = txtSearch.getText().toString().trim();
			if (q == null || q.length() == 0) {
				UIHelper.showTip(SearchActivity.this, R.string.query_tip);
			} else {
				new GetRemoteDataTask().execute("1", q);
			}
		}
	};

	/**
	 * 使用内部类来获取远程的。
	 */
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {

		private final ProgressDialog dialog = new ProgressDialog(
				SearchActivity.this);

		@Override
		protected Void doInBackground(String... params) {

			// params[0] selects the job: "1" searches params[1], which must then be present, and
			// "0" or no params loads the default; for example execute("1", "lake") runs
			// search("lake") and then sends SEARCH_FINISHED. A non-numeric first param makes
			// parseInt throw.
			int type = 0;

			if (params != null && params.length > 0) {
				type = Integer.parseInt(params[0]);
			}

			switch (type) {
			case 1:
				// 开始查询
				search(params[1]);
				uiHandler.sendEmptyMessage(SEARCH_FINISHED);
				break;
			default:
				// 缺省为加载当前位置周边信息
				loadDefault();
				uiHandler.sendEmptyMessage(LOAD_DEFAULT_FINISHED);
				break;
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
			dialog.setMessage(getResources().getText(R.string.retrieving_tip));
			dialog.show();
		}

	}
	
	/**
	 * Clears both lists in place and asks FastLQuery for places within 10000 of the location held
	 * in service.myLocation. It expects a map whose "area" entry lists Area objects. A null result
	 * sets the info_tipsSaveFailure text and a failed result sets its reason. An empty map or area
	 * list returns with the lists left empty. tipsInfo is not reset here, so an earlier tip may
	 * still show.
	 */
	private void loadDefault(){
		results.clear();
		listObject.clear();
		
		GeoLocation loc = service.myLocation;
		FastLQuery lQuery = new FastLQuery(this);
		CallResult callResult = lQuery.getLocationInfo(loc.getLatitude(), loc.getLongitude(), 10000);
		if(callResult == null){
			tipsInfo = getResources().getText(R.string.info_tipsSaveFailure).toString();
		}
		else{
			List<AreaPeripheral> temp = new ArrayList<AreaPeripheral>();
			List<Object> tempArea = new ArrayList<Object>();	
			
			if (callResult.isSuccess()) {
				Map<String, List> mapData = (Map<String, List>) callResult.getData();
				if (mapData == null || mapData.size() == 0)
					return;

				tempArea = mapData.get("area");
				if (tempArea == null || tempArea.size() == 0)
					return;
				
				for (Object obj : tempArea) {
					temp.add(new AreaPeripheral((Area) obj));
				}

			} else {
				tipsInfo = callResult.getReason();
			}
			
			synchronized (results) {
				results.addAll(temp);
				listObject.addAll(tempArea);
			}
		}
	}

	private void search(String q) {
		// Fresh lists replace the old ones instead of clearing them, and tipsInfo is reset so that
		// only this query's message can show.
		results = new ArrayList<AreaPeripheral>();
		listObject = new ArrayList<Object>();
		
		tipsInfo = "";

		FastQuery query = new FastQuery(this);
		
		CallResult callResult =query.getQuery(q);
		
		if (callResult == null) {
			tipsInfo = getResources().getText(R.string.info_tipsSaveFailure).toString();
		} else {
			List<AreaPeripheral> temp = new ArrayList<AreaPeripheral>();
			List<Object> tempArea = new ArrayList<Object>();	
			
			if (callResult.isSuccess()) {
				List<Area> listArea = (List<Area>) callResult.getData();
				if (listArea == null || listArea.size() == 0)
					return;
				
				for (Object obj : listArea) {
					// Keeps only elements whose runtime class is exactly Area; a subclass has a
					// different simple name and is skipped.
					if(obj.getClass().getSimpleName().equals("Area")){
						tempArea.add(obj);
						temp.add(new AreaPeripheral((Area) obj));
					}
				}

			} else {
				tipsInfo = callResult.getReason();
			}
			
			synchronized (results) {
				results.addAll(temp);
				listObject.addAll(tempArea);
			}
		}
	}

	// 主线程Handler
	// 用于将从服务器获取的消息显示出来
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DEFAULT_FINISHED:
			case SEARCH_FINISHED:
				showResult();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	private synchronized List<AreaPeripheral> getListData() {
		return results;
	}

	/**
	 * 根据查询到的记录集更新列表
	 */
	private void showResult() {

		// With no rows the list is hidden and the tip label shown; the label's text changes only
		// when tipsInfo is non-empty, otherwise it keeps its current text.
		if (getListData() != null && getListData().size() > 0) {

			getListView().setVisibility(View.VISIBLE);
			lblTips.setVisibility(View.GONE);

			createList();
		} else {
			getListView().setVisibility(View.GONE);
			lblTips.setVisibility(View.VISIBLE);

			if (tipsInfo != null && !tipsInfo.equals(""))
				lblTips.setText(tipsInfo);
		}

	}

	private void createList() {

		// A failure while building the adapter is logged and leaves the list without a new
		// adapter.
		try {
			ListAdapter adp = null;

			adp = new AreaAdapter(this, getListData(), getListView());
			setListAdapter(adp);

		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			e.printStackTrace();
		}

	}
}
