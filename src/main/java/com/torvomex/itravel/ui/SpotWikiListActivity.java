/*
 * Lists wiki entries for a spot in pages of 10 and opens the chosen entry in WikiActivity.
 * onCreate sets the title from the spot name and starts GetDataTask for page 1, and the footer
 * label asks for further pages. getData runs in the background and posts the new rows to the UI
 * thread before the task sends its action code, so the rows are in listWiki when handler calls
 * showResult or updateList. tipsInfo carries any failure from getData to the handler.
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
import android.view.View.OnClickListener;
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
 * 
 * 景点Wiki列表
 * 
 */
public class SpotWikiListActivity extends ListActivity implements OnClickListener {

	private static final String TAG = "SpotWikiListActivity";
	private static final int DEFAULT = 1;
	private static final int PAGING = 2;

	private List<Wiki> listWiki;
	private WikiAdapter adapter = null;
	private FastWikiList query = null;

	private String tipsInfo = "";
	private int spotId;
	private int curPage = 1;
	private int pageTotal = 1;
	private String spotName = "";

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

		// 景区ID
		spotId = getIntent().getIntExtra("id", 0);
		// 景区名称
		spotName = getIntent().getStringExtra("name");

		// The title is the area_wiki text formatted with the spot name from the "name" extra.
		String title = String.format(getResources().getText(R.string.area_wiki) .toString(), spotName);
		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
		lblTitle.setText(title);

		View footer = LayoutInflater.from(SpotWikiListActivity.this).inflate(
				R.layout.more, null);
		TextView lblFooter = (TextView) footer.findViewById(R.id.lblFooter);
		lblFooter.setText(R.string.card_more);
		getListView().addFooterView(footer, null, true);
		lblFooter.setOnClickListener(this);

		new GetDataTask().execute(String.valueOf(DEFAULT));
	}

	private void getData() {
		// tipsInfo is cleared first, so a failure from an earlier page is not read as a failure of
		// this one. Unlike the other lists, a null reply is not retried.
		tipsInfo = "";
		CallResult callResult = query.getSpotWikiList(spotId, curPage, 10);

		if (callResult == null) {
			tipsInfo = getResources().getText(R.string.info_tipsSaveFailure).toString();
			return;
		}

		List<Wiki> temp = new ArrayList<Wiki>();
		if (callResult.isSuccess()) {
			pageTotal = callResult.getPagetotal();
			temp = (List<Wiki>) callResult.getData();
		} else {
			tipsInfo = callResult.getReason();
		}

		// The page is appended on the UI thread, which reads listWiki, ahead of the message that
		// shows it. A successful reply without a list leaves temp null.
		final List<Wiki> rows = temp;
		handler.post(new Runnable() {
			public void run() {
				if (rows != null)
					listWiki.addAll(rows);
			}
		});
	}

	private synchronized List<Wiki> getListData() {
		return listWiki;
	}

	private void showResult() {

		// The adapter is only created once rows exist; otherwise the tip label shows, with the
		// failure text if any.
		if (listWiki == null || listWiki.size() == 0) {
			TextView lblTips = (TextView) findViewById(R.id.lblTips);
			lblTips.setVisibility(View.VISIBLE);
			if (tipsInfo != null && !tipsInfo.equals("")) {
				lblTips.setText(tipsInfo);
			}
			return;
		}

		createList();
	}

	private void createList() {
		try {
			// The adapter wraps listWiki itself, so appended pages appear on notifyDataSetChanged.
			adapter = new WikiAdapter(this, getListData());
			setListAdapter(adapter);
		} catch (Exception e) {
			Log.d(TAG, "Failed to create lists!");
			e.printStackTrace();
		}
	}

	private void updateList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			int cur = (curPage - 1) * 10;
			if (getListData().size() > cur) {
				setSelection(cur);
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (position >= getListData().size())
			return;
		// Footer taps go through its own listener; a footer row picked by key is past the last
		// row and is ignored above.
		Wiki wiki = getListData().get(position);
		if (wiki != null) {
			Intent intent = new Intent(this, WikiActivity.class);
			intent.putExtra("id", wiki.getWiki_id());
			// The opened page's name is the spot name followed directly by the wiki topic.
			intent.putExtra("name", spotName + wiki.getWiki_topic());
			startActivity(intent);
			super.onListItemClick(l, v, position, id);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lblFooter:
			// No request is made at or past the last page count from the last successful reply.
			if (curPage >= pageTotal || curPage >= Integer.MAX_VALUE) {
				UIHelper.showTip(this, R.string.info_lastPageTips);
				return;
			}
			curPage++;
			new GetDataTask().execute(String.valueOf(PAGING));// 采用新线程
			break;
		default:
			break;
		}
	}

	private class GetDataTask extends AsyncTask<String, Void, Void> {

		ProgressDialog dialog = new ProgressDialog(SpotWikiListActivity.this);

		@Override
		protected Void doInBackground(String... params) {
			if (params != null && params.length > 0) {
				int type = Integer.valueOf(params[0]);
				// Every action code runs the same getData. The code only decides which handler
				// branch runs afterward.
				getData();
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
			dialog.setMessage(getResources().getText(R.string.retrieving_tip));
			dialog.show();
		}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PAGING:
				// A page that failed is shown as a tip, and its number is taken back so the
				// footer asks for it again.
				if (tipsInfo != null && !tipsInfo.equals("")) {
					curPage--;
					UIHelper.showTip(SpotWikiListActivity.this, tipsInfo);
				}
				updateList();
				break;
			default:
				// A first load, or any code other than PAGING, shows the result or the empty tip.
				showResult();
				break;
			}
			super.handleMessage(msg);
		}

	};
}
