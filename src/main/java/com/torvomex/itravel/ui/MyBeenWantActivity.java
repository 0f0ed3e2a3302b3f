/*
 * Shows a paged list of the user's marked areas and spots for the list kind given by the "id"
 * extra, and removes a mark after a confirmed long press. Each load or removal runs in
 * GetRemoteDataTask off the UI thread; the task then sends its request code to handler, which on
 * the UI thread shows the list, scrolls to a new page or drops the removed row. The background
 * work and the handler share cr, tipsInfo, totalPage and changePosition. The first page loads from
 * onCreate, and the footer asks for the next page while page is below totalPage.
 */
package com.torvomex.itravel.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.MyBeenWantAdapter;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.MarkInfo;
import com.torvomex.itravel.service.FastStatusChange;
import com.torvomex.itravel.service.FastUserMarkInfo;
import com.torvomex.itravel.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 去过/想去
 * 
 * 
 */
public class MyBeenWantActivity extends ListActivity implements
		View.OnClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * Request codes are passed to the task as strings and sent back as the handler's message code,
	 * so they must stay distinct.
	 */
	private static final int DEFAULT = 1;
	private static final int PAGING = 2;
	private static final int CHANGEMARK = 3;

	private static final String TAG = "MyBeenActivity";
	private View footer;
	private TextView lblTips;
	private TextView lblFooter, txtTitle;

	// 1为去过,2为想去
	private int id;

	/**
	 * Written by the background call and read by the handler's CHANGEMARK branch.
	 */
	private CallResult cr = null;
	private String tipsInfo = "";
	private List<MarkInfo> listMark;
	/**
	 * One-based page last requested; totalPage is set only by a successful load, so it stays 0
	 * until then.
	 */
	private int page = 1;
	private int totalPage = 0;
	private MyBeenWantAdapter adapter;

	/**
	 * Set when removal is confirmed; changeMark and the handler both index listMark with it.
	 */
	private int changePosition;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DEFAULT:
				showResult();
				break;
			case PAGING:
				// showResult sets a new adapter over listMark, then updateList scrolls to the
				// first row of the new page.
				showResult();
				updateList();
				break;

			case CHANGEMARK:
				tipsInfo = "";
				if (cr == null) {
					UIHelper.showTip(MyBeenWantActivity.this,
							R.string.info_tipsSaveFailure);
				} else {
					if (cr.isSuccess()) {
						// The row is dropped only on success, but the server's reason is shown in
						// both cases.
						listMark.remove(changePosition);
					}
					tipsInfo = cr.getReason();
					UIHelper.showTip(MyBeenWantActivity.this, tipsInfo);
					adapter.notifyDataSetChanged();
				}
				
				break;
			default:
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
		setContentView(R.layout.my_been_want);
		listMark = new ArrayList<MarkInfo>();
		lblTips = (TextView) findViewById(R.id.lblTips);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		getListView().setOnItemLongClickListener(this);
		// 初始化页脚
		footer = LayoutInflater.from(this).inflate(R.layout.more, null);

		lblFooter = (TextView) footer.findViewById(R.id.lblFooter);
		lblFooter.setText(R.string.card_more);
		// 添加页脚视图
		getListView().addFooterView(footer, null, true);
		lblFooter.setOnClickListener(this);
		Intent intent = getIntent();
		id = intent.getIntExtra("id", 0);
		// loadData queries the second kind for any id other than 1, while changeMark does nothing
		// for ids outside 1 and 2.
		if (id == 1) {
			txtTitle.setText(getResources().getText(R.string.visit_who_avisit));
		} else if (id == 2) {
			txtTitle.setText(getResources().getText(R.string.visit_who_yearn));
		}
		// Both task arguments are strings: the request code, then the page.
		new GetRemoteDataTask().execute(String.valueOf(DEFAULT),
				String.valueOf(page));
	}

	private void changeMark() {
		// Reset so that an id outside 1 and 2 reaches the handler as null and shows the failure
		// tip.
		cr = null;
		MarkInfo mInfo = getListData().get(changePosition);
		FastStatusChange fst = new FastStatusChange(this);
		if (id == 1) {
			cr = fst.changeBeenMark(mInfo.getId(), mInfo.getType());
		} else if (id == 2) {
			cr = fst.changeWantMark(mInfo.getId(), mInfo.getType());
		}
	}

	private void loadData(int curPage) {
		FastUserMarkInfo usInfo = new FastUserMarkInfo(this);
		if (id == 1) {
			// Page size 10 matches the (page - 1) * 10 offset used in updateList.
			cr = usInfo.getUserDMarkInfo(curPage, 10);
		} else {
			cr = usInfo.getUserPMarkInfo(curPage, 10);
		}
		if (cr == null) {
			tipsInfo = getResources().getText(R.string.info_tipsSaveFailure)
					.toString();
		} else {
			List<MarkInfo> list = new ArrayList<MarkInfo>();
			if (cr.isSuccess()) {
				list = (List<MarkInfo>) cr.getData();
				// totalPage is updated only here, so a failed call keeps the previous count.
				totalPage = cr.getPagetotal();
				// The page is appended on the UI thread, which reads listMark, ahead of the
				// message that shows it.
				if (list != null && list.size() > 0) {
					final List<MarkInfo> rows = list;
					handler.post(new Runnable() {
						public void run() {
							listMark.addAll(rows);
						}
					});
				}
			} else {
				tipsInfo = cr.getReason();
			}
		}
	}

	private synchronized List<MarkInfo> getListData() {
		return listMark;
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
			// With a non-empty list the footer is hidden once the last page is shown: page 2 with
			// totalPage 2 hides it, and so does totalPage 0.
			if (page >= totalPage || page == Integer.MAX_VALUE) {
				footer.setVisibility(View.GONE);
				lblFooter.setVisibility(View.GONE);
			}
			createList();
		}
	}

	private void createList() {
		try {
			// A new adapter over the same listMark is set on each DEFAULT or PAGING result; an
			// exception is only logged and leaves the previous adapter in place.
			adapter = new MyBeenWantAdapter(MyBeenWantActivity.this, listMark,
					getListView());
			setListAdapter(adapter);
		} catch (Exception e) {
			Log.v(TAG, "create list error " + e.getMessage());
			e.printStackTrace();
		}

	}

	private void updateList() {
		adapter.notifyDataSetChanged();
		// After page 3 loads, cur is 20, so the 21st row (the first of that page) is selected if
		// at least 21 rows exist.
		int cur = (page - 1) * 10;
		if (getListData().size() > cur) {
			setSelection(cur);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The footer is added after the data rows, so a position at or past the list size is the
		// footer and is ignored here.
		if (position >= getListData().size())
			return;
		Intent intent = null;
		MarkInfo mInfo = getListData().get(position);
		// Type "A" opens area details with an Area carrying the id and name; type "P" opens spot
		// details with only the id.
		if (mInfo.getType().equals("A")) {
			intent = new Intent(this, AreaDetailsTabActivity.class);
			Area area = new Area();
			area.setArea_id(mInfo.getId());
			area.setArea_name(mInfo.getName());
			intent.putExtra("area", area);
		} else if (mInfo.getType().equals("P")) {
			intent = new Intent(this, SpotLSDetailTabActivity.class);
			intent.putExtra("spot_id", mInfo.getId());
		}  
		startActivity(intent);
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_title)
				.setMessage(R.string.dialog_delete_confirm)
				.setIcon(R.drawable.icon)
				.setPositiveButton(R.string.dialog_confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Stored before the task starts so the background changeMark reads
								// it; the page argument -1 is unused for CHANGEMARK.
								changePosition = position;
								new GetRemoteDataTask().execute(String
										.valueOf(CHANGEMARK), String
										.valueOf(-1));
							}
						})

				.setNegativeButton(R.string.dialog_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
		// Returning true consumes the long press, so the row's click does not follow it.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 分页
		case R.id.lblFooter:
			getDataByPage();
			break;
		}
	}

	private void getDataByPage() {
		// The MAX_VALUE check keeps page++ from overflowing.
		if (page < totalPage && page != Integer.MAX_VALUE) { // 分页逻辑
			page++;
			new GetRemoteDataTask().execute(String.valueOf(PAGING), String
					.valueOf(page));
		} else {
			UIHelper.showTip(this, R.string.info_lastPageTips);
		}
	}

	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
		/**
		 * One dialog per task, shown in onPreExecute and dismissed in onPostExecute, both on the
		 * UI thread.
		 */
		ProgressDialog dialog = new ProgressDialog(MyBeenWantActivity.this);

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
			if (params != null && params.length > 0) {
				int type = Integer.valueOf(params[0]);
				// params[1] is read for every code, so each execute call passes two arguments.
				int curPage = Integer.valueOf(params[1]);
				switch (type) {
				case DEFAULT:
					loadData(curPage);
					break;
				case PAGING:
					loadData(curPage);
					break;
				case CHANGEMARK:
					changeMark();
					break;
				default:
					break;
				}
				// Sent after the work is done, so the handler reads cr and tipsInfo from this run.
				handler.sendEmptyMessage(type);
			}
			return null;
		}

	}
}
