/*
 * Shows a paged list of wiki entries for the area whose id and name arrive in the launching
 * intent. Each load runs FastWikiList.getAreaWikiList on an AsyncTask thread, then hands the rows
 * and a follow-up message to the UI-thread handler. The first load builds the adapter or shows a
 * tip, and later loads refresh the adapter and scroll to the new page. The footer label requests
 * the next page while curPage is below the page total from the last successful reply. listWiki is
 * one growing list shared by the adapter, the click handler and the loader.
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
import com.torvomex.itravel.adapter.WikiAdapter;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Wiki;
import com.torvomex.itravel.service.FastWikiList;
import com.torvomex.itravel.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 百科列表
 */
public class WikiListActivity extends ListActivity implements View.OnClickListener {
	private static final String TAG = "WikiListActivity";
	private FastWikiList query;
	private WikiAdapter adapter;
	private List<Wiki> listWiki;
	private int areaId;
	private String areaName;
	private String tipsInfo;
	/**
	 * 1-based page number sent with each request; it is raised before a paging load starts, so it
	 * already names the page being fetched.
	 */
	private int curPage = 1;// 页码
	/**
	 * Set only from a successful reply; while it is still 0, the footer shows the last-page tip
	 * instead of loading.
	 */
	private int pageTotal;
	/**
	 * Message codes passed as the task argument and sent back to the handler, which uses them to
	 * choose between first display and refreshing.
	 */
	private static final int PAGING = 2;
	private static final int DEFAULT = 1;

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
		setContentView(R.layout.wiki_list);
		listWiki = new ArrayList<Wiki>();
		query = new FastWikiList(this);
		// A missing id falls back to 0; the name is used in the title format and as a prefix for
		// each entry's name.
		areaId = this.getIntent().getIntExtra("id", 0);
		areaName = this.getIntent().getStringExtra("name");
		String strTitle = String.format(getResources().getText(
				R.string.area_wiki).toString(), areaName);

		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblTitle.setText(strTitle);
		View footer = LayoutInflater.from(this).inflate(R.layout.more, null);
		TextView lblFooter = (TextView) footer.findViewById(R.id.lblFooter);
		lblFooter.setText(R.string.card_more);
		// The footer row sits at position listWiki.size(), which onListItemClick filters out; its
		// label, not the row, carries the click listener.
		this.getListView().addFooterView(footer, null, true);
		lblFooter.setOnClickListener(this);
		// The first page uses DEFAULT so the handler builds the list instead of refreshing it.
		new GetDataTask().execute(String.valueOf(DEFAULT));
	}

	private void getData() {
		// Page size; updateList assumes the same 10 rows per page when it computes the scroll
		// position.
		int limit = 10;
		CallResult callResult = query.getAreaWikiList(areaId, curPage, limit);
		if (callResult == null) {
			tipsInfo = getResources().getText(R.string.info_tipsSaveFailure)
					.toString();
		} else {
			List<Wiki> temp = new ArrayList<Wiki>();
			if (callResult.isSuccess()) {
				pageTotal = callResult.getPagetotal();
				temp = (List<Wiki>) callResult.getData();
			} else {
				tipsInfo = callResult.getReason();
			}
			// The page is appended on the UI thread, which reads listWiki, ahead of the message
			// that shows it. A successful reply without a list leaves temp null.
			final List<Wiki> rows = temp;
			handler.post(new Runnable() {
				public void run() {
					if (rows != null)
						listWiki.addAll(rows);
				}
			});
		}
	}

	private synchronized List<Wiki> getListData() {
		return listWiki;
	}

	private void showResult() {
		if (listWiki != null && listWiki.size() != 0) {
			createList();
		} else {
			TextView lblTips = (TextView) findViewById(R.id.lblTips);
			lblTips.setVisibility(View.VISIBLE);
			if (tipsInfo != null && !tipsInfo.equals("")) {
				lblTips.setText(tipsInfo);
			}
		}
	}

	private void createList() {
		try {
			adapter = new WikiAdapter(this, getListData());
			this.setListAdapter(adapter);
		} catch (Exception e) {
			Log.d(TAG, "Failed to create lists!");
			e.printStackTrace();
		}
	}

	private void updateList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			// Index of the first row of the page just loaded, e.g. curPage 3 gives 20; the
			// selection moves there only when the list has grown past it.
			int nCur = (curPage - 1) * 10;
			if (getListData().size() > (nCur)) {
				this.setSelection(nCur);
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Positions at or beyond the list size belong to the footer row.
		if (position >= getListData().size())
			return;
		Wiki wiki = getListData().get(position);
		if (wiki != null) {
			Intent intent = new Intent(this, WikiActivity.class);
			intent.putExtra("id", wiki.getWiki_id());
			// The entry name is the area name with the topic appended, with no separator.
			intent.putExtra("name", areaName + wiki.getWiki_topic());
			startActivity(intent);
			super.onListItemClick(l, v, position, id);
		}
	}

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
				break;
			}
			super.handleMessage(msg);
		}
	};

	private class GetDataTask extends AsyncTask<String, Void, Void> {
		ProgressDialog dialog = new ProgressDialog(WikiListActivity.this);

		@Override
		protected Void doInBackground(String... params) {
			if (params != null && params.length > 0) {
				int what = Integer.valueOf(params[0]);
				// getData runs here, off the UI thread; its row append is posted before this
				// message, so the handler sees the updated list.
				getData();
				handler.sendEmptyMessage(what);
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
			dialog.setMessage(getResources().getText(R.string.retrieving_tip));
			dialog.show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lblFooter:
			// Further pages load only while curPage is below pageTotal; clicks at the end show the
			// tip and leave curPage unchanged.
			if (curPage < pageTotal && curPage < Integer.MAX_VALUE) {
				curPage = curPage + 1;
				new GetDataTask().execute(String.valueOf(PAGING));
			} else
				UIHelper.showTip(this, R.string.info_lastPageTips);
			break;

		default:
			break;
		}
	}
}
