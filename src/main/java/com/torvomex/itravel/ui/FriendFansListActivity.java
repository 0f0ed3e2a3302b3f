/*
 * Shows a paged list of one user's friends or fans, or of user-search results, and lets the viewer
 * follow or unfollow each listed user. All network work runs in GetRemoteDataTask's background
 * thread. That thread dispatches on an operation code (FRIENDS, FANS or ADDCANCEL_FRIEND), then
 * posts the same code to handler so the UI thread renders the outcome. Results pass between
 * threads through shared fields such as listFriendFans, listUser, tipsInfo, cr, pageTotal and ff
 * rather than as return values. The adapter shows FriendFans rows, while listUser holds the
 * matching User objects at the same positions and feeds the detail screen.
 */
package com.torvomex.itravel.ui;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.FriendFansListAdapter;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.FriendFans;
import com.torvomex.itravel.entity.User;
import com.torvomex.itravel.service.AttentionUser;
import com.torvomex.itravel.service.FastFriend;
import com.torvomex.itravel.service.FastQueryUser;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.widget.OnEnterListener;
import com.torvomex.itravel.widget.SearchView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FriendFansListActivity extends ListActivity implements
		android.view.View.OnClickListener {
	private static final String TAG = "FriendFansListActivity";
	/**
	 * Row currently acted on. A follow tap or a list click sets it, and the background follow call
	 * and onResume read it.
	 */
	private FriendFans ff;
	private AttentionUser service;
	private List<FriendFans> listFriendFans = new ArrayList<FriendFans>();
	private List<User> listUser = new ArrayList<User>();
	private ListAdapter listAdapter;
	private TextView txtFFTitle;
	private Button btnFFRefresh;
	private Button btnAddCancel;
	private FastFriend query;
	private FastQueryUser queryUser;
	/**
	 * Raw users from the last successful non-empty page; setPage only checks it for null.
	 */
	private List<User> listData = new ArrayList<User>();
	private View footer;
	/**
	 * One-based page index, paired with pageTotal from the last successful response.
	 */
	private int currPage = 1;
	private int pageTotal;
	/**
	 * Search text sent to each load; when empty, the friend or fan list is fetched instead of a
	 * user query.
	 */
	private String value = "";
	private TextView lblTips;
	/**
	 * True when the next load appends a page to the lists; false replaces them.
	 */
	private boolean isPage = false;
	/**
	 * True while the viewer's own unfiltered friend list is shown, where a follow change removes
	 * the row instead of toggling it.
	 */
	private boolean isFriendList = false;
	/**
	 * Set once a row opened the detail screen, so onResume only then applies saved changes.
	 */
	private boolean isLoad = false;
	/**
	 * After init, val holds FRIENDS or FANS; flag is 0 to follow and 1 to cancel.
	 */
	private int val, flag;
	private String userName, subsId;
	private CallResult cr;
	private int relatioin;
	private int listPositon;
	private String tipsInfo = "";
	private SearchView searchView;
	private AutoCompleteTextView txtSearch;
	/*
	 * 0标示用户的好友,1标示的用户的粉丝列表
	 */
	private static final int FRIENDS = 0, FANS = 1;
	/**
	 * Distinct from FRIENDS and FANS so the task and the handler can share one switch on the code.
	 */
	private static final int ADDCANCEL_FRIEND = 3;

	// 友盟统计
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_friendsfans_list);
		query = new FastFriend(this);
		queryUser = new FastQueryUser(this);
		service = new AttentionUser(this);
		txtFFTitle = (TextView) findViewById(R.id.txtFFTitle);
		btnFFRefresh = (Button) findViewById(R.id.btnFFRefresh);
		btnFFRefresh.setOnClickListener(this);
		// init starts the first load, so the title view must already be bound. The handler can
		// only run after onCreate returns, because it uses the main thread, so lblTips and the
		// footer are ready by then.
		init();
		searchView = (SearchView) findViewById(R.id.svSearch);
		searchView.getBtnSearch().setOnClickListener(listenerSearch);
		txtSearch = searchView.getTxtSearch();
		// Pressing enter in the search field behaves like tapping the search button.
		searchView.setOnEnterListener(new OnEnterListener() {
            public void onDone() {
                listenerSearch.onClick(searchView);
            }
        });
		lblTips = (TextView) findViewById(R.id.lblTips);
		footer = LayoutInflater.from(this).inflate(R.layout.more, null);
		TextView lblFooter = (TextView) footer.findViewById(R.id.lblFooter);
		lblFooter.setText(R.string.card_more);
		// The footer row's label loads the next page through onClick.
		getListView().addFooterView(footer, null, true);
		lblFooter.setOnClickListener(this);
	}

	/**
	 * infoType 1 maps to FRIENDS (0) and 2 maps to FANS (1), so val doubles as the operation code;
	 * any other infoType starts no load.
	 */
	private void init() {
		try {
			Intent intent = getIntent();
			userName = intent.getStringExtra("userName");
			subsId = intent.getStringExtra(String
					.valueOf("subsId"));
			val = intent.getIntExtra("infoType", 0);
			// Mode 0 means the viewer's own lists and mode 1 means another user's lists; loadData
			// picks its service call from it.
			if (userName.equals(MyApplication.getCurrUserName())) {
				MyApplication.setMyOrFriend(0);
			} else {
				MyApplication.setMyOrFriend(1);
			}
			if (val == 1) {
				// isFriendList starts true only when the viewer's own friends are shown.
				if (MyApplication.getMyOrFriend() == FRIENDS) {
					isFriendList = true;
				}
				val = FRIENDS;
				txtFFTitle.setText(StringHelper.cut(userName, 10)
						+ getResources().getText(R.string.info_myfriendTitle)
								.toString());
				new GetRemoteDataTask().execute(String.valueOf(val), value,
						String.valueOf(currPage));
			} else if (val == 2) {
				val = FANS;
				txtFFTitle.setText(StringHelper.cut(userName, 10)
						+ getResources().getText(R.string.info_myfansTitle)
								.toString());
				new GetRemoteDataTask().execute(String.valueOf(val), value,
						String.valueOf(currPage));
			}
		} catch (Exception ex) {
			Log.d(TAG, ex.getMessage());
			ex.printStackTrace();
		}
	}

	/**
	 * Runs on the background thread. A null result gives the generic failure tip, otherwise the
	 * server's reason, which showAddCancelResult replaces with a success text when the call
	 * succeeded.
	 */
	private void addCancel() {
		tipsInfo = "";
		cr = service.attentionUser(ff.getId(), flag);
		if (cr == null) {
			tipsInfo = getString(R.string.info_tipsSaveFailure);
		} else {
			tipsInfo = cr.getReason();
		}
	}

	/**
	 * Own lists load without subsId, and another user's lists pass the target's subsId.
	 */
	private void executeOperating(int val, String value, int currPage) {
		if (value != null) {
			value = value.trim();
		}
		if (MyApplication.getMyOrFriend() == 0) {
			loadData(val, "", value, currPage);
		} else {
			loadData(val, subsId, value, currPage);
		}
	}

	/**
	 * Pages are fetched ten rows at a time. Non-empty search text ignores flag and subsId and
	 * queries users by that text, passed as both query arguments.
	 */
	private void loadData(int flag, String subsId, String searchVal,
			int pageIndex) {
		tipsInfo = "";
		CallResult cr;
		if (MyApplication.getMyOrFriend() == FRIENDS) {
			if (searchVal == null || searchVal.equals("")) {
				isFriendList = (flag == FRIENDS);
				cr = query.getFriendInfo(flag, pageIndex, 10);
			} else {
				cr = queryUser.getUserQuery(searchVal, searchVal, pageIndex,
						10);
			}
		} else {
			if (searchVal == null || searchVal.equals("")) {
				cr = query.getFriendInfo(flag, pageIndex, 10, subsId);
			} else {
				cr = queryUser.getUserQuery(searchVal, searchVal, pageIndex,
						10);
			}
		}
		if (cr == null) {
			tipsInfo = getString(R.string.info_tipsSaveFailure);
		} else {
			List<FriendFans> temp = new ArrayList<FriendFans>();
			List<User> tempUser = new ArrayList<User>();
			// A successful but empty page returns here, so the lists and pageTotal's rows from
			// earlier stay as they were.
			if (cr.isSuccess()) {
				pageTotal = cr.getPagetotal();
				listData = (List<User>) cr.getData();
				if (listData == null || listData.size() == 0) {
					return;
				}
				Iterator<User> ite = listData.iterator();
				while (ite.hasNext()) {
					User user = ite.next();
					temp.add(new FriendFans(user));
					tempUser.add(user);
				}
			} else {
				// With a failure, temp stays empty, so a non-paged load clears the list and
				// showResult shows this reason.
				tipsInfo = cr.getReason();
			}
			// 锁定资源
			synchronized (listFriendFans) {
				if (!isPage) {
					listFriendFans = temp;
				} else {
					listFriendFans.addAll(temp);
				}
			}
			synchronized (listUser) {
				if (!isPage) {
					listUser = tempUser;
				} else {
					listUser.addAll(tempUser);
				}
			}
		}
	}

	private synchronized List<FriendFans> getListData() {
		return listFriendFans;
	}

	private synchronized List<User> getListUserData() {
		return listUser;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The footer row's position equals listUser.size(), so this bound also ignores taps on
		// "more".
		if (listUser != null && listUser.size() > 0 && position < listUser.size()) {
			isLoad = true;
			listPositon = position;
			ff = (FriendFans) listAdapter.getItem(position);
			// Re-derives the own/other mode from userName before opening the detail screen, as
			// init does.
			if (userName.equals(MyApplication.getCurrUserName())) {
				MyApplication.setMyOrFriend(0);
			} else {
				MyApplication.setMyOrFriend(1);
			}
			User user = getListUserData().get(position);
			Intent intent = new Intent(this, FriendsInfoActivity.class);
			intent.putExtra("friendfansObj", user);
			startActivity(intent);
		}
		super.onListItemClick(l, v, position, id);
	}

	public void onClick(View v) {
		// Refresh restarts at page one and replaces the list. If the search box still holds text,
		// value is kept, so the last submitted search runs again, not the box's current text.
		switch (v.getId()) {
		case R.id.btnFFRefresh:
			isPage = false;
			currPage = 1;
			if (txtSearch.getText().toString().trim().equals("")) {
				value = "";
			}
			new GetRemoteDataTask().execute(String.valueOf(val), value,
					String.valueOf(currPage));
			break;
		case R.id.lblFooter:
			setPage();
			break;
		}
	}

	/**
	 * Stops at pageTotal: with currPage 3 and pageTotal 3, only the last-page tip shows. isPage
	 * stays true until a refresh or search resets it.
	 */
	private void setPage() {
		if (listData != null) {
			isPage = true;
			if (currPage >= pageTotal || currPage >= Integer.MAX_VALUE) {
				UIHelper.showTip(this, R.string.info_lastPageTips);
			} else {
				currPage += 1;
				new GetRemoteDataTask().execute(String.valueOf(val), value,
						String.valueOf(currPage));
			}
		}
	}

	/**
	 * A new search starts at page one. It clears isFriendList so a follow tap in the results
	 * toggles the row rather than removing it.
	 */
	View.OnClickListener listenerSearch = new View.OnClickListener() {
		public void onClick(View v) {
			isPage = false;
			isFriendList = false;
			value = txtSearch.getText().toString();
			currPage = 1;
			new GetRemoteDataTask().execute(String.valueOf(val), value,
					String.valueOf(currPage));
		}
	};

	/**
	 * On success, ismutual becomes 1 after a follow and 2 after a cancel, and the tapped row's
	 * button is restyled. The cast needs the adapter to be an ArrayAdapter; the catch swallows any
	 * failure.
	 */
	private void showAddCancelResult() {
		try {
			if (cr != null) {
				if (cr.isSuccess()) {
					int tips = 0;
					if (flag == 0) {
						tips = R.string.add_friend_ok;
						ff.setIsmutual(1);
						cancelButtonBackground();
					} else if (flag == 1) {
						tips = R.string.cancel_friend_ok;
						ff.setIsmutual(2);
						addButtonBackground();
					}
					((ArrayAdapter<List<FriendFans>>) listAdapter)
							.notifyDataSetChanged();
					tipsInfo = getResources().getText(tips).toString();
				}
			}
			UIHelper.showTip(this, tipsInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restyles the button of the row last tapped, as stored by addCancel(View).
	 */
	private void addButtonBackground() {
		btnAddCancel.setBackgroundResource(R.drawable.btn_green_add_bg);
		btnAddCancel.setText(R.string.info_btn_add);
		btnAddCancel.setTextColor(Color.WHITE);
	}

	private void cancelButtonBackground() {
		btnAddCancel.setBackgroundResource(R.drawable.btn_gray_bg);
		btnAddCancel.setText(R.string.info_btn_cancel);
		btnAddCancel.setTextColor(Color.GRAY);
	}

	/**
	 * Created on the main thread, so results render there; msg.what is the operation code the task
	 * finished.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FRIENDS:
			case FANS:
				showResult();
				break;
			case ADDCANCEL_FRIEND:
				showAddCancelResult();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void showResult() {
		List<FriendFans> list = getListData();
		// With no rows the list is hidden; lblTips keeps its previous text when tipsInfo is empty.
		if ((list == null) || list.size() <= 0) {
			lblTips.setVisibility(View.VISIBLE);
			getListView().setVisibility(View.GONE);
			if (tipsInfo != null && !tipsInfo.equals("")) {
				lblTips.setText(tipsInfo);
			}
		} else {
			getListView().setVisibility(View.VISIBLE);
			lblTips.setVisibility(View.GONE);
			createList();
		}
	}

	/**
	 * A new adapter is built on each load. After a later page, it scrolls to the first of the last
	 * ten rows: with 30 rows that is position 20, the start of the new page.
	 */
	private void createList() {
		try {
			listAdapter = new FriendFansListAdapter(this, getListData(),
					getListView(), addCancelListener);
			setListAdapter(listAdapter);
			if (getListData().size() >= 10
					&& currPage != 1) {
				setSelection(getListData().size()
						- 10);
			}
		} catch (Exception ex) {
			Log.d(TAG, ex.getMessage());
			ex.printStackTrace();
		}
	}
	

	View.OnClickListener addCancelListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Follow changes require a login; otherwise only a tip shows.
			if (MyApplication.hasLogin(FriendFansListActivity.this)) {
				addCancel(v);
			} else {
				UIHelper.showTip(getApplicationContext(), R.string.login_tip);
			}
		}
	};

	

	/**
	 * The row view's tag holds its position. ismutual 0 or 2 means follow (flag 0), and 1 or 3
	 * means cancel (flag 1). The background call starts, and the local rows change right away
	 * without waiting for its result.
	 */
	public void addCancel(View v) {
		try {
			btnAddCancel = (Button) v.findViewById(R.id.btnAddCancel);
			int position = Integer.valueOf(v.getTag().toString());
			ff = (FriendFans) listAdapter.getItem(position);
			flag = 0;
			switch (ff.getIsmutual()) {
			case 0:
			case 2:
				flag = 0;
				break;
			case 1:
			case 3:
				flag = 1;
				break;
			}
			new GetRemoteDataTask().execute(String.valueOf(ADDCANCEL_FRIEND),
					value, String.valueOf(currPage));
			if (isFriendList) {
				addDeleteByFriend(position);
			} else {// my friend list and fans list
				addDeleteByMy();
			}
		} catch (Exception ex) {
			Log.d(TAG, ex.getMessage());
			ex.printStackTrace();
		}
	}

	/**
	 * params are the operation code, the search text and the page number, all as strings; each
	 * task shows its own progress dialog.
	 */
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
		ProgressDialog dialog = new ProgressDialog(FriendFansListActivity.this);

		@Override
		protected void onPostExecute(Void result) {
			if (dialog.isShowing())
				dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.info_loading_oper_tips));
			dialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			if (params != null && params.length > 0) {
				int val = Integer.valueOf(params[0]);
				String value = params[1];
				int currPage = Integer.valueOf(params[2]);
				switch (val) {
				case FRIENDS:
				case FANS:
					executeOperating(val, value, currPage);
					break;
				case ADDCANCEL_FRIEND:
					addCancel();
					break;
				default:
					break;
				}
				// The same code tells the handler whether to redraw the list or report the follow
				// result.
				handler.sendEmptyMessage(val);
			}
			return null;
		}
	}

	/**
	 * On the own friend list, the tapped row is removed from both lists when FRIENDS is shown. The
	 * User is matched by subs_id against ff's id.
	 */
	private void addDeleteByFriend(int position) {
		try {
			if (val == FRIENDS) {
				getListData().remove(position);
			}
			if (listUser == null || listUser.size() == 0) {
				return;
			}
			for (int i = 0; i < listUser.size(); i++) {
				User userOld = listUser.get(i);
				if (userOld.getSubs_id() == ff.getId() && val == FRIENDS) {
					listUser.remove(i);
				}
			}
		} catch (Exception ex) {
			Log.d(TAG, ex.getMessage());
			ex.printStackTrace();
		}
	}

	/**
	 * Toggles the relation 0→1, 1→0, 2→3 and 3→2 and flips the button style. The fan count goes up
	 * when following and down when cancelling: ismutual 2 with 5 fans becomes 3 with 6.
	 */
	private void addDeleteByMy() {
		try {
			// add or delete the friend
			int fansCnt = Integer.valueOf(ff.getFansNum());
			switch (ff.getIsmutual()) {
			case 0:
				relatioin = 1;
				++fansCnt;
				cancelButtonBackground();
				break;
			case 1:
				relatioin = 0;
				--fansCnt;
				addButtonBackground();
				break;
			case 2:
				relatioin = 3;
				++fansCnt;
				cancelButtonBackground();
				break;
			case 3:
				relatioin = 2;
				--fansCnt;
				addButtonBackground();
				break;
			}
			ff.setIsmutual(relatioin);
			ff.setFansNum(fansCnt);
			if (listUser == null || listUser.size() == 0) {
				return;
			}
			// The matching User gets the same relation and a count adjusted by flag. On the
			// friends list it is removed and re-inserted at the same index.
			for (int i = 0; i < listUser.size(); i++) {
				User userOld = listUser.get(i);
				if (userOld.getSubs_id() == ff.getId()) {
					if (val == FRIENDS) {
						listUser.remove(i);
					}				
					userOld.setIsmutual(relatioin);
					fansCnt = Integer.valueOf(userOld.getFans_cnt());
					if (flag == 0) {
						++fansCnt;
					} else {
						--fansCnt;
					}
					userOld.setFans_cnt(fansCnt);
					if (val == FRIENDS) {
						listUser.add(i, userOld);
					}
				}
			}
		} catch (Exception ex) {
			Log.d(TAG, ex.getMessage());
		    ex.printStackTrace();
		}
	}
	
	// 友盟统计
	@Override
	protected void onResume() {
		super.onResume();
		 MobclickAgent.onResume(this);
		try {
			// Only after a row opened the detail screen does this read isUpdate, ismutual and
			// fansCnt from the "list_preferences" preferences.
			if (isLoad) {
				SharedPreferences preferences = getSharedPreferences(
						"list_preferences", MODE_PRIVATE);
				boolean isUpdate = preferences.getBoolean("isUpdate", false);
				if (isUpdate) {
					int ismutual = preferences.getInt("ismutual", 0);
					int fansCnt = 0;
					if (isFriendList) {
						// On the own friend list, a relation of 0 or 2 removes the row at
						// listPositon and its matching User.
						if (ismutual == 0 || ismutual == 2) {// delete of friend
							getListData().remove(listPositon);
							if (listUser == null || listUser.size() == 0) {
								return;
							}
							for (int i = 0; i < listUser.size(); i++) {
								User userOld = listUser.get(i);
								if (userOld.getSubs_id() == ff.getId()
										&& val == FRIENDS) {
									listUser.remove(i);
								}
							}
						}
					}
					if (!isFriendList) {
						fansCnt = preferences.getInt("fansCnt", 0);
						ff.setIsmutual(ismutual);
						ff.setFansNum(fansCnt);
						// With an empty listUser this returns before the adapter is refreshed.
						if (listUser == null || listUser.size() == 0) {
							return;
						}
						for (int i = 0; i < listUser.size(); i++) {
							User userOld = listUser.get(i);
							if (userOld.getSubs_id() == ff.getId()) {
								if (val == FRIENDS) {
									listUser.remove(i);
								}								
								userOld.setIsmutual(ismutual);
								userOld.setFans_cnt(fansCnt);
								if (val == FRIENDS) {
									listUser.add(i, userOld);
								}
							}
						}
					}
					((ArrayAdapter<List<FriendFans>>) listAdapter)
							.notifyDataSetChanged();
				}
			}
		} catch (Exception ex) {
			Log.d(TAG, ex.getMessage());
			ex.printStackTrace();
		}
	}

}
