/*
 * Shows server-side hand-drawn areas as a list of shelves holding up to three areas each, with a
 * search box that filters them by name. Each load or search runs in a GetRemoteDataTask. Its
 * doInBackground fills or rebuilds listShelf off the UI thread, then sends the handler a message
 * whose what is the request type, and the handler calls showResult or showSearchResult to update
 * the view. listAll keeps every fetched area, so searches regroup it locally without fetching
 * again. Tapping an area saves it with its first hand paint and switches the parent tab host to
 * its first tab.
 */
package com.torvomex.itravel.ui;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.ServerGalleryAdapter;
import com.torvomex.itravel.db.HandMapManager;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.BookShelf;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.HandPaint;
import com.torvomex.itravel.service.FastHandDrawnArea;
import com.torvomex.itravel.widget.OnEnterListener;
import com.torvomex.itravel.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 服务器端信息页面
 */
public class ServerGalleryActivity extends ListActivity implements
		View.OnClickListener {

	private static final String TAG = "ServerGalleryActivity";

	/**
	 * Request types. Each one is passed as a string to GetRemoteDataTask and reused as the handler
	 * message's what, so the three values must stay distinct.
	 */
	private static final int DEFAULT_LIST = 0x0001;// 默认列表
	private static final int SEARCH_LIST = DEFAULT_LIST + 1;// 搜索列表
	private static final int SEARCH_ALL_LIST = SEARCH_LIST + 1; // 清空搜索列表
	/**
	 * Searches refill this list in place rather than assigning a new one, and createList hands
	 * this same object to the adapter.
	 */
	private List<BookShelf> listShelf = new ArrayList<BookShelf>();
	// 用来辅助搜索
	private List<Area> listAll = new ArrayList<Area>();
	private ServerGalleryAdapter adapter;
	private TextView lblTips;
	private String tipsInfo;
	private SearchView searchView;
	private AutoCompleteTextView txtSearch;

	/**
	 * The search box starts with TYPE_NULL, so the first tap is what opens the keyboard and
	 * switches it to plain text input.
	 */
	View.OnClickListener listenerClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(txtSearch, 0);
			txtSearch.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	};

	/**
	 * An empty box runs SEARCH_ALL_LIST, which regroups every area in listAll. Any other text runs
	 * a name filter.
	 */
	View.OnClickListener listenerSearch = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String searchVal = txtSearch.getText().toString();
			if (searchVal != null && !searchVal.equals("")) {
				new GetRemoteDataTask().execute(String.valueOf(SEARCH_LIST),
						searchVal);
			} else {
				new GetRemoteDataTask().execute(
						String.valueOf(SEARCH_ALL_LIST), "");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_gallery);
		lblTips = (TextView) findViewById(R.id.lblTips);
		Button btnHome = (Button) findViewById(R.id.btnHome);
		btnHome.setOnClickListener(this);
		ImageView imgTop = new android.widget.ImageView(this);
		imgTop.setBackgroundResource(R.drawable.img_map_book_top);
		getListView().addHeaderView(imgTop);
		searchView = (SearchView) findViewById(R.id.searchView);
		searchView.getBtnSearch().setOnClickListener(listenerSearch);
		txtSearch = searchView.getTxtSearch();
		// Keeps the keyboard from opening when the screen appears; listenerClick turns text input
		// on later.
		txtSearch.setInputType(InputType.TYPE_NULL);
		txtSearch.setOnClickListener(listenerClick);
		searchView.setOnEnterListener(new OnEnterListener() {			
			@Override
			public void onDone() {
				// Pressing Enter in the search view does exactly what the search button does.
				listenerSearch.onClick(searchView);
			}
		});
		// The first load uses DEFAULT_LIST, which fetches from the server and then builds the
		// adapter in showResult.
		new GetRemoteDataTask().execute(String.valueOf(DEFAULT_LIST), "");
	}

	/**
	 * @Description: 取数据
	 */
	private void getData() {
		FastHandDrawnArea query = new FastHandDrawnArea(this);
		List<BookShelf> temp = new ArrayList<BookShelf>();
		List<Area> listAreaAll = new ArrayList<Area>();
		// A null result shows the save-failure text, and a failed result shows its reason. Both
		// leave temp empty, so nothing is appended.
		CallResult callResult = query.getHandDrawnArea();
		if (callResult == null) {
			tipsInfo = this.getResources()
					.getText(R.string.info_tipsSaveFailure).toString();
		} else if (callResult.isSuccess()) {
			List<Area> list = (List<Area>) callResult.getData();
			if (list == null || list.size() == 0) {
				// An empty successful list returns before tipsInfo is set or anything is appended.
				return;
			}
			int count = 0;
			List<Area> listAreas = new ArrayList<Area>();
			for (int i = 0; i < list.size(); i++) {
				count++;
				listAreas.add(list.get(i));
				listAreaAll.add(list.get(i));
				// Closes a shelf every third area or at the last one. For example, 7 areas give
				// shelves of 3, 3 and 1.
				if (count % 3 == 0 || i == list.size() - 1) {
					BookShelf shelf = new BookShelf(listAreas);
					temp.add(shelf);					
					listAreas = new ArrayList<Area>();
				}
			}
		} else {
			tipsInfo = callResult.getReason();
		}
		// Appends to whatever listShelf and listAll already hold, under a lock on listShelf.
		synchronized (listShelf) {
			listShelf.addAll(temp);
			listAll.addAll(listAreaAll);
		}
	}

	/**
	 * @Description: 取结果集
	 */
	private synchronized List<BookShelf> getListData() {
		return listShelf;
	}

	/**
	 * @Description: 搜索所有数据
	 */
	private void searchAllData() {
		if (listAll != null) {
			final List<BookShelf> temp = new ArrayList<BookShelf>();
			int count = 0;
			List<Area> listAreas = new ArrayList<Area>();
			for (int i = 0; i < listAll.size(); i++) {
				Area area = listAll.get(i);
				count++;
				listAreas.add(area);				
				if (count % 3 == 0 || i == listAll.size()) {
					BookShelf shelf = new BookShelf(listAreas);
					temp.add(shelf);					
					listAreas = new ArrayList<Area>();
				}
				// Flushes the final partial group. With 7 areas, shelves of 3 and 3 are made at
				// counts 3 and 6, and this adds the last one holding 1. With 6 areas nothing is
				// added here.
				if (i == listAll.size() - 1 ) {
					if (count % 3 != 0 ) {
						BookShelf shelf = new BookShelf(listAreas);
						temp.add(shelf);						
					}
				}				
			}
			// The shelves are replaced on the UI thread, which reads them, ahead of the message
			// that shows them.
			handler.post(new Runnable() {
				public void run() {
					listShelf.clear();
					listShelf.addAll(temp);
				}
			});
		}
	}

	/**
	 * @Description: 搜索
	 * @param value
	 */
	private void searchData(String value) {
		if (listAll != null) {
			final List<BookShelf> temp = new ArrayList<BookShelf>();
			int count = 0;
			List<Area> listAreas = new ArrayList<Area>();
			for (int i = 0; i < listAll.size(); i++) {
				Area area = listAll.get(i);
				// Case-sensitive substring match, and only matches advance count. If none match,
				// no shelf is made and an empty list is posted, which showSearchResult reports as
				// no data.
				if (area.getArea_name().contains(value)) {
					count++;
					listAreas.add(area);					
					if (count % 3 == 0 || i == listAll.size()) {
						BookShelf shelf = new BookShelf(listAreas);
						temp.add(shelf);						
						listAreas = new ArrayList<Area>();
					}
				}
				if (i == listAll.size() - 1) {
					if (count % 3 != 0) {
						BookShelf shelf = new BookShelf(listAreas);
						temp.add(shelf);						
					}
				}
			}
			// The shelves are replaced on the UI thread, which reads them, ahead of the message
			// that shows them.
			handler.post(new Runnable() {
				public void run() {
					listShelf.clear();
					listShelf.addAll(temp);
				}
			});
		}
	}
	/**
	 * @Description: 显示结果
	 */
	private void showSearchResult() {
		// Only notifies an adapter that showResult already created; it never creates one.
		if (getListData() == null || getListData().size() == 0) {
			lblTips.setVisibility(View.VISIBLE);
			lblTips.setText(R.string.data_no_data);
			this.getListView().setVisibility(View.GONE);
				return;
		}	
    	lblTips.setVisibility(View.GONE);
		this.getListView().setVisibility(View.VISIBLE);
		if(adapter != null){			
			adapter.notifyDataSetChanged();
		}
	}	
	
	/**
	 * @Description: 显示结果
	 */
	private void showResult() {
		// With no shelves, the tips label keeps its previous text unless tipsInfo holds a message.
		if (getListData() == null || getListData().size() == 0) {
			lblTips.setVisibility(View.VISIBLE);
			this.getListView().setVisibility(View.GONE);
			if (tipsInfo != null && !tipsInfo.equals("")) {
				lblTips.setText(tipsInfo);
			}
		} else {
			lblTips.setVisibility(View.GONE);
			this.getListView().setVisibility(View.VISIBLE);
			// Builds a new adapter each time a default load succeeds.
			createList();
		}
	}

	/**
	 * @Description: 生成列表
	 */
	private void createList() {
		try {
			adapter = new ServerGalleryAdapter(this, this.getListData(),
					listenerLayPaint, listenerLayPaint1, listenerLayPaint2);
			getListView().setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "List create failure!");
		}
	}

	/**
	 * @Description: 跳转至我的画廊
	 */
	private void goToMyAallery(View v) {
		// The adapter is expected to tag each clickable view with its Area. An untagged view or an
		// area without paints does nothing.
		Area area = (Area) v.getTag();
		if (area != null) {
			List<HandPaint> listPaint = area.getHandPaints();
			if (listPaint != null && listPaint.size() != 0) {
				HandPaint paint = listPaint.get(0);
				
				// The flag is set before the tab switch so the gallery tab can see it when it is
				// shown.
				MyGalleryActivity.setLoadData(true);
				// 切换到第一个标签页
				TabActivity tab = (TabActivity) getParent();
				tab.getTabHost().setCurrentTab(0);
				HandMapManager hmm = new HandMapManager(this);
				hmm.add_HandPaint(paint);
				hmm.add_Area(area);
				
			}

		}
	}

	/**
	 * The adapter receives three listeners, and all three open the tapped area the same way.
	 */
	View.OnClickListener listenerLayPaint = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			goToMyAallery(v);
		}
	};

	View.OnClickListener listenerLayPaint1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			goToMyAallery(v);
		}
	};

	View.OnClickListener listenerLayPaint2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			goToMyAallery(v);
		}
	};

	/***
	 * 异步获取数据类
	 */
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {

		/**
		 * Shown in onPreExecute and dismissed in onPostExecute, both on the UI thread.
		 */
		ProgressDialog dialog;

		public GetRemoteDataTask() {
			dialog = new ProgressDialog(ServerGalleryActivity.this);
		}

		@Override
		protected Void doInBackground(String... params) {
			// params holds [request type as a decimal string, search text]. Integer.valueOf throws
			// if the first value is not a number.
			if (params[0] != null) {
				int type = Integer.valueOf(params[0]);
				String value = String.valueOf(params[1]);
				switch (type) {
				case SEARCH_LIST:
					searchData(value);
					break;
				case SEARCH_ALL_LIST:
					searchAllData();
					break;
				default:
					getData();
					break;
				}
				// Sent after the work is done, so any shelf update posted by a search is queued
				// first.
				handler.sendEmptyMessage(type);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage(ServerGalleryActivity.this.getResources()
					.getText(R.string.retrieving_tip));
			dialog.show();
			super.onPreExecute();
		}
	}

	/**
	 * @Description: 处理程序
	 */
	Handler handler = new Handler() {
		// Created on the UI thread with the activity, so handleMessage can touch views.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEARCH_LIST:
			case SEARCH_ALL_LIST:
				showSearchResult();
				break;
			default:
				showResult();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnHome:
			goHome();
			break;
		}
	}

	/**
	 * @Description: 跳转首页
	 */
	private void goHome() {
		Intent intent = new Intent(this, Tabs.class);
		// Tabs is started with id 1001, and CLEAR_TOP removes activities above an existing Tabs
		// instance.
		intent.putExtra("id", 1001);
		 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports pause and resume to the MobclickAgent analytics library as each lifecycle step
		// happens.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	
}
