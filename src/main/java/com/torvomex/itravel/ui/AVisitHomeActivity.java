/*
 * Shows the signed-in user's friends' travel notes as a paged list, with three buttons showing the
 * user's note, wish and strategy counts. On the first resume after login, onResume fills the
 * buttons from user info and starts GetRemoteDataTask. That task runs loadData off the main thread
 * and then posts a message to handler, which rebuilds the list adapter on the main thread. The
 * footer label loads and appends the next page, and the refresh button reloads page one. Tapping a
 * row looks up the area, spot or POI named by the note's type and opens its detail screen.
 * listLand is shared between threads: loadData replaces it under the activity lock, and readers
 * take it through getListData.
 */
package com.torvomex.itravel.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvomex.itravel.adapter.AVisitDynamicAdapter;
import com.torvomex.itravel.entity.AVisitDynamic;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.FriendMarks;
import com.torvomex.itravel.entity.MarkPic;
import com.torvomex.itravel.entity.Poi;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.entity.User;
import com.torvomex.itravel.service.FastFrisMarkInfo;
import com.torvomex.itravel.service.FastInfomationPToPoi;
import com.torvomex.itravel.service.FastInfomationPoi;
import com.torvomex.itravel.service.FastInformation;
import com.torvomex.itravel.service.FastUserInfo;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.widget.BaseOptionActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 游记的首页
 *
 */
public class AVisitHomeActivity extends BaseOptionActivity implements View.OnClickListener {
	private static final String TAG = "AVisitHomeActivity";
	/**
	 * Task and message codes: LOAD_LIST_TITLE rebuilds the list and the header title, while
	 * LOAD_LIST, used for paging, rebuilds only the list.
	 */
	private static final int LOAD_LIST_TITLE = 1;
	private static final int LOAD_LIST = 2;

	private Button btnMyBeen, btnMyYearn, btnMyStrategy;
	private String lblMyBeen, lblMyYearn, lblMyStretegy;
	private ListView listView;
	private TextView lblAHItemTitle, lblTips; // 列表标题与提示
	private ProgressBar proAHLoad;
	private FastFrisMarkInfo query;
	private FastUserInfo userQuery;
	private FastInfomationPToPoi spotQuery;
	private FastInformation areaQuery;
	private FastInfomationPoi poiQuery;
	private List<AVisitDynamic> listLand = new ArrayList<AVisitDynamic>();
	private Button btnAHRefresh;
	private int currPage = 1; // 当前页数
	private int totalPage;
	private int total;
	private String tipInfo; // 提示信息

	/**
	 * When true, loadData appends the fetched page to listLand; when false, it replaces listLand.
	 * setPage sets it to true and the refresh button sets it back to false.
	 */
	private boolean isPage = false;
	
	private int markCnt, yearnCnt, stretegyCnt; // 统计
	
	
	/**
	 * Marks that the first load has been started, so later onResume calls do not fetch again; only
	 * the refresh button or the footer loads more after that.
	 */
	private volatile AtomicBoolean loaded = new AtomicBoolean(false);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.avisit_home);

		query = new FastFrisMarkInfo(this);
		userQuery = new FastUserInfo(this);
		spotQuery = new FastInfomationPToPoi(this);
		areaQuery = new FastInformation(this);
		poiQuery = new FastInfomationPoi(this);

		proAHLoad = (ProgressBar) findViewById(R.id.proAHLoad);
		// The spinner and the refresh button start hidden; GetRemoteDataTask shows one or the
		// other while and after it runs.
		proAHLoad.setVisibility(View.GONE);
		
		btnAHRefresh = (Button) findViewById(R.id.btnAHRefresh);
		btnAHRefresh.setOnClickListener(this);
		btnAHRefresh.setVisibility(View.GONE);

		// 相关项目标题
		lblAHItemTitle = (TextView) findViewById(R.id.lblAHItemTitle);

		// 添加游记
		Button btnAddAVisit = (Button) findViewById(R.id.btnAVisitAdd);
		btnAddAVisit.setOnClickListener(this);

		// 我的游记
		btnMyBeen = (Button) findViewById(R.id.btnMyBeen);
		btnMyBeen.setOnClickListener(this);

		// 我的心愿
		btnMyYearn = (Button) findViewById(R.id.btnMyYearn);
		btnMyYearn.setOnClickListener(this);

		// 我的攻略
		btnMyStrategy = (Button) findViewById(R.id.btnMyStrategy);
		btnMyStrategy.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(listenerLvItem);

		//增加更多的底线条
		View footer = LayoutInflater.from(this).inflate(R.layout.more, null);
		TextView lblFooter = (TextView) footer.findViewById(R.id.lblFooter);
		lblFooter.setText(R.string.card_more);
		// The footer takes the row index equal to the list size, which is why the item listener
		// checks position < list.size(); a tap on its label reaches onClick and setPage.
		listView.addFooterView(footer, null, true); 
		lblFooter.setOnClickListener(this);

		lblTips = (TextView) findViewById(R.id.lblTips);

		// These are format strings with one count placeholder, filled in by renderButtons.
		lblMyBeen = getResources().getText(R.string.visit_avisit_num).toString();
		lblMyStretegy = getResources().getText(R.string.visit_strategy_num).toString();
		lblMyYearn = getResources().getText(R.string.visit_yearn_num).toString();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// When the user is not logged in, loaded stays false, so the first resume after a
		// successful login still performs the initial load.
		if(!MyApplication.hasLogin(this)) {
			MyApplication.login(this);
		} else {
			if(!loaded.get()) {
				//执行
				renderButtons();
				// Task parameters are strings, the type first and then the page, and
				// doInBackground parses them back to ints.
				new GetRemoteDataTask().execute(String.valueOf(LOAD_LIST_TITLE),
																					String.valueOf(currPage));
				loaded.set(true);
			}
		}
	}

	/**
	 * 设置按钮信息
	 */
	private void renderButtons() {
		// 个人基本信息
		CallResult callResult = userQuery.getUserInfo(0);
		// A null or non-OK result leaves the button texts and the counts unchanged; onClick also
		// passes these counts to MyAVisitActivity.
		if (callResult != null) {
			if (callResult.getResult().equals("OK")) {
				User user = (User) callResult.getData();
				if (user != null) {
					// 统计信息
					markCnt = user.getMark_cnt(); // 游记
					yearnCnt = user.getYearn_cnt(); // 心愿
					stretegyCnt = user.getStra_cnt(); // 攻略
					
					btnMyStrategy.setText(String.format(lblMyStretegy, stretegyCnt));
					btnMyBeen.setText(String.format(lblMyBeen, markCnt));
					btnMyYearn.setText(String.format(lblMyYearn, yearnCnt));
				}
			}
		}
	}
	
	private void loadData(int currPage) {
		String markPicurl = null;
		String picUrl = null;
		// Requests one page of 10 entries, the same page size that createList uses for its scroll
		// offset.
		CallResult callResult = query.getFrisMarkInfo(currPage, 10);
		
		List<AVisitDynamic> tmp = new ArrayList<AVisitDynamic>();
		// On OK, total, totalPage and tipInfo are refreshed; setPage uses totalPage to decide
		// whether another page exists.
		if (callResult != null && callResult.getResult().equals("OK")) {
			List<User> listUser = (List<User>) callResult.getData();
			total = callResult.getTotal(); // 列表总数
			totalPage = callResult.getPagetotal(); // 总页数
			tipInfo = callResult.getReason(); // 提示信息

			if (listUser != null && listUser.size() > 0) {
				for (User user : listUser) {
					if (user != null) {
						List<MarkPic> lisMarkPic = user.getMarkPics();
						if (lisMarkPic != null && lisMarkPic.size() > 0) {
							// After this loop both URLs hold the URL of the user's last MarkPic.
							for (int i = 0; i < lisMarkPic.size(); i++) {
								MarkPic markPic = lisMarkPic.get(i);
								markPicurl = markPic.getPic_url();
								picUrl = markPic.getPic_url();
							}
						} else {
							// With no pictures only markPicurl is cleared; picUrl is not reset
							// here.
							markPicurl = null;
						}
						List<FriendMarks> listMarks = user.getFrMarks();
						if (listMarks != null && listMarks.size() > 0) {
							for (FriendMarks friendMarks : listMarks) {
								// Adds one row per friend mark, so a user with 3 marks gives three
								// rows that share the same avatar, names and picture URLs.
								tmp.add(new AVisitDynamic(friendMarks, user.getMedia_url(), user.getNick_name(),
										user.getName(), markPicurl, picUrl));
							}
						}
					}
				}
			}
		} else if (callResult != null && callResult.getResult().equals("FAILED")) {
			tipInfo = callResult.getReason();
		}

		// Builds a new list instead of adding to the current one, so the list held by the existing
		// adapter is never changed. For example, 10 shown rows plus a page of 10 give a new 20-row
		// list.
		synchronized (this) {
			if (!isPage) {
				listLand = tmp;
			} else {
				List<AVisitDynamic> all = new ArrayList<AVisitDynamic>(listLand);
				all.addAll(tmp);
				listLand = all;
			}
		}

	}

	/**
	 * onPreExecute and onPostExecute run on the main thread and swap the spinner and the refresh
	 * button; doInBackground loads the data and hands the UI update to handler.
	 */
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPostExecute(Void result) {
			AVisitHomeActivity.this.proAHLoad.setVisibility(View.GONE);
			AVisitHomeActivity.this.btnAHRefresh.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPreExecute() {
			AVisitHomeActivity.this.proAHLoad.setVisibility(View.VISIBLE);
			AVisitHomeActivity.this.btnAHRefresh.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(String... params) {
			if (params != null && params.length > 0) {
				// params[0] is the type and params[1] the page; both types call loadData and
				// differ only in the message code sent afterwards.
				int type = Integer.valueOf(params[0]);
				int page = Integer.valueOf(params[1]);

				switch (type) {
				case LOAD_LIST_TITLE:
					loadData(page);
					handler.sendEmptyMessage(type);
					break;
				case LOAD_LIST:
					loadData(page);
					handler.sendEmptyMessage(type);
					break;
				}
			}
			return null;
		}
	}
	
	private void goToArea(int areaId, String localType) {
		// Every non-null Area in the "area" list starts its own AreaDetailsTabActivity, so several
		// entries open several screens.
		CallResult callResult = areaQuery.getInfo(areaId, localType, "", 0);
		if(callResult != null && callResult.getResult().equals("OK")) {
			@SuppressWarnings("unchecked")
			Map<String, List<Object>> result = (Map<String, List<Object>>) callResult.getData();
			if(result != null) {
				List<Object> list = result.get("area");
				if(list != null && list.size() > 0) {
					for(Object obj : list) {
						if(obj != null) {
							Intent intent = new Intent(this, AreaDetailsTabActivity.class);
							intent.putExtra("area", (Area)obj);
							startActivity(intent);
						}
					}
				}
			}
		} 
	}

	private void goToSpot(int pSpotId, String planeId, String markName) {
		// Same lookup pattern as goToArea, keyed by "spot", and it also passes the note's parent
		// name as "name".
		CallResult callResult = spotQuery.getInfo(pSpotId, planeId, "", 0);
		if(callResult != null && callResult.getResult().equals("OK")) {
			
			@SuppressWarnings("unchecked")
			Map<String, List<Object>> result = (Map<String, List<Object>>) callResult.getData();
			if(result != null) {
				
				List<Object> list = result.get("spot");
				if(list != null && list.size() > 0) {
					for(Object obj : list) {
						if(obj != null) {
							Intent intent = new Intent(this, SpotDetailActivity.class);
							intent.putExtra("name", markName);
							intent.putExtra("spot", (Spot)obj);
							startActivity(intent);
						}
					}
				}
			}
		} 
	}
	
	private void goToPoi(int poiId, String planeId, String markName) {
		// Same lookup pattern keyed by "poi", opening PoiDetailActivity with the parent name.
		CallResult callResult = poiQuery.getInfo(poiId, planeId, "", 0);
		if(callResult != null && callResult.getResult().equals("OK")) {
			@SuppressWarnings("unchecked")
			Map<String, List<Object>> result = (Map<String, List<Object>>) callResult.getData();
			if(result != null) {
				List<Object> list = result.get("poi");
				if(list != null && list.size() > 0) {
					for(Object obj : list) {
						if(obj != null) {
							Intent intent = new Intent(this, PoiDetailActivity.class);
							intent.putExtra("name", markName);
							intent.putExtra("poi", (Poi)obj);
							startActivity(intent);
						}
					}
				}
			}
		} 
	}
	
	AdapterView.OnItemClickListener listenerLvItem = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
			
			List<AVisitDynamic> list = getListData();
			if(list != null && list.size() != 0 && position < list.size()) {
				// Resets MyApplication's four update counters to 0 before leaving this screen.
				MyApplication.update_avisit = 0;
				MyApplication.update_imp = 0;
				MyApplication.update_raider = 0;
				MyApplication.update_yearn = 0;
				AVisitDynamic aVisitDynamic = list.get(position);
				FriendMarks mark = aVisitDynamic.getMark();
				if (mark != null) {
					String type = mark.getType();
					int areaId = mark.getId();
					String parentName = mark.getPa_name();
					
					// "A" opens an area and "P" opens a spot, while "poi" matches in any case; any
					// other type does nothing.
					if(type.equals("A")) {
						goToArea(areaId, type);
					} else if(type.equals("P")) {
						goToSpot(areaId, type, parentName);
					} else if(type.equalsIgnoreCase("poi")) {
						goToPoi(areaId, type, parentName);
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btnAVisitAdd:
			Intent intent = new Intent(AVisitHomeActivity.this, AddAVisitActivity.class);
			intent.putExtra("avisitType", 3);
			startActivity(intent);

			break;
		case R.id.btnAHRefresh:
			// Refresh returns to replace mode on page 1 and also reloads the button counts.
			isPage = false;
			currPage = 1;
			renderButtons();
			new GetRemoteDataTask().execute(String.valueOf(LOAD_LIST_TITLE),
																				String.valueOf(currPage));
			break;
		case R.id.btnMyBeen:
			// The three buttons open MyAVisitActivity with sign 1, 2 or 3, and aVisiNum carries
			// the matching count read in renderButtons.
			Intent intentBeen = new Intent(this, MyAVisitActivity.class);
			intentBeen.putExtra("sign", 1);
			intentBeen.putExtra("aVisiNum", markCnt);
			startActivity(intentBeen);
			break;
		case R.id.btnMyYearn:
			Intent intentYearn = new Intent(this, MyAVisitActivity.class);
			intentYearn.putExtra("sign", 2);
			intentYearn.putExtra("aVisiNum", yearnCnt);
			startActivity(intentYearn);
			break;
		case R.id.btnMyStrategy:
			Intent intentStretegy = new Intent(this, MyAVisitActivity.class);
			intentStretegy.putExtra("sign", 3);
			intentStretegy.putExtra("aVisiNum", stretegyCnt);
			startActivity(intentStretegy);
			break;
		case R.id.lblFooter:
			setPage();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and shows an exit confirmation instead of closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UIHelper.showExitAlertDialog(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 页面翻页
	 */
	private void setPage() {
		// Advances only while more pages exist. For example, with currPage 2 and totalPage 3 it
		// loads page 3, and a further tap shows the last-page tip. Before any load totalPage is 0,
		// so the tip shows.
		if (currPage < totalPage && currPage < Integer.MAX_VALUE) {
			isPage = true;
			currPage++;
			new GetRemoteDataTask().execute(String.valueOf(LOAD_LIST),
																				String.valueOf(currPage));
		} else {
			UIHelper.showTip(this, R.string.info_lastPageTips);
		}
	}

	private void loadListTitle() {
		String itemTitle = getResources().getText(R.string.visit_home_itemtitle).toString();
		// Shows the server's total only when rows are present, and 0 otherwise.
		if (listLand != null && listLand.size() > 0) {
			itemTitle = String.format(itemTitle, total);
		} else {
			itemTitle = String.format(itemTitle, 0);
		}
		lblAHItemTitle.setText(itemTitle);
	}

	private void createList() {
		try {
			List<AVisitDynamic> list = getListData();
			if (list != null && list.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				lblTips.setVisibility(View.GONE);

				// A new adapter over the whole list is built on every load, including appended
				// pages.
				ListAdapter listAdapter = new AVisitDynamicAdapter(AVisitHomeActivity.this, list, listView);
				listView.setAdapter(listAdapter);

				// After an append, selects the first row of the newest page of 10; for example, 30
				// rows select index 20. Page 1 stays at the top.
				if (((list.size()) >= 10) && (currPage != 1)) {
					listView.setSelection(list.size() - 10);
				}

			} else {
				lblTips.setVisibility(View.VISIBLE);
				// An empty result shows the server's reason from tipInfo in place of the list.
				lblTips.setText(tipInfo);
				listView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Locks on the activity, the same lock loadData holds while swapping listLand.
	 */
	private synchronized List<AVisitDynamic> getListData() {
		return listLand;
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_LIST_TITLE:
				createList();
				loadListTitle();
				break;
			case LOAD_LIST:
				createList();
				break;
			}
			super.handleMessage(msg);
		};
	};

}
