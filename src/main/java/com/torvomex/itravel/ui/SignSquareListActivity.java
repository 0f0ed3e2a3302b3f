/*
 * Shows a paged list of marks near the device's location, fetched through FastSMarkQuery ten at a
 * time. onResume starts a GetRemoteDataTask of type DEFAULT for page 1, and the footer label
 * starts one of type PAGING for the next page. Each task runs loadData in the background, then
 * messages the handler with its type. On the UI thread the handler either builds a new adapter
 * (showResult) or refreshes the existing one and scrolls (updateList). page, totalPage, lat, lng,
 * tipsInfo and listLand are shared between the task and these UI callbacks.
 */
package com.torvomex.itravel.ui;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.SignListAdapter;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.GeoLocation;
import com.torvomex.itravel.entity.Mark;
import com.torvomex.itravel.service.FastSMarkQuery;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.tools.service;

import java.util.ArrayList;
import java.util.List;

public class SignSquareListActivity extends ListActivity implements
		View.OnClickListener {
	private static final String TAG = "SignSquareListActivity";
	private FastSMarkQuery query = null;
	private String tipsInfo = "";
	private CallResult cr = null;
	private int page = 1;
	/**
	 * Page count from the latest successful reply. It starts at 1, so the footer shows the
	 * last-page tip until a reply reports more pages.
	 */
	private int totalPage = 1;
	private static final int PAGING = 2;
	private static final int DEFAULT = 1;
	private SignListAdapter adapter = null;

	private List<Mark> listLand;
	private Context parent;
	private GeoLocation loc;
	/**
	 * Integer.MAX_VALUE means there is no location yet, and doInBackground checks for it before
	 * querying.
	 */
	private double lat = Integer.MAX_VALUE;
	private double lng = Integer.MAX_VALUE;
	private TextView lblTips;
	private int distance = 100;

	/**
	 * Created with the activity on the UI thread, so handleMessage and posted Runnables run there.
	 * msg.what is the task type, and any unknown value falls back to showResult.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DEFAULT:
				showResult();
				break;
			case PAGING:
				updateList();
				break;
			default:
				showResult();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sign_list);
		this.lblTips = (TextView) findViewById(R.id.lblTips);
		parent = this.getParent();
		listLand = new ArrayList<Mark>();
		query = new FastSMarkQuery(this);

		View footer = LayoutInflater.from(this).inflate(R.layout.more, null);
		TextView lblFooter = (TextView) footer.findViewById(R.id.lblFooter);
		lblFooter.setText(R.string.card_more);
		// The footer is added before any adapter is set, which older ListView versions require.
		// Tapping its label loads the next page.
		this.getListView().addFooterView(footer, null, true);
		lblFooter.setOnClickListener(this);
	}

	private void initLocation() {
		try {

			// If the shared location is null, the next call throws. The error is only logged, and
			// lat and lng keep their sentinel value.
			loc = service.myLocation;
			lat = loc.getLatitude();
			lng = loc.getLongitude();

		} catch (Exception e) {
			Log.d(TAG, "Get location error :" + e.getMessage());
		}
	}

	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
		ProgressDialog dialog = new ProgressDialog(SignSquareListActivity.this.parent);

		@Override
		protected void onPostExecute(Void result) {
			if (dialog.isShowing())
				dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getResources().getText(R.string.retrieving_tip));
			dialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			// Expects two strings, the task type and the page number. For example, ("2", "3")
			// loads page 3 and then refreshes the list.
			if (params != null && params.length > 0) {
				int type = Integer.valueOf(params[0]);
				int curPage = Integer.valueOf(params[1]);
				switch (type) {
				case DEFAULT:
					if (loc == null)
						initLocation();
					// Without a location no query runs; only the tip is set, and listLand is left
					// as it was.
					if (lat == Integer.MAX_VALUE || lng == Integer.MAX_VALUE) {
						tipsInfo = getString(R.string.data_no_locate);
					} else {
						loadData(curPage, distance);
					}
					break;
				case PAGING:
					loadData(curPage, distance);
					break;
				default:
					loadData(curPage, distance);
					break;
				}
				handler.sendEmptyMessage(type);
			}
			return null;
		}
	}

	/***
	 * 
	 * @param curPage
	 *            页码
	 * @param distance
	 *            输入距离
	 */
	@SuppressWarnings("unchecked")
	private void loadData(int curPage, int distance) {
		List<Mark> temp = new ArrayList<Mark>();
		cr = query.getSMark(lat, lng, distance, curPage, 10);
		// A null reply sets only the tip and posts nothing, so listLand keeps its previous rows.
		if (cr == null) {
			tipsInfo = getResources().getText(R.string.info_tipsSaveFailure).toString();
		} else {
			List<Mark> lands = new ArrayList<Mark>();
			if (cr.isSuccess()) {
				totalPage = cr.getPagetotal();
				lands = (List<Mark>) cr.getData();
				if (lands != null && lands.size() > 0) {
					temp = lands;
					lands = null;
				}
			} else {
				tipsInfo = cr.getReason();
			}
			// On failure temp stays empty, so page 1 still clears old entries and an empty result
			// shows the tips label. The list is replaced or appended on the UI thread, which reads
			// it through the adapter, ahead of the message that shows it.
			final List<Mark> rows = temp;
			final boolean first = curPage == 1;
			handler.post(new Runnable() {
				public void run() {
					if (first) {
						listLand = new ArrayList<Mark>();
					}
					listLand.addAll(rows);
				}
			});
		}
	}

	private synchronized List<Mark> getListData() {
		return listLand;
	}

	/**
	 * With empty data the list is hidden and the tip label is shown; the layout's own text stays
	 * when tipsInfo is empty. Otherwise a fresh adapter is built over listLand.
	 */
	private void showResult() {
		if (getListData() == null || getListData().size() == 0) {
			this.lblTips.setVisibility(View.VISIBLE);
			this.getListView().setVisibility(View.GONE);
			if (tipsInfo != null && !tipsInfo.equals("")) {
				lblTips.setText(tipsInfo);
			}
		} else {
			this.lblTips.setVisibility(View.GONE);
			this.getListView().setVisibility(View.VISIBLE);
			createList();
		}
	}

	private void createList() {
		try {
			adapter = new SignListAdapter(parent, getListData(),
					getListView(), false);
			this.setListAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
			Log.v(TAG, "create list error " + e.getMessage());
		}
	}

	/**
	 * Paging appends to the same list object the adapter was built with, so a refresh is enough.
	 * With page 3, cur is 20, and the list scrolls to the first row of that page if it holds more
	 * than 20 rows. Nothing happens while no adapter exists.
	 */
	private void updateList() {
		if (adapter != null) {
			this.adapter.notifyDataSetChanged();
			int cur = (page - 1) * 10;
			if (getListData().size() > cur)
				this.setSelection(cur);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lblFooter:
			getDataByPage();
			break;
		}
	}

	private void getDataByPage() {
		// With page 2 and totalPage 3, the next request is page 3. Once page reaches totalPage,
		// the last-page tip is shown instead.
		if (page >= totalPage || page == Integer.MAX_VALUE) {
			UIHelper.showTip(parent, R.string.info_lastPageTips);
		} else {
			page++;
			(new GetRemoteDataTask()).execute(String.valueOf(PAGING),
					String.valueOf(page));

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UIHelper.showExitAlertDialog(parent);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		try {
			// Every resume restarts at page 1, so loadData replaces listLand rather than appending
			// to it.
			page = 1;
			(new GetRemoteDataTask()).execute(String.valueOf(DEFAULT),
					String.valueOf(page));

		} catch (Exception e) {
			Log.d(TAG, "onResume error! " + e.getMessage());
			e.printStackTrace();
		}
	}
}
