/*
 * Shows an area's user comments ten per page and lets a logged-in user like one. Every onResume
 * clears listComment and runs GetDataTask for page 1. The footer's "more" label advances curPage
 * and runs the task again, and a row's like button stores the chosen comment and position before
 * running it for LIKE. The task does the network call in the background and then sends handler a
 * message with the same action code, so the UI thread builds the list, scrolls to the new page, or
 * applies the like.
 */
package com.torvomex.itravel.ui;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.SeeCommentListAdapter;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.UserComment;
import com.torvomex.itravel.service.FastComment;
import com.torvomex.itravel.service.FastStatusChange;
import com.torvomex.itravel.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class AreaSeeCommentActivity extends ListActivity implements View.OnClickListener {

	private static final String TAG = "AreaSeeCommentActivity";
	/**
	 * Action codes passed as the task's string parameter and reused as handler message codes; any
	 * other value behaves as DEFAULT.
	 */
	private static final int DEFAULT = 1;
	private static final int PAGING = 2;
	private static final int LIKE = 3;
	
	private UserComment comment;
	private int curPage = 1;
	private TextView lblTips;
	private List<UserComment> listComment;
	
	private boolean likeSuccess = false;
	private int areaId;
	/**
	 * Page count from the last successful fetch; it stays 0 until then, so a footer click before
	 * that shows the last-page tip.
	 */
	private int pageTotal;
	private FastComment query;
	private FastStatusChange queryLike;
	private SeeCommentListAdapter adapter;
	private String tipsInfo;
	private String likeResult;
	/**
	 * Row index of the comment being liked, used by showLikeResult to replace it in the list.
	 */
	private int position;
	/**
	 * Chooses the progress message in onPreExecute; the click handlers set it before they start a
	 * task.
	 */
	private int actionType = DEFAULT;

	@Override
	protected void onPause() {
		super.onPause();

		// 统计服务
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.see_comment_list);

		query = new FastComment(AreaSeeCommentActivity.this);
		queryLike = new FastStatusChange(AreaSeeCommentActivity.this);
		listComment = new ArrayList<UserComment>();
		areaId = getIntent().getIntExtra("id", 0);
		lblTips = (TextView) findViewById(R.id.lblTips);
		View footer = LayoutInflater.from(this).inflate(R.layout.more, null);
		TextView lblFooter = (TextView) footer.findViewById(R.id.lblFooter);
		lblFooter.setText(R.string.card_more);
		// The footer sits inside the list, but paging is triggered by a click on its label.
		getListView().addFooterView(footer, null, true);
		lblFooter.setOnClickListener(this);
	}
	
	private void getData(){
		// A null result is retried once after 500 ms, with the worker thread sleeping in between.
		CallResult callResult = query.getAreaComment(areaId, curPage, 10);
		if(callResult == null){
			try {
				Thread.sleep(500);
				callResult = query.getAreaComment(areaId, curPage, 10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// 获取数据
		if (callResult == null) {
			// After a second null nothing is appended, so an empty list falls back to this tip in
			// showResult.
			tipsInfo = getResources().getText(R.string.info_tipsSaveFailure).toString();
		} else {
			List<UserComment> temp = new ArrayList<UserComment>();
			if (callResult.isSuccess()) {
				// On failure temp stays empty, so the posted append adds nothing and only the
				// reason is kept.
				pageTotal = callResult.getPagetotal();
				temp = (List<UserComment>) callResult.getData();
			} else {
				tipsInfo = callResult.getReason();
			}
			
			// This runs on the worker thread while the UI reads the same list, so the rows are
			// appended on the UI thread, ahead of the message that shows them.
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
			// Each DEFAULT load builds a new adapter over the same list object.
			createList();
		}
	}
    
	private void createList(){
    	try {
			adapter = new SeeCommentListAdapter(this, getListData(), getListView(), listenerLike);
			setListAdapter(adapter);
		} catch (Exception e) {   
			Log.d(TAG, "Failed to create lists!");
			e.printStackTrace();
		}
    }
	
	/**
	 * Scrolls to the first row of the page just loaded: for curPage 3 that is index 20, selected
	 * only if the list holds more than 20 rows. Without an adapter nothing happens.
	 */
	private void updateList(){
		if(adapter != null){
			adapter.notifyDataSetChanged();
			int cur = (curPage - 1) * 10;
			if(getListData().size() > cur){
				setSelection(cur);
			}
		}
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PAGING:
				updateList();
				break;
			case LIKE:				
				showLikeResult();
				break;
			default:
				showResult();
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	private class GetDataTask extends AsyncTask<String, Void, Void> {

		/**
		 * Each task instance gets its own dialog, since every click or resume creates a new task.
		 */
		ProgressDialog dialog = new ProgressDialog(AreaSeeCommentActivity.this);

		@Override
		protected Void doInBackground(String... params) {
			if (params != null && params.length > 0) {
				int type = Integer.valueOf(params[0]);
				switch (type) {
				case PAGING:
					getData();
					break;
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
			if (actionType == LIKE){
				infoId = R.string.info_loading_tips;
			}
			dialog.setMessage(getResources().getText(infoId));
			dialog.show();
		}
	}
    
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lblFooter:
			// The Integer.MAX_VALUE check keeps curPage++ from overflowing.
			if (curPage < pageTotal && curPage < Integer.MAX_VALUE) {
				curPage++;
				actionType = PAGING;
				new GetDataTask().execute(String.valueOf(PAGING));
			} else {
				UIHelper.showTip(this, R.string.info_lastPageTips);
			}
			break;
		default:
			break;
		}
	}
	
	View.OnClickListener listenerLike = new View.OnClickListener() {
		public void onClick(View v) {
			
			if (MyApplication.hasLogin(AreaSeeCommentActivity.this)){
				actionType = LIKE;
				
				// Each like button's tag holds its row position as text.
				int position = Integer.valueOf(v.getTag().toString());
				AreaSeeCommentActivity.this.position = position;
				// Taken from the adapter at click time; addLike reads this field later on the
				// worker thread.
				comment = adapter.getItem(position);
				new GetDataTask().execute(String.valueOf(LIKE));
			}
			else{
				UIHelper.showTip(AreaSeeCommentActivity.this,
						R.string.add_yearn_tip);
			}
		}
	};
	
	private void addLike(){
		
		if(comment != null){
			int commentId = comment.getComment_id();
			CallResult callResult = queryLike.mostComment(commentId);
			// A call that returns null is a failure; no earlier like's result carries over.
			likeSuccess = false;
			likeResult = getResources().getText(R.string.info_tipsSaveFailure).toString();
			
			//获取结果
			if (callResult != null){
				if(callResult.isSuccess()){
					likeSuccess = true;
				}else{
					likeSuccess = false;
				}
				
				// The server's reason replaces the failure text whether or not the call succeeded.
				likeResult = callResult.getReason();
			}
		}
	}
	
	private void showLikeResult(){
		
		if(likeSuccess){
			if(comment == null){
				return;
			}
			
			//更新本地状态，显示最新数据
			comment.setComment(true);
			// Updates the local copy instead of reloading: the like count rises by one, e.g. 4 to
			// 5, and the same object goes back at its index before the adapter refreshes.
			comment.setLike_cnt(comment.getLike_cnt() + 1);
			getListData().remove(position);
			getListData().add(position, comment);
			adapter.notifyDataSetChanged();
		}
		
		// The tip is shown for success and failure alike.
		UIHelper.showTip(this, likeResult);
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    
	    // 统计服务
		MobclickAgent.onResume(this);
		
		// Every resume clears the list and reloads from page 1.
		listComment.clear();
		// Resetting to page 1 means the next footer click asks for page 2.
		curPage = 1;
		if (lblTips != null) {
			lblTips.setVisibility(View.INVISIBLE);
		}
		new GetDataTask().execute(String.valueOf(DEFAULT));
	}
}
