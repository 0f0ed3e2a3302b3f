/*
 * Lists the spots of one area ten at a time, with a footer that loads the next page. The first
 * GetDataTask fetches the area's whole list into listAll, computes pageTotal and copies page one
 * into listSpot; each footer click raises curPage and runs the task again to copy the next slice.
 * The task's code is then sent to handler, which builds the adapter after the first load and
 * refreshes it after later pages. startIndex and curPage together record how much of listAll is
 * already shown.
 */
package com.torvomex.itravel.ui;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.SpotsListAdapter;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.service.FastPointInfo;
import com.torvomex.itravel.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class SpotListActivity extends ListActivity implements View.OnClickListener {
	private static final String TAG = "SpotListActivity";
	private static final int PAGING = 1; //分页加载数据
	private static final int DEFAULT = 2; //初始化数据

	/**
	 * Rows now shown; the adapter is built over this list, so later pages grow it in place.
	 */
	private List<Spot> listSpot; // 第一次加载
	private List<Spot> listAll; // 全部景点
	private SpotsListAdapter adapter;
	private FastPointInfo query; // 数据服务

	private int areaId; // 地区的ID
	private String areaName; // 地区的名称
	private String tipsInfo; // 提示信息
	private TextView lblTips;
	private int pageTotal; // 总页码
	/**
	 * One-based; page n covers items (n-1)*10 up to n*10.
	 */
	private int curPage = 1; // 当前页码
	private int startIndex = 0; // 起始位置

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
		setContentView(R.layout.spot_list);
		query = new FastPointInfo(this);
		listSpot = new ArrayList<Spot>();

		areaId = this.getIntent().getIntExtra("id", 0);
		areaName = getIntent().getStringExtra("name");
		lblTips = (TextView) findViewById(R.id.lblTips);

		LayoutInflater inflater = LayoutInflater.from(this);
		View fl = inflater.inflate(R.layout.more, null);
		TextView lblFooter = (TextView) fl.findViewById(R.id.lblFooter);
		lblFooter.setText(R.string.card_more);

		// The footer row is selectable, but loading is driven by the click listener on its label.
		getListView().addFooterView(fl, null, true);
		lblFooter.setOnClickListener(this);

		// 加载地区对应的景点的列表信息
		new GetDataTask().execute(String.valueOf(DEFAULT));
	}

	// 加载地区对应的景点的列表信息
	@SuppressWarnings("unchecked")
	private void getData() {
		CallResult callResult = query.getASpotList(areaId);

		if (callResult == null) {
			tipsInfo = this.getResources().getText(
					R.string.info_tipsSaveFailure).toString();
		} else {
			if (callResult.isSuccess()) {
				listAll = (List<Spot>) callResult.getData();
				if (listAll != null && listAll.size() != 0) {
					// Rounds size over ten up, e.g. 25 spots give 24/10+1 = 3 pages and exactly 10
					// give 1; an empty or missing list leaves pageTotal at 0, so the footer only
					// shows the last-page tip.
					pageTotal = (listAll.size() - 1) / 10 + 1;
				}
			} else {
				tipsInfo = callResult.getReason();
			}
		}
	}

	// 分页获取数据
	private void getPagingData() {
		Spot spot = null;
		if (listAll == null)
			return;
		if (listAll.size() == 0)
			return;
		// The slice runs from startIndex to curPage*10 clamped to the list size, e.g. page 3 of 25
		// spots copies items 20 to 24.
		int endIndex = curPage * 10;
		if (endIndex > listAll.size())
			endIndex = listAll.size();

		// The page is appended on the UI thread, which reads listSpot, ahead of the message that
		// shows it.
		final List<Spot> rows = new ArrayList<Spot>();
		for (int i = startIndex; i < endIndex; i++) {
			spot = listAll.get(i);
			rows.add(spot);
		}
		handler.post(new Runnable() {
			public void run() {
				listSpot.addAll(rows);
			}
		});
		startIndex = endIndex;
	}

	// 显示景点列表信息
	private void showResult() {
		if (listSpot == null || listSpot.size() == 0) {
			lblTips.setVisibility(View.VISIBLE);
			getListView().setVisibility(View.GONE);

			// With no tip text the label keeps whatever text it already has.
			if (tipsInfo == null || tipsInfo.equals(""))
				return;
			lblTips.setText(tipsInfo);
		} else {
			lblTips.setVisibility(View.GONE);
			getListView().setVisibility(View.VISIBLE);
			createList();
		}
	}

	// 加载适配器
	private void createList() {
		try {
			// Built once after the first load; later pages only call notifyDataSetChanged.
			adapter = new SpotsListAdapter(this, listSpot, getListView());
			setListAdapter(adapter);
		} catch (Exception e) {
			Log.d(TAG, "Failed to create lists!");
			e.printStackTrace();
		}
	}

	// 更新数据
	private void updateList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			
			// Scrolls to the first row of the newest page, e.g. row 10 after page 2 loads.
			int cur = (curPage-1)*10;
			if(listSpot.size()>cur)
				setSelection(cur);
		}
	}

	/**
	 * 内部消息通信，用于请求结果的处理
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 处理消息
			switch (msg.what) {
			case DEFAULT:
				showResult();
				break;
			// Reached by PAGING, after a footer click.
			default:
				updateList();
				break;
			}
			super.handleMessage(msg);
		}
	};

	//点击更多
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lblFooter:  
			// Stops at the last page computed in getData and shows a tip instead.
			if (curPage < pageTotal&&curPage<Integer.MAX_VALUE) {
				curPage++;
				new GetDataTask().execute(String.valueOf(PAGING));
			} else {
				UIHelper.showTip(this, R.string.info_lastPageTips);
			}
			break;
		}

	}

	//点击某一项展示详情
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The area comes from a static field of AreaLandscapeGuideInfoActivity and is passed on
		// for the detail screen's map button; the spot goes as a serialized extra without spot_id.
		Area area = AreaLandscapeGuideInfoActivity.area;
		Spot spot = (Spot) adapter.getItem(position);
		Intent intent = new Intent(SpotListActivity.this,
				SpotLSDetailTabActivity.class);
		intent.putExtra("name", areaName);
		intent.putExtra("spot", spot);
		intent.putExtra("area", area);
		startActivity(intent);
	}

	// 异步加载数据
	private class GetDataTask extends AsyncTask<String, Void, Void> {

		ProgressDialog dialog = new ProgressDialog(SpotListActivity.this);

		@Override
		protected Void doInBackground(String... params) {
			if (params != null && params.length > 0) {
				int type = Integer.valueOf(params[0]);
				switch (type) {
				case DEFAULT: {
					getData();
					getPagingData();
				}
				break;
				default: {
					getPagingData();
				}
				break;
				}
				handler.sendEmptyMessage(type);
			}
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
			dialog.setMessage(SpotListActivity.this.getResources().getText(
					R.string.retrieving_tip));
			dialog.show();
		}
	}
}
