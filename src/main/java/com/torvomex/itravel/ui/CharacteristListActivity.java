/*
 * Shows a paged list of areas for the theme named in the launching intent, loaded off the UI
 * thread by GetRemoteDataTask. The task reads the current location on the first search, then calls
 * loadData, which queries the low-price or regular service ten rows at a time. loadData posts the
 * new rows to the handler, and the task then sends a message carrying the request type. The
 * handler either builds the adapter (first search) or refreshes it and scrolls (paging).
 * listResult and listData are shared by the background task and the UI thread; the footer fetches
 * the next page and the map button opens up to 20 areas on a map.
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
import com.torvomex.itravel.service.FastFeatArea;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.tools.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CharacteristListActivity extends ListActivity implements View.OnClickListener {
	private static final String TAG = "CharacteristListActivity";
	
	/**
	 * SEARCH and PAGING travel as the task's first string parameter and come back as the handler's
	 * message code, which picks between building the list and refreshing it.
	 */
	private static final int SEARCH = 1; // 首次搜索
	private static final int PAGING = 2; // 分页
	
	private List<AreaPeripheral> listResult; // 下一次要显示的数据
	private List<Area> listData; // 某一次查询所获得的数据
	private AreaAdapter adapter;

	private String tipsInfo; // 提示信息
	private TextView lblTips;

	/**
	 * Starts at 1 and only advances in getDataByPage while it is below totalPage, which is set
	 * from the last successful response.
	 */
	private int  page = 1;
	private int totalPage;
	private String  theme;
	/**
	 * Set by setCheap from the "menber" extra: 9 gives 1, any other value or a missing extra gives
	 * 0.
	 */
	private int isCheap = 0; // 0表示查询普通主题地区,1表示查询低价主题地区
	private double lat = 2147483647;
	private double lng = 2147483647;
	private int isMenber;

	private Button btnMap; // 查看地图
	
	private GeoLocation loc;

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
		theme = getIntent().getStringExtra("theme");
		TextView txtTitle = (TextView) this.findViewById(R.id.txtAreaTitle);
		txtTitle.setText(theme);
		this.setCheap();
		btnMap = (Button) this.findViewById(R.id.btnMap);
		btnMap.setOnClickListener(this);
		lblTips = (TextView) this.findViewById(R.id.lblTips); // 提示信息
		
		// 底部“更多”按钮
		View footer = LayoutInflater.from(this).inflate(R.layout.more, null);
		TextView lblFooter = (TextView) footer.findViewById(R.id.lblFooter);
		lblFooter.setText(R.string.card_more);
		getListView().addFooterView(footer, null, true);
		lblFooter.setOnClickListener(this); // 设置监听器
		
		// Page numbers and request types are passed as strings and parsed back with
		// Integer.valueOf in doInBackground.
		new GetRemoteDataTask().execute(SEARCH + "", page + "");

	}
	
	/**
	 * Runs on the task's background thread and only for SEARCH; paging requests reuse the
	 * coordinates read here.
	 */
	private void initLocation() {
		loc = service.myLocation;
		lat = loc.getLatitude();
		lng = loc.getLongitude();
	}

	private void setCheap() {
		isMenber = getIntent().getIntExtra("menber", -1);
		if (9 == isMenber) {
			isCheap = 1;
		} else {
			isCheap = 0;
		}
	}

	// 读取远程数据
	private void loadData(int curPage) {

		// Runs on the background thread; the 10 rows per page requested here must match the 10
		// used by updateList to find the first row of a new page.
		CallResult cr;
		FastFeatArea fas = new FastFeatArea(this);

		if (isCheap == 1) {
			cr = fas.getCOLFeatArea(theme, lat, lng, 100, curPage, 10);
		} else {
			cr = fas.getLFeatArea(theme, lat, lng, 100, curPage, 10);
		}
		// A null result only sets the failure tip and posts nothing, so the lists stay as they
		// were.
		if (cr == null) {
			tipsInfo = this.getResources().getText(R.string.info_tipsSaveFailure).toString();
		} else {
			List<Area> list = new ArrayList<Area>();
			List<AreaPeripheral> temp = new ArrayList<AreaPeripheral>();
			if (cr.isSuccess()) {
				// getData may return null; the null checks below guard the loop and the addAll.
				list = (List<Area>) cr.getData();
				// totalPage changes only on success; after a failed reply the empty temp list is
				// still posted and tipsInfo holds the server's reason.
				totalPage = cr.getPagetotal();
				if (list != null && list.size() > 0) {
					for (Area ar : list) {
						temp.add(new AreaPeripheral(ar));
					}
				}
			} else {
				tipsInfo = cr.getReason();
			}
			// listData and listResult grow together, so list position i in the adapter matches
			// listData.get(i) in onListItemClick. They are appended on the UI thread, which reads
			// them, ahead of the message that shows them.
			final List<Area> rows = list;
			handler.post(new Runnable() {
				public void run() {
					listResult.addAll(temp);
					if (rows != null)
						listData.addAll(rows);
				}
			});
		}
	}
	/**
	 * Returns the live list itself, which the adapter also holds.
	 */
	private synchronized List<AreaPeripheral> getListData() {
		return listResult;
	}

	// 查看地区详情
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The "more" footer row sits at position listData.size(), so clicks on it, or on any row
		// past the loaded data, are ignored.
		if (position >= listData.size())
			return;
		MyApplication.clearTemp();
		Intent intent = new Intent(this, AreaDetailsTabActivity.class);
		Area area = listData.get(position);
		intent.putExtra("area", area);
		startActivity(intent);
		super.onListItemClick(l, v, position, id);
	}

	// 显示查询结果
	private void showResult() {
		// When nothing is loaded the list is hidden and the tips label shown; tipsInfo only
		// replaces the label's layout text when it is non-empty.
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
			// The adapter wraps listResult directly, so later pages appended to it show after
			// notifyDataSetChanged without a new adapter.
			adapter = new AreaAdapter(this, getListData(), getListView());
			setListAdapter(adapter);
		} catch (Exception e) {
			Log.v(TAG, "create list error " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMap:
			// Does nothing until at least one row has been loaded.
			if (listResult != null && listResult.size() > 0) {
				// 最多在地图上显示前20个地区
				List<Area> list = new ArrayList<Area>();
				if (listData.size() > 20) {
					for (int i = 0; i < 20; i++) {
						list.add(listData.get(i));
					}
				} else {
					list.addAll(listData);
				}
				// Coordinates are scaled to whole microdegrees and truncated, e.g. 39.9 becomes
				// 39900000.
				int latE6 = (int) (lat * 1E6);
				int lngE6 = (int) (lng * 1E6);

				// Map type 4 and zoom level 11 are fixed; guide_type carries the raw "menber"
				// extra and the title is the theme name.
				String url = String.format("%s?map_type=%d&guide_type=%d&lat=%d&lng=%d&title=%s&level=%d&showCurrent=%s",
						MapLoader.getMapFactory(getApplicationContext()).getScheme(), 4,
						isMenber, latE6, lngE6, theme, 11, "false");
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// The cast holds because the list is an ArrayList.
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

	/**
	 * After a page arrives, scrolls to its first row: on page 3, cur is (3 - 1) * 10 = 20,
	 * selected only if more than 20 rows exist.
	 */
	private void updateList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			int cur = (page - 1) * 10;
			if (getListData().size() > cur) {
				setSelection(cur);
			}
		}
	}
	
	private void getDataByPage() {
		// When no request has succeeded totalPage is 0, so the last-page tip shows; the MAX_VALUE
		// check keeps page + 1 from overflowing.
		if (page < totalPage && page != Integer.MAX_VALUE) {
			page = page + 1;
			
			new GetRemoteDataTask().execute(PAGING + "", page + "");
		} else {
			UIHelper.showTip(this,R.string.info_lastPageTips);
		}
	}
	
	// 下次要显示的内容
		Handler handler = new Handler() {

			// The handler is created on the UI thread, so this runs there.
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// PAGING refreshes the existing adapter; SEARCH and any other code rebuild the
				// view through showResult.
				switch (msg.what) { // 非首次加载
				case PAGING:
					updateList(); // 添加要显示的数据
					break;
				default: // 首次加载
					showResult();
					break;
				}
			}
		};

		
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void>{
		
		/**
		 * Each task instance creates its own dialog.
		 */
		ProgressDialog dialog = new ProgressDialog(CharacteristListActivity.this);
		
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
			// params[1] is read whenever any parameter is present; both callers pass two.
			if (params!= null && params.length > 0) {
				int type = Integer.valueOf(params[0]);
				int curPage = Integer.valueOf(params[1]);
				
				switch(type) {
				case SEARCH: // 第一次查询
					initLocation();
					break;
				default:
					break;
				}
				
				loadData(curPage);
				
				// Sent after loadData's post, so it is handled after the rows have been appended.
				handler.sendEmptyMessage(type); // 再显示回复信息或列表
			}
			return null;
		}
		
	}
}
