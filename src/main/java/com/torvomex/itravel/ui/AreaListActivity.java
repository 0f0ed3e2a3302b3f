/*
 * Lists scenic areas for one category given by the int "type" extra. onCreate sets a title for
 * types 0, 2 and 3, then GetDataTask runs loadData off the UI thread, where each type picks a
 * fixed set of FastQuery filters. Results are appended to listArea, and a handler message makes
 * createList on the UI thread bind a LandscapeAdapter or show the tip label. Tapping a row passes
 * that Area to AreaDetailsTabActivity.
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.LandscapeAdapter;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.service.FastQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域列表界面
 * 
 */
public class AreaListActivity extends ListActivity {

	private static final String TAG = "AreaListActivity";

	/**
	 * 存储搜索得到的结果
	 */
	private List<Area> listArea = new ArrayList<Area>();

	/**
	 * 查询服务
	 */
	private FastQuery query;

	/**
	 * 加载进度条
	 */
	private ProgressBar proLoad;

	/**
	 * 提示信息
	 */
	private String tipsInfo;

	/**
	 * Ignores the message contents; any message rebuilds the list on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			createList();
			super.handleMessage(msg);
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
		setContentView(R.layout.area_lsit);

		// 查询对象
		query = new FastQuery(this);
		// 进度条对象
		proLoad = (ProgressBar) findViewById(R.id.proLoad);

		// 标题
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		// 标题资源编号
		int title = 0;
		// 类别
		int type = getIntent().getIntExtra("type", 0);
		// 选择栏目
		switch (type) {
		// Type 1 has a query in loadData but no title here, so it keeps the layout's title, as do
		// unknown types.
		case 0:
			title = R.string.navigation_category_search;
			break;
		case 2:
			title = R.string.navigation_mountaineering;
			break;
		case 3:
			title = R.string.navigation_honeymoon;
			break;
		default:
			break;
		}
		// 设置标题显示内容
		if (title != 0) {
			txtTitle.setText(title);
		}

		GetDataTask task = new GetDataTask();
		task.execute(String.valueOf(type));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// 景点详情意图
		Intent intent = new Intent(this, AreaDetailsTabActivity.class);
		// 点击条目项数据
		Area area = getListData().get(position);
		// 将其传递给指定意图
		intent.putExtra("area", area);

		// 启动该意图
		startActivity(intent);
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * 加载对象列表
	 * 
	 * @param type
	 *            类别
	 */
	private void loadData(int type) {
		// 回调结果
		CallResult callResult = null;
		// 数据列表
		List<Object> listData = null;
		// 根绝不同的类型显示数据
		switch (type) {
		// The four types differ only in the fifth or seventh query argument. Any other type leaves
		// callResult null, which produces the failure tip text.
		case 0:
			callResult = query.getQuery("", 0, 0, 0, "AAAAA", "", "", "", "A",
					0);
			break;
		case 1:
			callResult = query.getQuery("", 0, 0, 0, "AAAA", "", "", "", "A",
					0);
			break;
		case 2:
			callResult = query.getQuery("", 0, 0, 0, "", "", "广东省", "", "A", 0);
			break;
		case 3:
			callResult = query.getQuery("", 0, 0, 0, "", "", "北京市", "", "A", 0);
			break;
		default:
			break;
		}
		// 回调结果为空
		if (callResult == null) {
			// 将系统中的错误消息显示出来
			tipsInfo = getResources().getText(R.string.info_tipsSaveFailure)
					.toString();
		} else { // 回调结果不为空
			// 判断执行结果
			if (callResult.isSuccess()) {
				// 数据来源于回调中所含的数据
				listData = (List<Object>) callResult.getData();
			} else { // 失败
				// 将提示消息设置为回调中的消息
				tipsInfo = callResult.getReason();
			}

			// 临时存储区域
			List<Area> temp = new ArrayList<Area>();
			// 将数据强制类型装换，得到区域列表
			if (listData != null && listData.size() > 0) {
				// Each element is cast to Area, so the query data must hold only Area objects.
				for (Object obj : listData) {
					temp.add((Area) obj);
				}
			}

			// 把所有获得的数据添加到界面显示的
			// 数据列表中
			synchronized (listArea) {
				// Appends rather than replaces, so listArea gathers every batch this activity
				// loads.
				listArea.addAll(temp);
			}
		}
	}

	/**
	 * 获得列表数据
	 * 
	 * @return 列表数据
	 */
	private synchronized List<Area> getListData() {
		return listArea;
	}

	/**
	 * 创建列表
	 */
	private void createList() {
		try {
			// 获得数据列表对象
			List<Area> list = getListData();

			// 查询数据超时提示用标签
			TextView lblTips = (TextView) findViewById(R.id.lblTips);

			// 渲染搜索界面
			if (list != null && list.size() > 0) {
				getListView().setVisibility(View.VISIBLE);
				lblTips.setVisibility(View.GONE);

				// 旅程适配器
				ListAdapter adapter = new LandscapeAdapter(this,
						getListData(), getListView());
				// 设置列表适配器
				setListAdapter(adapter);
			} else {
				lblTips.setVisibility(View.VISIBLE);
				getListView().setVisibility(View.GONE);
				// With no tipsInfo, for example after a successful but empty query, the label
				// keeps the text from the layout.
				if (tipsInfo != null && !tipsInfo.equals("")) {
					lblTips.setText(tipsInfo);
				}
			}
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 获取新增数据
	 * 
	 */
	private class GetDataTask extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			if (params != null && params.length > 0) {
				// params[0] is the type from onCreate turned back into an int; a non-numeric
				// string would throw here.
				int type = Integer.valueOf(params[0]);
				loadData(type);
				// 通知界面线程创建列表
				handler.sendEmptyMessage(1);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Only hides the progress bar; building the list is left to the handler message sent
			// from doInBackground.
			proLoad.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			proLoad.setVisibility(View.VISIBLE);
		}
	}
}
