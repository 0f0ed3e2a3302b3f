/*
 * Lists travel notes for the area or spot passed in the "object" extra, with a button that toggles
 * between friends' notes and all notes. onCreate reads the point, shows its name and note count,
 * and starts GetRemoteDataTask with (0, 1). The task runs loadDate in the background, which
 * rebuilds listLand, and then posts to handler, which sets a new adapter on the main thread.
 * executeSearch alternates between the two parameter pairs, and tapping a row fetches the note
 * author's user info and opens FriendsInfoActivity.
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
import com.torvomex.itravel.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域与景点游记列表
 *
 */
public class AVisitListActivity extends ListActivity implements View.OnClickListener {
	private static final String TAG = "AVisitListActivity";

	private TextView lblTitle, lblNum, lblTips;
	private FastAreaMarks query;
	private BasicTravelPoint btp;
	private int id = 0;
	private String type, tipsInfo;
	private List<Mark> listLand = new ArrayList<Mark>();
	/**
	 * 1 means the current view was loaded with (0, 1), so the next toggle loads (1, 0) and
	 * switches to 0, and the reverse when it is 0.
	 */
	private int searchType = 1;
	private Button btnSearchConvert;
	private FastUserInfo userQuery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.avisit_show_list);

		userQuery = new FastUserInfo(this);
		query = new FastAreaMarks(this);
		// 添加游记
		Button btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);

		// 标题，游记数
		lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblNum = (TextView) findViewById(R.id.lblAvisitNum);

		btnSearchConvert = (Button)findViewById(R.id.btnSearchConvert);
		btnSearchConvert.setOnClickListener(this);
		
		// 提示
		lblTips = (TextView) findViewById(R.id.lblTips);

		Intent intent = this.getIntent();
		btp = (BasicTravelPoint) intent.getSerializableExtra("object");
		type = intent.getStringExtra("type");

		// Without an "object" extra nothing is loaded and the list stays empty.
		if (btp != null) {
			id = btp.getId();
			// The title is shortened by StringHelper.cut to a length of 14.
			lblTitle.setText(StringHelper.cut(btp.getName(), 14));
			btnAdd.setBackgroundResource(R.drawable.btn_add_avisit_bg);
			// The shown count is the point's count string parsed as an int plus
			// MyApplication.update_avisit; for example, "5" with an update of 1 shows 6.
			int aVisitlNum = Integer.valueOf(btp.getaVisitlNum()).intValue() + MyApplication.update_avisit;
			lblNum.setText(String.format(getResources().getText(R.string.visit_lblAvisit).toString(), aVisitlNum));
			
			new GetRemoteDataTask().execute(String.valueOf(0), 
																			String.valueOf(1));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent pause and resume calls are paired with the activity lifecycle.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 加载数据，并写入listLand
	 */
	private void loadDate(int isFriend, int flag) {
		// listLand is cleared first, so a read made during the load sees an empty list.
		listLand = new ArrayList<Mark>();
		
		List<Mark> temp = new ArrayList<Mark>();
		CallResult callResult = query.getAreaMarks(id, type, isFriend, "D", flag);
		// A null result sets the generic failure tip and leaves listLand empty.
		if (callResult == null) {
			tipsInfo = getResources().getText(R.string.info_tipsSaveFailure).toString();
		} else {
			if (callResult.isSuccess()) {
				// 游记信息
				List<AreaMarks> listData = (List<AreaMarks>) callResult.getData();
				// Empty data returns before the assignment below, so listLand remains the empty
				// list set above.
				if (listData == null || listData.size() == 0)
					return;

				// Flattens the marks of every AreaMarks entry into one list, keeping their order.
				for (AreaMarks global : listData) {
					List<Mark> listMark = global.getMark();
					if (listMark == null || listMark.size() == 0)
						continue;

					for (Mark mark : listMark) {
						temp.add(mark);
					}
				}

			} else {
				// On failure the reason becomes the tip, and the empty temp list is assigned
				// below.
				tipsInfo = callResult.getReason();
			}
			synchronized (listLand) {
				listLand = temp;
			}
		}
	}

	/**
	 * 获取加载数据
	 */
	private synchronized List<Mark> getListData() {
		return listLand;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The row position is used directly as the index into the mark list.
		List<Mark> list = getListData();
		if (list != null && list.size() > 0) {
			Mark mark = list.get(position);
			if (mark != null) {
				// Looks up the mark's author by subs_id and passes the resulting User as
				// "friendfansObj".
				CallResult callResult = userQuery.getUserInfo(mark.getSubs_id());
				User user = (User)callResult.getData();
				Intent intent = new Intent(this, FriendsInfoActivity.class);
				intent.putExtra("friendfansObj", user);
				startActivity(intent);
			}
		}
		
		super.onListItemClick(l, v, position, id);
	}

	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
		
		/**
		 * Each task owns its dialog, shown in onPreExecute and dismissed in onPostExecute.
		 */
		ProgressDialog proDialog = new ProgressDialog(AVisitListActivity.this);

		@Override
		protected void onPostExecute(Void result) {
			if (proDialog.isShowing()) {
				proDialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			proDialog.setMessage(AVisitListActivity.this.getResources().getText(R.string.retrieving_tip));
			proDialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			if (params != null && params.length > 0) {
				// params[0] is the friend flag and params[1] the flag passed to getAreaMarks, both
				// parsed from strings.
				int friendType = Integer.valueOf(params[0]);
				int searchVal = Integer.valueOf(params[1]);

				loadDate(friendType, searchVal);
				// The message code is not read; handler rebuilds the list for any message.
				handler.sendEmptyMessage(1);
			}
			return null;
		}
	}

	/**
	 * 创建列表项目
	 */
	private void createList() {
		try {
			List<Mark> list = getListData();
			if (list != null && list.size() > 0) {
				getListView().setVisibility(View.VISIBLE);
				lblTips.setVisibility(View.GONE);

				ListAdapter listAdapter = new AVisitListAdapter(AVisitListActivity.this, list, getListView(), 1);
				setListAdapter(listAdapter);
			} else {
				lblTips.setVisibility(View.VISIBLE);
				getListView().setVisibility(View.GONE);
				// The tip text is replaced only by a non-empty tipsInfo; otherwise the layout's
				// own text stays.
				if (tipsInfo != null && !tipsInfo.equals("")) {
					lblTips.setText(tipsInfo);
				}
			}
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAdd:
			
			// Adding a note requires login; it opens AddAVisitActivity with avisitType 1,
			// actionType 1 and the same point, then finishes this screen.
			if (MyApplication.hasLogin(this)) {
				Intent intent = new Intent(AVisitListActivity.this, AddAVisitActivity.class);
				intent.putExtra("avisitType", 1);
				intent.putExtra("actionType", 1);
				intent.putExtra("object", btp);
				startActivity(intent);
				finish();
			} else {
				UIHelper.showTip(this, R.string.add_yearn_tip);
			}

			break;
		case R.id.btnSearchConvert:
			executeSearch();
			break;
		}

	}

	/**
	 * 查询
	 */
	private void executeSearch() {
		if(searchType == 1) {
			new GetRemoteDataTask().execute(String.valueOf(1), 
					                                        String.valueOf(0));
			searchType = 0;
			btnSearchConvert.setText(R.string.visit_search_all);
		} else if(searchType == 0) {
			new GetRemoteDataTask().execute(String.valueOf(0), 
														                  String.valueOf(1));
			searchType = 1;
			btnSearchConvert.setText(R.string.visit_search_friend);
		} 
	}

	/**
	 * Created on the main thread, so createList runs there after each background load.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			createList();
			super.handleMessage(msg);
		};
	};
}
