/*
 * Shows how to reach one area as an expandable list, one group per traffic entry. onCreate starts
 * GetRemoteDataTask, which calls FastAreaTraffic on a worker thread and turns each AreaTraffic
 * into a group title (its wiki topic) with its note as the only child. It then signals the
 * Handler, and showResult shows either the list with the first group expanded or a tips label. A
 * progress dialog covers the fetch and is dismissed after it finishes or when the activity is
 * destroyed.
 */
package com.torvomex.itravel.ui;

import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.TrafficInfoAdapter;
import com.torvomex.itravel.entity.AreaTraffic;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.service.FastAreaTraffic;

import java.util.ArrayList;
import java.util.List;

/**
 * 如何到达 以列表的形式展示
 */
public class AreaGuideActivity extends ExpandableListActivity{
	private static final String TAG = "AreaGuideActivity";
	/**
	 * Read from the "id" extra, defaulting to 0 when absent.
	 */
	private int id;
	/** 返回结果提示信息*/
	private String tipsInfo;
	/**
	 * listTitle and listContent are parallel: entry i of listTitle is a group header, and
	 * listContent.get(i) holds its single child line.
	 */
	private List<String> listTitle = new ArrayList<String>();
	private List<List<String>> listContent = new ArrayList<List<String>>();
	/** 保存数据返回结果*/
	private List<AreaTraffic> listResult;
	/**
	 * Kept so onDestroy can reach the running task's dialog.
	 */
	private GetRemoteDataTask task;
	/** 获取数据完成后通知线程，进行数据显示**/
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	showResult();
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
	protected void onDestroy() {
		// Closes the progress dialog if the activity is destroyed while the fetch is still showing
		// it.
		if (task != null && task.dialog.isShowing()) {
			task.dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_baike_info);
		id = this.getIntent().getIntExtra("id", 0);
		String type = this.getIntent().getStringExtra("areaItemType");
		String title = this.getIntent().getStringExtra("name");
		
		TextView lblTitle = (TextView)this.findViewById(R.id.lblTitle);
		lblTitle.setText(title);
		
		task = new GetRemoteDataTask();
		// doInBackground ignores the first argument; the second carries the areaItemType extra,
		// which is null if the Intent lacks it.
		task.execute(String.valueOf(1),type);
	}
	
	 /**
	  * 获取交通信息
	  */
	 private void getData(String type){
		 // Runs on the worker thread and fills listResult, listTitle, listContent and tipsInfo,
		 // which showResult reads afterwards.
		 FastAreaTraffic trafficQuery = new FastAreaTraffic(this);
		 CallResult callResult= trafficQuery.getAreaTraffic(id,type);
		 // A null result gives the generic failure text; a success with an empty list leaves
		 // tipsInfo null, so the label keeps its layout text.
		 if(callResult==null){
			 tipsInfo = this.getResources().getText(R.string.info_tipsSaveFailure).toString();
		 }else if(callResult.isSuccess()){
			 listResult = (List<AreaTraffic>)callResult.getData();
			 if(listResult!=null&&listResult.size()!=0){
				 for(AreaTraffic areaTraffic:listResult){
					 List<String> listInfo = new ArrayList<String>();
					 listInfo.add(areaTraffic.getNote());
					 listTitle.add(areaTraffic.getWiki_topic());
					 listContent.add(listInfo);
				 }
			 }
		 }else{
			 tipsInfo = callResult.getReason();
		 }
	 }

    /**
     * 展示数据
     */
    private void showResult(){
   	 
    	TextView lblTips = (TextView)this.findViewById(R.id.lblTips);
    	// With no entries, the list is hidden and the label is rewritten only when tipsInfo holds
    	// text.
    	if(listResult==null||listResult.size()==0){
    		lblTips.setVisibility(View.VISIBLE);
    		this.getExpandableListView().setVisibility(View.GONE);
    		if(tipsInfo!=null&&!tipsInfo.equals("")){
    			lblTips.setText(tipsInfo);
    		}
    	}else{
    		lblTips.setVisibility(View.GONE);
    		this.getExpandableListView().setVisibility(View.VISIBLE);
    		createList();
    	}
   	   
    }
    
    private void createList(){
   	 try{
	       	ExpandableListAdapter adapter = new TrafficInfoAdapter(
	       			this,listTitle,listContent);
	       	this.setListAdapter(adapter);	      
	       	// Reached only with a non-empty listResult, and each entry added one group, so group 0
	       	// exists.
	       	this.getExpandableListView().expandGroup(0);
    	}catch (Exception e) {
    		Log.d(AreaGuideActivity.TAG, "Failed to create lists!");
    		e.printStackTrace();
    	}
    }
  
	 private class GetRemoteDataTask extends AsyncTask<String, Void , Void> {
         ProgressDialog dialog = new ProgressDialog(AreaGuideActivity.this);
         
         @Override
         protected Void doInBackground(String... params) {
 			 if(params!=null&&params.length>0){
 				// Needs at least two arguments; onCreate always passes two.
 				String type = params[1];
 				AreaGuideActivity.this.getData(type);
 				// The message code is ignored; any message makes the Handler call showResult.
 				handler.sendEmptyMessage(1);
 			 }
             return null;
         }
         
         @Override
         protected void onPostExecute(Void result) {
             if (dialog.isShowing()) {
                 dialog.dismiss();
             }
         }

         @Override
         protected void onPreExecute() {
             dialog.setMessage(AreaGuideActivity.this.getResources().getText(R.string.retrieving_tip));
             dialog.show();
         }
     }
}
