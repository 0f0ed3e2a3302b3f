/*
 * Lists the comments the user has posted, page by page, and deletes one after a confirmed long
 * press. GetDataTask runs either getData or delMyComment off the UI thread and then sends its
 * request code to handler. The handler builds the list for the first load, only refreshes and
 * scrolls for a later page, and for a delete drops the row on success and redisplays. Loaded rows
 * are appended through handler.post before the message is queued, and curPage is advanced by the
 * footer click before the paging task starts.
 */
package com.torvomex.itravel.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.MyCommentListAdapter;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.UserComment;
import com.torvomex.itravel.service.FastComment;
import com.torvomex.itravel.service.FastStatusChange;
import com.torvomex.itravel.service.FastWikiDetail;
import com.torvomex.itravel.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我通过应用发表的评论
 * 
 * 
 */
public class MyCommentListActivity extends ListActivity implements
		View.OnClickListener, AdapterView.OnItemLongClickListener {
	private static final String TAG = "MyCommentListActivity";

	/**
	 * Request codes are passed to the task and reused as the handler's message code.
	 */
	private static final int DEFAULT = 1;
	private static final int PAGING = 2;
	private static final int DELMYCOMMENT = 3;

	private List<UserComment> listComment;
	private MyCommentListAdapter adapter;
	private TextView lblTips;
	private View footer;
	private TextView lblFooter;

	private FastComment query;

	/**
	 * Set only by a successful load; while it is 0, showResult hides the footer and a footer click
	 * shows the last-page tip.
	 */
	private int pageTotal;

	private String tipsInfo;

	/**
	 * Set when a delete is confirmed and read by both delMyComment and the handler's removal.
	 */
	private int delPosition;

	/**
	 * Holds only the delete result; getData keeps its own local result.
	 */
	private CallResult cr = null;

	private int curPage = 1;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PAGING:
				// PAGING skips showResult, so the footer stays visible after the last page loads
				// and a further click shows the last-page tip.
				updateList();
				break;
			case DELMYCOMMENT:
				if (cr == null) {
					UIHelper.showTip(MyCommentListActivity.this,
							R.string.dialog_delete_failed);
					break;
				}
				if (cr.isSuccess()) {
					// The row is removed only on success, the reason is shown either way, and
					// showResult then shows the tips label if the last row is gone.
					listComment.remove(delPosition);
				}
				UIHelper.showTip(MyCommentListActivity.this, cr.getReason());
				adapter.notifyDataSetChanged();
				showResult();
				break;
			default:
				// Covers DEFAULT: showResult either shows the tips label or sets a new adapter.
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
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_comment_list);

		FastWikiDetail fastWiki = new FastWikiDetail(this);
		int locationId = Integer.valueOf("1135");
		CallResult cr = fastWiki.getWikiDetail(locationId);

		query = new FastComment(this);
		listComment = new ArrayList<UserComment>();

		lblTips = (TextView) findViewById(R.id.lblTips);

		// 初始化页脚
		footer = LayoutInflater.from(this).inflate(R.layout.more, null);
		lblFooter = (TextView) footer.findViewById(R.id.lblFooter);
		lblFooter.setText(R.string.card_more);
		// 添加页脚视图
		getListView().addFooterView(footer, null, true);

		lblFooter.setOnClickListener(this);
		// No page is passed; getData reads the curPage field, which is 1 here.
		new GetDataTask().execute(String.valueOf(DEFAULT));
		getListView().setOnItemLongClickListener(this);
	}

	
	private void delMyComment() {
		try {
			// Any exception, such as a stale index, leaves cr null and the handler shows the
			// delete-failed tip.
			UserComment userComment = getListData().get(delPosition);
			FastStatusChange statusChange=new FastStatusChange(this);
			cr = statusChange.delComment(userComment.getComment_id());
		} catch (Exception e) {
			tipsInfo = getString(R.string.dialog_delete_failed);
			cr = null;
			e.printStackTrace();
			Log.d(TAG, "delete coment error! " + e.getMessage());
		}
	}
	
	private void getData() {
		// This local shadows the field, so a load never overwrites the delete result.
		CallResult cr = query.getUserComment(curPage, 10);
		if (cr == null) {
			tipsInfo = getResources().getText(R.string.info_tipsSaveFailure)
					.toString();
		} else {
			// On a failed call temp stays an empty list, so the posted addAll adds nothing and
			// showResult shows the reason.
			List<UserComment> temp = new ArrayList<UserComment>();
			if (cr.isSuccess()) {
				pageTotal = cr.getPagetotal();
				temp = (List<UserComment>) cr.getData();
			} else {
				tipsInfo = cr.getReason();
			}
			// The page is appended on the UI thread, which reads listComment, ahead of the
			// message that shows it.
			final List<UserComment> rows = temp;
			handler.post(new Runnable() {
				public void run() {
					listComment.addAll(rows);
				}
			});
		}
	}

	private synchronized List<UserComment> getListData() {
		return listComment;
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
			// With a non-empty list the footer is hidden once curPage reaches pageTotal, for
			// example page 1 of 1.
			if (curPage >= pageTotal || curPage == Integer.MAX_VALUE) {
				footer.setVisibility(View.GONE);
				lblFooter.setVisibility(View.GONE);
			}
			createList();
		}
	}

	private void createList() {
		try {
			adapter = new MyCommentListAdapter(MyCommentListActivity.this,getListData(),
					getListView());
			setListAdapter(adapter);
		} catch (Exception e) {
			Log.d(TAG, "Failed to create lists!");
			e.printStackTrace();
		}
	}

	private void updateList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			// 定位到焦点
			int cur = (curPage - 1) * 10;
			if (getListData().size() > cur) {
				setSelection(cur);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击翻页
		case R.id.lblFooter:
			if (curPage < pageTotal && curPage < Integer.MAX_VALUE) {
				// Incremented before the task starts, because getData reads curPage on the
				// background thread.
				curPage++;
				new GetDataTask().execute(String.valueOf(PAGING));
			} else {
				UIHelper.showTip(this, R.string.info_lastPageTips);
			}
			break;
		}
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
								delPosition = position;
								new GetDataTask().execute(String
										.valueOf(DELMYCOMMENT));
							}
						})

				.setNegativeButton(R.string.dialog_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
		return false;
	}
	
	private class GetDataTask extends AsyncTask<String, Void, Void> {
		/**
		 * One dialog per task, shown in onPreExecute and dismissed in onPostExecute on the UI
		 * thread.
		 */
		ProgressDialog dialog = new ProgressDialog(MyCommentListActivity.this);

		@Override
		protected Void doInBackground(String... params) {
			if (params != null && params.length > 0) {

				// Only params[0] is read; DELMYCOMMENT deletes and every other code loads the page
				// in curPage.
				int type = Integer.valueOf(params[0]);
				switch (type) {
				case DELMYCOMMENT:
					delMyComment();
					break;
				default:
					getData();
					break;
				}
				// Sent after the work is done, so the handler sees this run's result and the rows
				// queued ahead of it.
				handler.sendEmptyMessage(type);
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(getResources().getText(R.string.retrieving_tip));
			dialog.show();
		}

	}
}
