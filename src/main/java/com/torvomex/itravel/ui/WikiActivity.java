/*
 * Shows the parts of one wiki entry, chosen by the "id" extra and titled by "name", as an
 * expandable list with one group per part whose only child is that part's note. GetRemoteDataTask
 * runs getData on a background thread to fill listPart, listTitle and listContent, or tipsInfo on
 * failure, then signals handler. handleMessage calls showResult on the main thread, which shows
 * either the list through TrafficInfoAdapter or the tip label.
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
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Wiki;
import com.torvomex.itravel.entity.WikiPart;
import com.torvomex.itravel.service.FastWikiDetail;

import java.util.ArrayList;
import java.util.List;

public class WikiActivity extends ExpandableListActivity {
	private static final String TAG = "WikiActivity";
    private List<String> listTitle = new ArrayList<String>();
    /**
     * Kept parallel to listTitle: index i holds the one-item child list for group i.
     */
    private List<List<String>> listContent = new ArrayList<List<String>>();
    private int wikiId;
    private String tipsInfo;
    private List<WikiPart> listPart = new ArrayList<WikiPart>();
    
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
	
    /** 数据获取完成消息处理  **/
    Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		// 显示数据
    		showResult();
    	}
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.area_baike_info);
        
        TextView lblTitle = (TextView)findViewById(R.id.lblTitle);
        
        // Defaults to 0 when the extra is absent.
        wikiId = getIntent().getIntExtra("id", 0);
        
        // 设置标题
        String title = getIntent().getStringExtra("name");
        lblTitle.setText(title);
        
        // 获取数据
        new GetRemoteDataTask().execute("1");
    }
    
    private void getData(){
    	// 获得详细信息
    	FastWikiDetail query = new FastWikiDetail(this);
    	// Runs on the background thread; a null result sets a generic failure tip and a failed one
    	// copies its reason into tipsInfo.
    	CallResult callResult = query.getWikiDetail(wikiId);
    	if(callResult == null){
    		tipsInfo = getResources().getText(R.string.info_tipsSaveFailure).toString();
    	}else{
    		if(callResult.isSuccess()){
    			// 获得Wiki详细信息
    			Wiki wiki = (Wiki)callResult.getData();
    			if(wiki != null){
    				// Replaces the empty default list and may be null, which showResult treats
    				// like an empty one.
    				listPart = wiki.getPartList();
    				if(listPart == null || listPart.size() == 0){
    					
    				}else{
	    				for(WikiPart part:listPart){
    						List<String> listInfo = new ArrayList<String>();
	    					listInfo.add(part.getPart_note());
	    					listTitle.add(part.getPart_name());
    						listContent.add(listInfo);
	    				}
    				}
    			}
    		}else{
    			tipsInfo = callResult.getReason();
    		}
    	}
    }

    /** 显示结果 **/
    private void showResult(){
    	// 显示提示信息
		TextView lblTips = (TextView)findViewById(R.id.lblTips);
    	// With no parts, the list is hidden and the tip label shown, keeping the label's layout
    	// text unless tipsInfo is non-empty.
    	if(listPart == null || listPart.size() == 0){
    		lblTips.setVisibility(View.VISIBLE);
    		this.getExpandableListView().setVisibility(View.GONE);
    		if(tipsInfo != null && !tipsInfo.equals("")){
    			lblTips.setText(tipsInfo);
    		}
    	}else{
    		lblTips.setVisibility(View.GONE);
    		this.getExpandableListView().setVisibility(View.VISIBLE);
    		// 创建结果列表
    		createList();
    	}
    }
    
    /** 创建列表 **/
    private void createList(){
      	try{  	
	      	// 设置列表适配器并展开第一组
			ExpandableListAdapter adapter = new TrafficInfoAdapter(
							this,
	                       listTitle,listContent);
			setListAdapter(adapter);
	      	// Opening group 0 needs at least one group, which showResult ensures by calling this
	      	// only when parts exist; any failure is logged and the list stays as set.
	      	this.getExpandableListView().expandGroup(0);
	    }catch(Exception e){
	    	Log.d(TAG,"Failed to create lists!");
	    	e.printStackTrace();
	    }
    }
    
    /**
	 * 异步获取百科信息
	 *
	 */
    class GetRemoteDataTask extends AsyncTask<String, Void, Void> {

		ProgressDialog dialog = new ProgressDialog(WikiActivity.this);
		
		protected Void doInBackground(String... arg0) {
			if(arg0 != null && arg0.length > 0){
				// 获取数据
				getData();
	        	
				// Sent before doInBackground returns, so showResult is queued on the main thread
				// ahead of the dialog's dismissal.
				handler.sendEmptyMessage(1);
			}
			return null;
		}
		
		/** 回收Dialog **/
		protected void onPostExecute(Void result){
			// Dismisses only a dialog that is still showing.
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
		
		protected void onPreExecute(){
			dialog.setMessage(getResources().getText(R.string.retrieving_tip));
			dialog.show();
		}
	}
}
