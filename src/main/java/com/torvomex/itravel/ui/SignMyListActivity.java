/*
 * Lists the user's own sign-in marks from FastUserSign.getUserSign, ten per page, and lets a long
 * press delete one. Loading is a two-step handoff: GetRemoteDataTask calls loadData off the UI
 * thread, and loadData posts the list change to handler before the task sends a DEFAULT or PAGING
 * message. As a result, the list is changed before showResult or updateList reads it. A confirmed
 * delete calls FastStatusChange.delMark on its own thread and, on success, resets page to 1 and
 * reloads from the start. markId holds the mark chosen by the last long press.
 */
package com.torvomex.itravel.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.SignListAdapter;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Mark;
import com.torvomex.itravel.service.FastStatusChange;
import com.torvomex.itravel.service.FastUserSign;
import com.torvomex.itravel.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户签到
 */
public class SignMyListActivity extends ListActivity implements View.OnClickListener,
	 AdapterView.OnItemLongClickListener{

	/**
	 * Message codes for handler: DEFAULT and PAGING follow a load, and DELETE calls deleteSign for
	 * markId.
	 */
	private static final String TAG = "SignMyListActivity";
	private static final int DEFAULT = 1;
	private static final int PAGING = 2;
	private static final int DELETE = 3;	
	
	private String tipsInfo = "";
	private List<Mark> listLand;
	private TextView lblTips;
	
	private int page = 1;
	private SignListAdapter adapter = null;
	private Context parent;
	private FastUserSign query;
	private int totalPage;
	/**
	 * Id of the mark picked by the last long press, or -1 before any; the confirm button and the
	 * DELETE message both read it.
	 */
	private int markId = -1;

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

		getListView().setOnItemLongClickListener(this);
		
		addFoot();
	}
	
	/**
	 * The footer row is added after the data rows, so its position equals the data size, and
	 * onItemLongClick relies on that to ignore it.
	 */
	private void addFoot(){
		View footer = LayoutInflater.from(this).inflate(R.layout.more, null);
		TextView lblFooter = (TextView) footer.findViewById(R.id.lblFooter);
		lblFooter.setText(R.string.card_more);
		getListView().addFooterView(footer, null, true);
		lblFooter.setOnClickListener(this);
	}

	private void validateLogin(){
		if(!MyApplication.hasLogin(this)){			
			Intent intent = new Intent(SignMyListActivity.this, UserLoginManagerActivity.class);
			SignMyListActivity.this.startActivity(intent);
		}
	}
	
	private void loadData(int curPage) {
		List<Mark> temp = new ArrayList<Mark>();
		// Blocking call made from the task's background thread; 10 is the page size that
		// updateList also assumes.
		CallResult cr = query.getUserSign(curPage, 10);

		if (cr == null) {
			tipsInfo = getResources().getText(R.string.info_tipsSaveFailure)
					.toString();
		} else {
			List<Mark> result = new ArrayList<Mark>();

			if (cr.isSuccess()) {
				totalPage = cr.getPagetotal();
				result = (List<Mark>) cr.getData();
				// temp stays an empty list unless the call succeeds with rows, so a failed or
				// empty page 1 clears the list; for example, deleting the last mark reloads page 1
				// with no rows, and lblTips is shown.
				if(result!=null && result.size()>0){
					temp = result;
				}				
			} else {
				tipsInfo = cr.getReason();
			}

			// Page 1 replaces the list and later pages append, on the UI thread, which reads it
			// through the adapter, ahead of the message that shows it.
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
			// First row of the page just loaded; for example, page 2 gives cur 10.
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
		// Stops at totalPage, which is 0 until a load succeeds, and keeps page++ from overflowing.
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
			UIHelper.showExitAlertDialog(parent);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	public boolean onItemLongClick(AdapterView<?> listView, View v,
			int position, long id) {
		// Positions at or past the data size, the footer's included, are not handled, and the
		// press is left unconsumed.
		if (position >= getListData().size())
			return false;
		// position indexes the data list directly; the footer row, past the last row, is ignored
		// above.
		Mark mark = getListData().get(position);
		// Kept in a field because the dialog button runs later and reads markId at that time; a
		// second long press before confirming replaces it.
		markId = mark.getMark_id();
		
		new AlertDialog.Builder(parent)
		.setTitle(R.string.dialog_title)
		.setMessage(R.string.dialog_delete_confirm)
		.setIcon(R.drawable.icon)
		.setPositiveButton(R.string.dialog_confirm,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				// The delete goes to the server off the UI thread; its result is shown on it.
				new Thread() {
					public void run() {
						final boolean deleted = deleteSign(markId);
						runOnUiThread(new Runnable() {
							public void run() {
								if(deleted){
									UIHelper.showTip(parent, R.string.dialog_delete_success);
								}
								else{
									UIHelper.showTip(parent, R.string.dialog_delete_failed);
								}
							}
						});
					}
				}.start();
			}
		})
		.setNegativeButton(R.string.dialog_cancel,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {}
		})
		.show();
		// Returns false whether or not the dialog opens, so the long press is reported as
		// unconsumed.
		return false;
	}
	
	/**
	 * Returns true only when delMark gives a successful CallResult; a null result counts as
	 * failure.
	 */
	private boolean deleteSign(int markId){
		boolean result = false;
		FastStatusChange deleteSign = new FastStatusChange(parent);
		// This network call runs on whichever thread calls deleteSign; the dialog calls it from a
		// thread of its own, so the reload is started on the UI thread.
		CallResult cr = deleteSign.delMark(markId);
		if(cr!=null && cr.isSuccess()){			
			// page is reset before the reload, so later footer clicks and updateList count from
			// the first page again.
			page = 1;
			runOnUiThread(new Runnable() {
				public void run() {
					new GetRemoteDataTask().execute(String.valueOf(DEFAULT), String
							.valueOf(page));
				}
			});
			result = true;
		}
		else{
			result = false;
		}
		
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		try {
			// Login is checked against the parent context here rather than this activity.
			if (!MyApplication.hasLogin(parent)) {
				MyApplication.login(parent);
			}
			else{				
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
		 * Shown from onPreExecute to onPostExecute on the parent context; both run on the UI
		 * thread, which is why every execute call here is made on it.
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
				// params hold the message code and the page as strings; the code is sent back
				// unchanged once loadData finishes.
				int type = Integer.valueOf(params[0]);
				int curPage = Integer.valueOf(params[1]);
				loadData(curPage);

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
			case DELETE:
				// Runs the delete, and any reload it starts, on this handler's own thread for the
				// last long-pressed mark.
				deleteSign(markId);
				break;
			default:
				showResult();
				break;
			}

			super.handleMessage(msg);
		}
	};
}
