/*
 * Lists areas that match a theme passed in the launching intent, fetching ten per page in a
 * background task. From the list the user can open an area's detail, show up to 20 results on a
 * map, or load the next page from a footer row. GetRemoteDataTask runs the query off the UI thread
 * and appends to listData and listResult. It then posts SEARCH or PAGING to handler, which builds
 * the adapter or refreshes it on the UI thread. The page counter advances only through the footer,
 * and totalPage comes from the last successful query.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.AreaAdapter;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.AreaPeripheral;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.GeoLocation;
import com.torvomex.itravel.map.MapLoader;
import com.torvomex.itravel.service.FastAreaQuery;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.tools.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类属主题
 *
 */
public class AThemeActivity extends ListActivity implements View.OnClickListener {

	private final static String TAG = "AThemeActivity";

	private final static int SEARCH = 1;

	private final static int PAGING = 2;

	private GeoLocation loc;// 定位

	private AreaAdapter adapter;

	private List<Area> listData;

	private List<AreaPeripheral> listResult;

	private Button btnMap;

	private TextView lblTips;

	/**
	 * 1-based page number last requested; it is incremented before each PAGING fetch, so the first
	 * SEARCH loads page 1.
	 */
	private int page = 1;

	/**
	 * Page count reported by the last successful query; it stays 0 until then, so getDataByPage
	 * treats page 1 as the last page.
	 */
	private int totalPage;

	/**
	 * Set to 1 when the launching intent's menber extra equals 9, else 0, and passed straight to
	 * the query.
	 */
	private int isCheap = 0;

	private String tipsInfo;

	/**
	 * Starts at 2147483647 until initLocation copies the current location in during a SEARCH
	 * fetch; it is also sent in the map URL.
	 */
	private double lat = 2147483647;

	private double lng = 2147483647;
	
	private String theme;
	
	private int isMenber;

	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
		/**
		 * Created with the task, so each execution shows its own dialog in onPreExecute and hides
		 * it in onPostExecute.
		 */
		ProgressDialog dialog = new ProgressDialog(AThemeActivity.this);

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

		@Override
		protected Void doInBackground(String... params) {

			// params[0] is SEARCH or PAGING and params[1] the page number, both as strings; SEARCH
			// refreshes the location before querying, and the type is then posted to handler so
			// the views are touched only on the UI thread.
			if (params != null && params.length > 0) {
				int type = Integer.valueOf(params[0]);
				int curPage = Integer.valueOf(params[1]);
				switch (type) {
				case SEARCH:
					initLocation();
					break;
				}
				loadData(curPage);
				handler.sendEmptyMessage(type);
			}
			return null;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// PAGING refreshes the existing adapter; any other value, SEARCH here, chooses between
			// the tips label and a newly built list.
			switch (msg.what) {
			case PAGING:
				updateList();
				break;
			default:
				showResult();

				break;
			}
		}
	};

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
		setContentView(R.layout.atheme_area);
		listData = new ArrayList<Area>();
		listResult = new ArrayList<AreaPeripheral>();
		
		
		//title
		theme = (String) getIntent().getSerializableExtra("theme");
		TextView txtTitle = (TextView) findViewById(R.id.txtAreaTitle);
		txtTitle.setText(theme);
		
		//是否享受折扣
		setCheap();
		
		this.btnMap = (Button) findViewById(R.id.btnMap);
		this.btnMap.setOnClickListener(this);
		lblTips = (TextView) findViewById(R.id.lblTips);

		// more按钮
		View v2 = LayoutInflater.from(this).inflate(R.layout.more, null);
		TextView lblFooter = (TextView) v2.findViewById(R.id.lblFooter);
		lblFooter.setText(R.string.card_more);
		// The footer becomes the row after the last area, which is why onListItemClick ignores
		// positions at or beyond listData.size().
		getListView().addFooterView(v2, null, true);
		lblFooter.setOnClickListener(this);
		

		new GetRemoteDataTask()
				.execute(String.valueOf(SEARCH), String.valueOf(page));
	}

	private void initLocation() {
		loc = service.myLocation;
		lat = loc.getLatitude();
		lng = loc.getLongitude();
	}

	private void setCheap(){
		isMenber = getIntent().getIntExtra("menber",-1);
		
		if (9 == isMenber) {
			isCheap = 1;
		} else {
			isCheap = 0;
		}
	}
	
	private void loadData(int curPage) {
		FastAreaQuery areaQuery = new FastAreaQuery(this);
		
		// Requests page curPage with 10 rows; that 10 matches the (page - 1) * 10 offset used in
		// updateList.
		CallResult cr = areaQuery.getTagAreaQuery(theme, lat, lng, 100,
				isCheap, curPage, 10);
		
		// A null result or a failed call leaves the lists unchanged and stores a message that
		// showResult displays when nothing has loaded.
		if(cr == null){
			tipsInfo = getResources().getText(R.string.info_tipsSaveFailure).toString();
		}else{
			List<Area> list = new ArrayList<Area>();
			if(cr.isSuccess()){
				list = (List<Area>) cr.getData();
				totalPage = cr.getPagetotal();
				if(list != null && list.size() > 0){
					for(Area area : list){
						listResult.add(new AreaPeripheral(area));
					}
				}
			}else{
				tipsInfo = cr.getReason();
			}
			
			// Areas are kept as plain Area in listData, for the detail and map intents, and
			// wrapped as AreaPeripheral in listResult, which backs the adapter; both grow in the
			// same order.
			synchronized (listData) {
				if (list != null) {
					listData.addAll(list);
				}
			}
		}
	}

	private synchronized List<AreaPeripheral> getListData() {
		return listResult;
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (position >= listData.size()) {
			super.onListItemClick(l, v, position, id);
			return;
		}
		MyApplication.clearTemp();
		Intent intent = new Intent(this, AreaDetailsTabActivity.class);
		Area area = listData.get(position);
		intent.putExtra("area", area);
		startActivity(intent);

		super.onListItemClick(l, v, position, id);
	}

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
			createList();
		}
	}

	private void createList() {
		try {
			adapter = new AreaAdapter(this, listResult, getListView());
			setListAdapter(adapter);
		} catch (Exception e) {
			Log.v("AThemeActivity", "create list error " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMap:
			if (listResult != null && listResult.size() > 0) {
				List<Area> list = new ArrayList<Area>();
				// Only the first 20 loaded areas are attached to the map intent.
				if (listData.size() > 20) {
					for (int i = 0; i < 20; i++) {
						list.add(listData.get(i));
					}
				} else {
					list.addAll(listData);
				}
				
				// Coordinates go as integer microdegrees, e.g. a latitude of 39.9 becomes
				// 39900000.
				int latE6 = (int) (lat * 1000000);
				int lngE6 = (int) (lng * 1000000);
				String url = String
						.format("%s?map_type=%d&guide_type=%d&lat=%d&lng=%d&title=%s&level=%d&showCurrent=%s",
								MapLoader.getMapFactory(getApplicationContext())
										.getScheme(), 4, isMenber, latE6, lngE6,
								theme, 11, "false");
				Intent intent = new Intent("android.intent.action.VIEW", Uri
						.parse(url));
				intent.putExtra("data", (Serializable) list);
				startActivity(intent);
			}
			break;

		case R.id.lblFooter:
			getDataByPage();
			break;
		default:
			break;
		}
	}

	private void updateList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			// Index of the first row of the newly loaded page, e.g. page 3 gives 20, so the list
			// scrolls there when that row exists.
			int cur = (page - 1) * 10;
			if (getListData().size() > cur) {
				setSelection(cur);
			}
		}
	}

	private void getDataByPage() {
		// 最后一页
		if (page >= totalPage || page == Integer.MAX_VALUE) {
			UIHelper.showTip(this, R.string.info_lastPageTips);
		} else {
			page++;
			new GetRemoteDataTask().execute(String.valueOf(PAGING), String
					.valueOf(page));
		}
	}
}
