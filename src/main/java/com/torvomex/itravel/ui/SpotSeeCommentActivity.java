/*
 * Shows a spot's user comments in a paged list and lets a logged-in user like one comment at a
 * time. Every load or like runs in GetDataTask off the UI thread, which calls getData or addLike
 * and then sends its action code to handler, so showResult, updateList or showLikeResult change
 * the views on the UI thread. The background step writes listComment, pageTotal, tipsInfo and the
 * like outcome, and the handler then reads them. Each resume empties the list and loads page 1
 * again, and the footer row asks for the next page.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.SeeCommentListAdapter;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.entity.UserComment;
import com.torvomex.itravel.service.FastComment;
import com.torvomex.itravel.service.FastStatusChange;
import com.torvomex.itravel.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 景点评论
 *
 */
public class SpotSeeCommentActivity extends ListActivity implements
		OnClickListener {

	private static final String TAG = "SpotSeeCommentActivity";

	private TextView lblTips;

	private List<UserComment> listComment;
	private SeeCommentListAdapter adapter;
	private FastComment query = null;
	private FastStatusChange queryLike = null;

	private int spotId;
	private int pageTotal = 1;
	private int curPage = 1;
	private String tipsInfo;
	private Context parent;
	private boolean likeSuccess = false;
	private String likeResult = "";
	private UserComment comment = null;
	
	private Spot spot;
	private int position;

	/**
	 * actionType is set before a task starts and only chooses the progress message in
	 * onPreExecute. DEFAULT, PAGING and LIKE are also passed as the task parameter and come back
	 * as Message.what.
	 */
	private int actionType = DEFAULT;
	private static final int DEFAULT = 1;
	private static final int PAGING = 2;
	private static final int LIKE = 3;

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Any code other than LIKE or PAGING, which in practice is DEFAULT from onResume,
			// rebuilds the whole list.
			switch (msg.what) {
			case LIKE:
				showLikeResult();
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
		setContentView(R.layout.see_comment_list);

		// Services, tips and the progress dialog all use the hosting parent activity as their
		// context.
		parent = getParent();
		query = new FastComment(parent);
		queryLike = new FastStatusChange(parent);

		listComment = new ArrayList<UserComment>();

		// 景区ID
		spotId = getIntent().getIntExtra("spot_id", 0);

		// An id of 0 means there was no "spot_id" extra, so the Spot passed as "spot" has to
		// supply the id.
		if (spotId == 0) {
			spot = (Spot) getIntent().getSerializableExtra("spot");
			spotId = spot.getSpot_id();
		}

		// 状态
		lblTips = (TextView) findViewById(R.id.lblTips);

		View footer = LayoutInflater.from(SpotSeeCommentActivity.this).inflate(
				R.layout.more, null);
		TextView lblFooter = (TextView) footer.findViewById(R.id.lblFooter);
		lblFooter.setText(R.string.card_more);
		// The footer is the "more" row, and taps on its label reach onClick in this class.
		getListView().addFooterView(footer, null, true);
		lblFooter.setOnClickListener(this);
	}

	private void getData() {

		// This runs on the background thread. It asks for page curPage with 10 rows; a null reply
		// is retried once after 500 ms.
		CallResult callResult = query.getSpotComment(spotId, curPage, 10);

		if (callResult == null) {
			try {
				Thread.sleep(500);
				callResult = query.getSpotComment(spotId, curPage, 10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// If the retry also returns null, a failure tip is kept, nothing is appended and pageTotal
		// stays as it was.
		if (callResult == null) {
			tipsInfo = getResources().getText(R.string.info_tipsSaveFailure)
					.toString();
			return;
		}

		List<UserComment> temp = new ArrayList<UserComment>();
		if (callResult.isSuccess()) {
			pageTotal = callResult.getPagetotal();
			temp = (List<UserComment>) callResult.getData();
		} else {
			tipsInfo = callResult.getReason();
		}

		// Each page is appended, so after loading pages 1 to 3 the list holds up to 30 rows in
		// page order.
		synchronized (listComment) {
			listComment.addAll(temp);
		}
		
	}

	private synchronized List<UserComment> getListData() {
		return listComment;
	}

	private void showResult() {

		// An empty list shows the tip label in place of the list, with the failure text if any was
		// kept.
		if (getListData() == null || getListData().size() == 0) {
			lblTips.setVisibility(View.VISIBLE);
			getListView().setVisibility(View.GONE);
			if (tipsInfo != null && !tipsInfo.equals("")) {
				lblTips.setText(tipsInfo);
			}
			return;
		} else {
			lblTips.setVisibility(View.GONE);
			getListView().setVisibility(View.VISIBLE);
		}

		createList();
	}

	private void createList() {
		try {
			// The adapter wraps listComment itself, so later appended pages appear after
			// notifyDataSetChanged without a new adapter. Like taps in its rows go to
			// listenerLike.
			adapter = new SeeCommentListAdapter(parent, getListData(),
					getListView(), listenerLike);
			setListAdapter(adapter);
		} catch (Exception e) {
			Log.d(TAG, "Failed to create lists!");
			e.printStackTrace();
		}
	}

	private void updateList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			// After page 3 loads, cur is (3 - 1) * 10 = 20, and the list jumps to row 20, the
			// first new row, only if at least 21 rows exist.
			int cur = (curPage - 1) * 10;
			if (getListData().size() > cur) {
				setSelection(cur);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lblFooter:
			// curPage is raised before the task starts, so getData asks for the new page.
			// pageTotal comes from the last successful reply.
			if (curPage >= pageTotal || curPage >= Integer.MAX_VALUE) {
				UIHelper.showTip(parent, R.string.info_lastPageTips);
				return;
			}
			curPage++;
			actionType = PAGING;
			new GetDataTask().execute(String.valueOf(PAGING));// 采用新线程
			break;
		default:
			break;
		}
	}
	
	
	private void addLike() {
		if (comment != null) {
			int commentId = comment.getComment_id();
			// On a null reply, likeSuccess and likeResult keep the values from the previous like.
			CallResult callResult = queryLike.mostComment(commentId);
			
			if (callResult != null) {
				if (callResult.isSuccess()) {
					// Success
					likeSuccess = true;
				} else {
					// Fail
					likeSuccess = false;
				}
				likeResult = callResult.getReason();
			}
		}
	}

	// Like button
	OnClickListener listenerLike = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// 判断是否登录
			if (MyApplication.hasLogin(parent)) {
				actionType = LIKE;
				// Each like button carries its row position as a tag, and showLikeResult later
				// uses the same position to put the comment back.
				position = Integer.valueOf(v.getTag().toString());
				comment = adapter.getItem(position);
				new GetDataTask().execute(String.valueOf(LIKE));// 采用新线程
			} else {
				UIHelper.showTip(parent, R.string.add_yearn_tip);
			}
		}
	};
	
	private void showLikeResult() {
		if (likeSuccess) {
			if (comment == null) {
				return;
			}
			
			// A successful like marks the comment as liked and raises its count by one, for
			// example from 4 to 5. The same object then goes back at the same index before the
			// list refreshes.
			comment.setComment(true);
			comment.setLike_cnt(comment.getLike_cnt() + 1);
			getListData().remove(position);
			getListData().add(position, comment);
			adapter.notifyDataSetChanged();
		}
		// The server's reason is shown whether the like succeeded or not.
		UIHelper.showTip(parent, likeResult);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// Every resume clears the list and reloads from page 1.
		listComment.clear();
		// Page 1 is requested again, so the offset in updateList restarts from 0.
		curPage = 1;
		if (lblTips != null) {
			lblTips.setVisibility(View.INVISIBLE);
		}
		new GetDataTask().execute(String.valueOf(DEFAULT));// 采用新线程
	}

	/**
	 * The string parameter is the action code. doInBackground sends the same code to handler after
	 * the work ends, so the view update always follows the fetch or the like.
	 */
	private class GetDataTask extends AsyncTask<String, Void, Void> {

		ProgressDialog dialog = new ProgressDialog(parent);

		@Override
		protected Void doInBackground(String... params) {
			if (params != null && params.length > 0) {
				int type = Integer.valueOf(params[0]);
				switch (type) {
				case LIKE:
					addLike();
					break;
				default:
					getData();
					break;
				}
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
			int infoId = R.string.retrieving_tip;
			// A like shows a different progress message from a page load.
			if (actionType == LIKE) {
				infoId = R.string.info_loading_tips;
			}
			dialog.setMessage(getResources().getText(infoId));
			dialog.show();
		}
	}
}
