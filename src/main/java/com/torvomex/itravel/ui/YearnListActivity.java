/*
 * Lists the marks left at a travel point, loaded in one of two query modes, and opens
 * FriendsInfoActivity for a mark's user when a row is tapped. Each load runs loadDate on an
 * AsyncTask thread, which flattens the marks of every AreaMarks in the reply into listYearn. A
 * message to the UI-thread handler then rebuilds the adapter or shows a tip. The toggle button
 * switches the request parameters between (0, 1) and (1, 0) and reloads. Nothing loads when the
 * intent has no point.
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
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.AVisitListAdapter;
import com.torvomex.itravel.entity.AreaMarks;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Mark;
import com.torvomex.itravel.entity.User;
import com.torvomex.itravel.service.FastAreaMarks;
import com.torvomex.itravel.service.FastUserInfo;
import com.torvomex.itravel.tools.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class YearnListActivity extends ListActivity implements View.OnClickListener {
	private static final String TAG = "YearnListActivity";
	private Button btnSearchConvert;
	private TextView lblAvisitNum;
	private TextView lblTitle;
	private TextView lblTips;
	private FastAreaMarks query;
	private FastUserInfo userQuery;
	private BasicTravelPoint btp;
	/**
	 * Replaced, not appended, on each load; read on the UI thread by createList and the click
	 * handler.
	 */
	private List<Mark> listYearn = new ArrayList<Mark>();
	private String tipInfo;
	private int id;
	private String type;
	/**
	 * 1 while the (0, 1) query is current and 0 for (1, 0); it starts at 1 to match the first load
	 * in onCreate.
	 */
	private int searchType = 1;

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
		setContentView(R.layout.yearn_show_list);
		userQuery = new FastUserInfo(this);
		query = new FastAreaMarks(this);
		lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblAvisitNum = (TextView) findViewById(R.id.lblAvisitNum);
		btnSearchConvert = (Button) findViewById(R.id.btnSearchConvert);
		btnSearchConvert.setOnClickListener(this);
		lblTips = (TextView) findViewById(R.id.lblTips);
		Intent intent = this.getIntent();
		btp = (BasicTravelPoint) intent.getSerializableExtra("object");
		type = intent.getStringExtra("type");
		if (btp != null) {
			id = btp.getId();
			// The name is shortened with StringHelper.cut to 14 characters.
			lblTitle.setText(StringHelper.cut(btp.getName(), 14));

			// The count from the point plus the app-wide MyApplication.update_yearn counter, e.g.
			// "12" plus 1 shows 13; a non-numeric count makes Integer.valueOf throw.
			int yearnNum = Integer.valueOf(btp.getYearnNum())
					+ MyApplication.update_yearn;
			lblAvisitNum.setText(String.format(getResources().getText(
					R.string.visit_lblYearn).toString(), yearnNum));
			new GetRemoteDataTask().execute(String.valueOf(0),
					String.valueOf(1));
		}
	}

	private void loadDate(int isFriend, int flag) {
		// The field is reset to a new empty list first, so an empty result or an early return
		// leaves nothing shown.
		listYearn = new ArrayList<Mark>();
		List<Mark> temp = new ArrayList<Mark>();
		// The request takes the point id and type with the friend and flag values; "N" is sent
		// unchanged on every call.
		CallResult callResult = query.getAreaMarks(id, type, isFriend, "N",
				flag);
		if (callResult == null) {
			tipInfo = getResources()
					.getText(R.string.info_tipsSaveFailure).toString();
		} else {
			if (callResult.isSuccess()) {
				List<AreaMarks> listData = (List<AreaMarks>) callResult
						.getData();
				// An empty reply returns before the assignment, leaving the list empty and tipInfo
				// unchanged.
				if (listData == null || listData.size() == 0)
					return;
				// Marks of every AreaMarks are joined in reply order; entries with no marks are
				// skipped.
				for (AreaMarks areaMark : listData) {
					List<Mark> listMark = areaMark.getMark();
					if (listMark == null || listMark.size() == 0)
						continue;
					for (Mark mark : listMark) {
						temp.add(mark);
					}
				}
			} else {
				tipInfo = callResult.getReason();
			}
			// A failed reply also reaches here, assigning the empty temp list after tipInfo is
			// set.
			synchronized (listYearn) {
				listYearn = temp;
			}
		}
	}

	private synchronized List<Mark> getListData() {
		return listYearn;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		List<Mark> list = getListData();
		if (list != null && list.size() > 0) {
			Mark mark = list.get(position);
			if (mark != null) {
				// The profile is fetched synchronously on the UI thread before FriendsInfoActivity
				// opens, and it is passed as friendfansObj.
				CallResult callResult = userQuery.getUserInfo(mark
						.getSubs_id());
				User user = (User) callResult.getData();
				Intent intent = new Intent(this, FriendsInfoActivity.class);
				intent.putExtra("friendfansObj", user);
				this.startActivity(intent);
			}
		}
		super.onListItemClick(l, v, position, id);
	}

	private void createList() {
		try {
			List<Mark> list = getListData();
			// Non-empty data shows the list and hides the tip; otherwise the tip, with the
			// server's reason when there is one, replaces the list.
			if (list != null && list.size() > 0) {
				this.getListView().setVisibility(View.VISIBLE);
				lblTips.setVisibility(View.GONE);
				ListAdapter listAdapter = new AVisitListAdapter(this, list,
						this.getListView(), 2);
				setListAdapter(listAdapter);
			} else {
				if (tipInfo != null && !tipInfo.equals(""))
					lblTips.setText(tipInfo);
				lblTips.setVisibility(View.VISIBLE);
				this.getListView().setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			e.printStackTrace();
		}

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, whatever its code, rebuilds the list from listYearn.
			createList();
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearchConvert:
			executeSearch();
			break;

		default:
			break;
		}
	}

	private void executeSearch() {
		// Each press starts a new load, then switches searchType and the label to the other mode.
		if (searchType == 1) {
			new GetRemoteDataTask().execute(String.valueOf(1),
					String.valueOf(0));
			searchType = 0;
			btnSearchConvert.setText(R.string.visit_search_all);
		} else if (searchType == 0) {
			new GetRemoteDataTask().execute(String.valueOf(0),
					String.valueOf(1));
			searchType = 1;
			btnSearchConvert.setText(R.string.visit_search_friend);
		}

	}

	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
		ProgressDialog proDialog = new ProgressDialog(YearnListActivity.this);

		@Override
		protected void onPostExecute(Void result) {
			if (proDialog.isShowing()) {
				proDialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			proDialog.setMessage(getResources().getText(R.string.retrieving_tip));
			proDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			if (params != null && params.length > 0) {
				// Arguments are the isFriend value followed by the flag, both parsed from strings.
				int friendType = Integer.valueOf(params[0]);
				int searchVal = Integer.valueOf(params[1]);
				loadDate(friendType, searchVal);
				handler.sendEmptyMessage(1);
			}
			return null;
		}
	}
}
