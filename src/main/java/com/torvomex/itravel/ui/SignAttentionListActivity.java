/*
 * Lists sign-in marks from FastUserSign.getFriSign, ten per page. onResume starts at page 1 when
 * the user is logged in, and the footer row fetches the next page until totalPage is reached. Each
 * fetch runs loadData on a GetRemoteDataTask background thread, which posts the list change to
 * handler and then sends it a DEFAULT or PAGING message. Because both go to the same handler in
 * order, the list is already updated when showResult rebuilds the adapter or updateList refreshes
 * it. tipsInfo carries the failure text shown when the list is empty.
 */
package com.torvomex.itravel.ui;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.torvomex.itravel.entity.Mark;
import com.torvomex.itravel.service.FastUserSign;
import com.torvomex.itravel.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户签到
 */
public class SignAttentionListActivity extends ListActivity implements View.OnClickListener {

	/**
	 * Message codes sent to handler after a load: DEFAULT rebuilds the list view and PAGING
	 * refreshes the existing adapter.
	 */
	private static final int DEFAULT = 1;
	private static final int PAGING = 2;
	private static final String TAG = "SignAttentionListActivity";
	
	/**
	 * Text of the most recent failed load; only loadData assigns it, and only on failure.
	 */
	private String tipsInfo = "";
	private List<Mark> listLand;
	/**
	 * Page last requested, starting from 1; updateList uses it to find the first row of the new
	 * page.
	 */
	private int page = 1;
	private SignListAdapter adapter = null;
	/**
	 * Hosting parent activity, used as the context for dialogs, tips and the adapter.
	 */
	private Context parent;
	private FastUserSign query;
	/**
	 * Page count from the last successful response; it is 0 until then, so the footer shows the
	 * last-page tip before any load completes.
	 */
	private int totalPage;
	private TextView lblTips;

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_list);
		
		// Opens the login screen when not logged in; setup continues either way.
		validateLogin();
		
		lblTips = (TextView)findViewById(R.id.lblTips);
		
		parent = getParent();

		listLand = new ArrayList<Mark>();

		query = new FastUserSign(this);

		View footer = LayoutInflater.from(this).inflate(R.layout.more, null);
		TextView lblFooter = (TextView) footer.findViewById(R.id.lblFooter);
		lblFooter.setText(R.string.card_more);
		// The footer is a selectable row after the data rows, and its label, not the row, receives
		// the click.
		getListView().addFooterView(footer, null, true);
		lblFooter.setOnClickListener(this);
	}

	private void validateLogin(){
		if(!MyApplication.hasLogin(this)){			
			Intent intent = new Intent(SignAttentionListActivity.this, UserLoginManagerActivity.class);
			SignAttentionListActivity.this.startActivity(intent);
		}
	}
	
	private void loadData(int curPage) {
		List<Mark> listMark;
		// Runs synchronously on the calling thread, which is the task's background thread, and
		// requests page curPage with 10 rows.
		CallResult cr = query.getFriSign(curPage, 10);

		// A null result leaves the list untouched and only sets the tip; the task still sends its
		// message afterwards.
		if (cr == null) {
			tipsInfo = getResources().getText(R.string.info_tipsSaveFailure)
					.toString();
		} else {
			listMark = new ArrayList<Mark>();

			if (cr.isSuccess()) {
				totalPage = cr.getPagetotal();
				listMark = (List<Mark>) cr.getData();
			} else {
				tipsInfo = cr.getReason();
			}

			// The list is replaced or appended on the UI thread, which reads it through the
			// adapter, ahead of the message that shows it.
			final List<Mark> rows = listMark;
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

	private void showResult() {
		// An empty list hides the ListView and shows lblTips, and the label text changes only when
		// tipsInfo has text.
		if (getListData() == null || getListData().size() == 0) {
			lblTips.setVisibility(View.VISIBLE);
			getListView().setVisibility(View.GONE);
			if(tipsInfo!=null && !tipsInfo.equals("")){
				lblTips.setText(tipsInfo);
			}
		} else {			
			lblTips.setVisibility(View.GONE);
			getListView().setVisibility(View.VISIBLE);
			createList();
		}
	}

	private void createList() {
		try {			
			adapter = new SignListAdapter(parent, getListData(), getListView(), false);
			setListAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
			Log.v(TAG, "create list error " + e.getMessage());
		}
	}

	private void updateList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			// Scrolls to the first row of the newly loaded page; for example, page 3 gives cur 20,
			// which is selected only when more than 20 rows exist.
			int cur = (page - 1) * 10;
			if (getListData().size() > cur) {
				setSelection(cur);
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lblFooter:
			getDataByPage();
			break;
		}
	}

	private void getDataByPage() {
		// Loads the next page only while page is below totalPage; the MAX_VALUE check keeps page++
		// from overflowing.
		if (page < totalPage && page != Integer.MAX_VALUE) {
			page++;
			new GetRemoteDataTask().execute(String.valueOf(PAGING), String
					.valueOf(page));
		} else {
			UIHelper.showTip(parent, R.string.info_lastPageTips);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed and replaced by the exit confirmation shown on the parent.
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
			if (!MyApplication.hasLogin(this)) {
				MyApplication.login(this);
			}
			else{					
				// Each resume reloads from page 1, which replaces the list.
				page = 1;
				new GetRemoteDataTask().execute(String.valueOf(DEFAULT), String
						.valueOf(page));
			}
		} catch (Exception e) {
			Log.d(TAG, "onResume error! " + e.getMessage());
			e.printStackTrace();
		}
	}

	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
		/**
		 * Progress dialog shown for the length of one fetch, created with the parent context.
		 */
		ProgressDialog dialog = new ProgressDialog(parent);

		protected void onPostExecute(Void result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		protected void onPreExecute() {
			dialog.setMessage(getResources().getText(R.string.retrieving_tip));
			dialog.show();
		}

		protected Void doInBackground(String... params) {
			if(params!=null && params.length>0){
				// params carry the message code and the page number as strings.
				int type = Integer.valueOf(params[0]);
				int curPage = Integer.valueOf(params[1]);
				loadData(curPage);

				// Sent after the list update was posted, so the handler runs the update first.
				handler.sendEmptyMessage(type);
			}

			return null;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DEFAULT:
				showResult();
				break;
			case PAGING:
				updateList();
				break;
			// Unknown codes fall back to rebuilding the list.
			default:
				showResult();
				break;
			}

			super.handleMessage(msg);
		}
	};
}
