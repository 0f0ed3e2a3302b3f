/*
 * Shows the recently viewed places stored by RecentlyViewManager in an expandable list and opens
 * the details screen for a tapped entry. onCreate starts GetRemoteDataTask, which shows a progress
 * dialog, reads all records on a worker thread through loadData and posts to handler.
 * handleMessage runs createList on the main thread, which binds RecentlyRecordAdapter and expands
 * its first three groups, or shows the tip when nothing was stored.
 */
package com.torvomex.itravel.ui;

import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.RecentlyRecordAdapter;
import com.torvomex.itravel.db.RecentlyViewManager;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.RecentlyRecord;

import java.util.List;

/**
 * 最近访问的地点
 */
public class RecentlyRecordActivity extends ExpandableListActivity {
	
	private static final String TAG = "HistoryActivity";
	private ExpandableListView list;
	private ExpandableListAdapter adapter;
	private List<RecentlyRecord> listData;//展示数据
	private TextView txtTip;
	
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
		setContentView(R.layout.recently);
		
		
		list = getExpandableListView();
		txtTip = (TextView)findViewById(R.id.lblTips);
		new GetRemoteDataTask().execute(String.valueOf(1));
	}
	/**
	 * 读取数据
	 */
	private void loadData(){
		RecentlyViewManager rvm = new RecentlyViewManager(this);
		// Runs on the worker thread; createList reads listData later, after the handler message
		// reaches the main thread.
		listData = rvm.getAll_Recently();
	}
	
	/**
	 * 显示数据
	 */
	private void createList(){
		// Any exception thrown while binding or expanding is caught and logged, leaving both views
		// as they were.
		try {
			//显示数据
			if(listData != null && listData.size() > 0){
				list.setVisibility(View.VISIBLE);
				txtTip.setVisibility(View.GONE);
				
				adapter = new RecentlyRecordAdapter(this,listData,list);
				setListAdapter(adapter);
				getExpandableListView().expandGroup(0);
				getExpandableListView().expandGroup(1);
				getExpandableListView().expandGroup(2);
			}else{//无数据显示提示信息
				txtTip.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.v(TAG ,"create list error " + e.getMessage());
		}
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		Intent intent = new Intent(this,AreaDetailsTabActivity.class);
		// Only the id and name are copied into a new Area, so the details screen receives an Area
		// with just those two fields set.
		RecentlyRecord rr = (RecentlyRecord)adapter.getChild(groupPosition, childPosition);
		Area area = new Area();
		area.setArea_id(rr.getArea_id());
		area.setArea_name(rr.getArea_name());
		intent.putExtra("area", area);
		startActivity(intent);
		return super.onChildClick(parent, v, groupPosition, childPosition, id);
	}
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			createList();
			super.handleMessage(msg);
		}
	};
	
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
		/**
		 * Each task run has its own dialog: it is shown in onPreExecute and dismissed in
		 * onPostExecute only if it is still showing.
		 */
		private final ProgressDialog dialog = new ProgressDialog(RecentlyRecordActivity.this);
		protected void onPostExecute(Void result){
			if(dialog.isShowing()){
				dialog.dismiss();
			}	
		}
		
		protected void onPreExecute(){
			dialog.setMessage(getResources().getText(R.string.retrieving_tip));
			dialog.show();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			// Any non-empty parameter list triggers the load; the value passed from onCreate is
			// not read.
			if(params != null && params.length > 0){
				loadData();
				handler.sendEmptyMessage(1);
			}
			return null;
		}
	}

}
