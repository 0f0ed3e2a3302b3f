/*
 * Loads Mark entries from FastQueryRecreation for the travel point passed in the intent. It lets
 * the user open a listed user's profile and, when logged in, start writing a new entry. onCreate
 * reads the BasicTravelPoint and type extras, fills the title and count, then starts
 * GetRemoteDataTask. Its background step calls loadRaiders, which stores rows in listAvisit and
 * any error text in info, then posts to handler; handleMessage calls createList on the main thread
 * to bind the list or show the tip. Item clicks fetch the user through FastUserInfo on a separate
 * AsyncTask.
 */
package com.torvomex.itravel.ui;

import android.app.ListActivity;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.AVisitListAdapter;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Mark;
import com.torvomex.itravel.entity.User;
import com.torvomex.itravel.service.FastQueryRecreation;
import com.torvomex.itravel.service.FastUserInfo;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class RaidersListActivity extends ListActivity implements View.OnClickListener{
	
	private static final String TAG = "RaidersListActivity";
	
	/**
	 * Rows behind the list; loadRaiders swaps in a new reference rather than changing the list in
	 * place, and getListData reads that reference.
	 */
	private List<Mark> listAvisit = new ArrayList<Mark>();;//景点到访数据
	private TextView txtNum;
	private ProgressBar proLoad;
	private TextView lblTips;
	
	private BasicTravelPoint btp;
	/**
	 * info is the error text shown when no rows load; type comes from the intent extra and is
	 * passed to the query unchanged.
	 */
	private String info,type;
	private int id;//景点、路线的ID
	private FastUserInfo userQuery;
	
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
		setContentView(R.layout.raiders_list);
		
		Intent intent = getIntent();
		btp = (BasicTravelPoint)intent.getSerializableExtra("object");
		type = intent.getStringExtra("type");
		userQuery = new FastUserInfo(this);
		Button btnAdd = (Button)findViewById(R.id.btnAdd);
		btnAdd.setOnClickListener(this);
		txtNum = (TextView)findViewById(R.id.txtNum);
		TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
		proLoad = (ProgressBar)findViewById(R.id.proLoad);
		lblTips = (TextView)findViewById(R.id.lblTips); 
		
		if(btp != null){
			id = btp.getId();
			txtTitle.setText(StringHelper.cut(btp.getName(),14));
			// The count shown is the point's stored number plus MyApplication.update_raider, so
			// "12" plus 1 gives 13. Integer.valueOf throws NumberFormatException if the stored
			// value is not numeric.
			int raidersNum = Integer.valueOf(btp.getAriderNum()) + MyApplication.update_raider;
			txtNum.setText(String.format(getResources().getText(R.string.visit_lblRaiders).toString(), raidersNum));
		}
		//加载攻略评论数据
		new GetRemoteDataTask().execute("1");		
	}
	
	/**
	 * 加载数据
	 */
	private void loadRaiders(){
		// Runs on the AsyncTask worker thread, so the list the screen shows is not cleared here;
		// the field is reset to a new empty list instead.
		listAvisit = new ArrayList<Mark>();
		FastQueryRecreation faRecreation = new FastQueryRecreation(this);
		CallResult callResult = faRecreation.getQueryRecreation(id, "G", type, 1, 100);
		List<Mark> listMark = null;
		List<Mark> temp = new ArrayList<Mark>();
		// There are three outcomes. No result sets the generic failure text and leaves the list
		// empty. A failed result stores its reason and installs the empty temp list. A successful
		// non-empty result installs a copy of the returned rows.
		if(callResult == null){
			info = getResources().getText(R.string.info_tipsSaveFailure).toString();
		}else{
			if(callResult.isSuccess()){
				listMark = (List<Mark>)callResult.getData();
				if(listMark == null || listMark.size() ==0){
					// An empty successful result returns before the list is replaced, so it stays
					// empty as reset above and info is left unchanged.
					return;
				}else{
					for(Mark mark : listMark){
						temp.add(mark);
					}
				}
			}else{
				info = callResult.getReason();
			}
			synchronized (this.listAvisit) {
				listAvisit = temp;
			}	
		}
		
	}
	/**
	 * Returns the current list reference; the adapter built from it in createList holds that same
	 * list.
	 */
	private synchronized List<Mark> getListData(){
		return this.listAvisit;
	}
	
	/**
	 * 点击查询用户详细信息
	 */
	@Override
	protected void onListItemClick(final ListView l, final View v, final int position, final long id) {
		// The row is read on the main thread at click time; mark is captured so the background
		// lookup can use its subs_id.
		final Mark mark = getListData().get(position);
		// Makes the user lookup on a worker thread and handles the result on the UI thread.
		new AsyncTask<Void, Void, CallResult>() {
			@Override
			protected CallResult doInBackground(Void... params) {
				return userQuery.getUserInfo(mark.getSubs_id());
			}

			@Override
			protected void onPostExecute(CallResult callResult) {
				// A null result shows the generic failure tip and skips the superclass call. Any
				// other result runs the superclass handler after the profile screen starts or the
				// reason is shown.
				if(callResult == null){
					UIHelper.showTip(RaidersListActivity.this, R.string.info_tipsSaveFailure);
				}else{
					if(callResult.isSuccess()){
						User user = (User)callResult.getData();
						Intent intent = new Intent(RaidersListActivity.this, FriendsInfoActivity.class);
						intent.putExtra("friendfansObj", user);
						startActivity(intent);
					}else{
						UIHelper.showTip(RaidersListActivity.this, callResult.getReason());
					}
					RaidersListActivity.super.onListItemClick(l, v, position, id);
				}
			}
		}.execute();
	}


	/**
	 * 创建景点、路线的到访列表
	 */
	private void createList(){
		try {
			List<Mark> list = getListData();
			if(list != null && list.size() > 0){
				getListView().setVisibility(View.VISIBLE);
				lblTips.setVisibility(View.GONE);
				// A new adapter is built on every call, so each load rebinds the whole list.
				ListAdapter listAdapter = new AVisitListAdapter(this, list, getListView(),3);
				setListAdapter(listAdapter);
			}else{
				// When info is null or empty, the label keeps its layout text.
				if(info != null && !info.equals("")){
					lblTips.setText(info);
				}
				lblTips.setVisibility(View.VISIBLE);
				getListView().setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.d("RaidersListActivity", e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * onPreExecute and onPostExecute run on the main thread and show and hide proLoad around the
	 * load; the list is built from the handler message, not from onPostExecute.
	 */
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
		protected void onPostExecute(Void result){
			proLoad.setVisibility(View.GONE);	
		}
		
		protected void onPreExecute(){
			proLoad.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Void doInBackground(String... params) {
			// Loads only when at least one parameter is passed; the value itself is not read.
			if(params != null && params.length > 0){
					loadRaiders();
					handler.sendEmptyMessage(1);
			}
			return null;
		}
		
		
	}
	
	/**
	 * Created during activity construction on the main thread, so handleMessage, and createList
	 * with it, run on that thread whatever message is sent.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			createList();
			super.handleMessage(msg);
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnAdd:
			
			// Opens the writer with actionType 1 and the same travel point, then finishes this
			// screen; a user who is not logged in only sees a tip.
			if(MyApplication.hasLogin(this)){
				Intent intent = new Intent(this,WriteRaidersActivity.class);
				intent.putExtra("actionType", 1);
				intent.putExtra("object", btp);
				startActivity(intent);
				this.finish();
			}else{
				UIHelper.showTip(this, R.string.add_yearn_tip);
			}
			break;

		default:
			break;
		}
	}
	
}
