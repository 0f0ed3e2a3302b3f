/*
 * Lists card routes a page of ten at a time, with a clickable footer that loads the next page.
 * Each load runs in GetRemoteDataTask. Its doInBackground calls loadRaidersData, which fetches a
 * page through FastCardRoute and posts the rows onto the UI thread. It then sends a RAIDERS
 * message, and the handler rebuilds the adapter over every row gathered so far. currRaidersPage
 * and totalRaiders decide whether the footer fetches more, and tipsInfo holds the error text shown
 * when nothing is listed. Tapping a row opens CardTravelDetailActivity with that route.
 */
package com.torvomex.itravel.ui;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.CardRouteAdapater;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.CardRoute;
import com.torvomex.itravel.service.FastCardRoute;
import com.torvomex.itravel.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class CardRouteActivity extends ListActivity implements OnClickListener{
	private View footer;
	/**
	 * Starts at 1 and is raised only in setRaidersPage, just before the task for that page starts.
	 */
	private int currRaidersPage = 1;
	private TextView lblTips;
	private String tipsInfo;
	private static final int RAIDERS = 1;
	private List<CardRoute> listRouteResult = new ArrayList<CardRoute>(); 
	/**
	 * Page count from the last successful reply. It stays 0 until one arrives, so until then the
	 * footer only shows the last-page tip.
	 */
	private int totalRaiders;          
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
		setContentView(R.layout.card_route);	
		// The footer sits after all rows, so its list position equals listRouteResult.size();
		// onListItemClick returns early for that position.
		footer = LayoutInflater.from(this).inflate(R.layout.more, null);
		TextView lblFooter = (TextView)footer.findViewById(R.id.lblFooter);
		lblFooter.setText(R.string.card_more);
		this.getListView().addFooterView(footer, null, true);
		lblFooter.setOnClickListener(this);
		lblTips = (TextView)findViewById(R.id.lblTips);		
		// The task takes strings: the task type RAIDERS and the page number, which doInBackground
		// parses back to ints.
		new GetRemoteDataTask().execute(new String[]{String.valueOf(RAIDERS),String.valueOf(currRaidersPage)});
	}
	private void loadRaidersData(int page){
		List<CardRoute> listRoute = new ArrayList<CardRoute>();
		FastCardRoute faCardRoute=new FastCardRoute(this);
		// Runs on the task's background thread and asks for page `page` with 10 rows.
		// createRaidersList assumes that same page size when it scrolls.
		CallResult cr = faCardRoute.getCardRoute(page,10);			
		if(cr==null){			
			// On a null reply nothing is posted, but doInBackground still sends RAIDERS, so the
			// existing rows or the tip are redrawn.
			tipsInfo = this.getResources().getText(R.string.info_tipsSaveFailure).toString();
		}
		else{
			if(cr.isSuccess())
			{
				listRoute = (List<CardRoute>)cr.getData();
				totalRaiders = cr.getPagetotal();
			}
			else { tipsInfo = cr.getReason();}
			// Pages are appended, so listRouteResult holds every page loaded so far; a failed page
			// adds an empty list and leaves tipsInfo set. They are appended on the UI thread, which
			// reads the list, ahead of the message that shows them; a successful reply without a
			// list leaves listRoute null.
			final List<CardRoute> rows = listRoute;
			handler.post(new Runnable() {
				public void run() {
					if (rows != null)
						listRouteResult.addAll(rows);
				}
			});
		}
	}
	protected void onListItemClick(ListView l, View v, int position, long id) {        
		if (position >= listRouteResult.size())
			return;
		CardRoute cardRoute = listRouteResult.get(position);    
		Intent intent = new Intent(this, CardTravelDetailActivity.class);
		intent.putExtra("cardRoute", cardRoute);
		startActivity(intent);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lblFooter:
			setRaidersPage();
			break;
		}
	}
	/**
     * 点击列表底端，获取下一页记录
     */
    private void setRaidersPage(){
    	// With totalRaiders 3 and currRaidersPage 2, the page becomes 3 and page 3 is fetched; at
    	// page 3 only the last-page tip appears.
    	if(listRouteResult!=null&&currRaidersPage < totalRaiders){    		   		
    		currRaidersPage ++;
    		new GetRemoteDataTask().execute(new String[]{String.valueOf(RAIDERS),String.valueOf(currRaidersPage)});
    	}
    	else{
    		UIHelper.showTip(CardRouteActivity.this, R.string.info_lastPageTips);
    	}
    }
    
    /**
	 *创建路线列表显示
	 */
	private void createRaidersList() {		
		try{
			// This is the same list object as listRouteResult, so the new adapter covers all pages
			// loaded so far.
			final List<CardRoute> list = getRaidersListData();
			if(list!=null&&list.size()>0){				
				this.getListView().setVisibility(View.VISIBLE);
				lblTips.setVisibility(View.GONE);
				CardRouteAdapater listAdapter = new CardRouteAdapater(this, list, getListView());                     
                this.setListAdapter(listAdapter);
                // After a later page loads, the selection moves to ten rows before the end. With
                // two full pages (20 rows) it selects position 10, the first row of page 2.
                if(list.size()>=10&&currRaidersPage!=1){
                    this.setSelection(list.size()-10); 
                }             
			}
			else{                   
				lblTips.setVisibility(View.VISIBLE);
				this.getListView().setVisibility(View.GONE);
				// If the list is empty and no failure set tipsInfo, lblTips keeps the text it
				// already had.
				if(tipsInfo!=null&&!tipsInfo.equals("")){
					lblTips.setText(tipsInfo);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}		
	}
	/**
	 * 返回列表数据
	 */
	private synchronized List<CardRoute> getRaidersListData(){
    	return listRouteResult;
    }
    
    private class GetRemoteDataTask extends AsyncTask<String, Void, Void>
	{
		/**
		 * Each task gets its own dialog. onPreExecute shows it on the UI thread and onPostExecute
		 * closes it after the background work ends.
		 */
		ProgressDialog dialog = new ProgressDialog(CardRouteActivity.this);   	  
		protected void onPostExecute(Void result)
		{
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
		
		protected void onPreExecute()
		{
			dialog.setMessage(CardRouteActivity.this.getResources().getText(R.string.splash_getdata_tip));
			dialog.show();
		}
		
		protected Void doInBackground(String... params)
		{
			if(params!=null&&params.length>0){
				int type = Integer.valueOf(params[0]);
				int page = Integer.valueOf(params[1]);
				switch (type) {
					case RAIDERS:
					{
						loadRaidersData(page);
						// Sent whether or not the load succeeded, so createRaidersList can show
						// either the rows or the tip.
						handler.sendEmptyMessage(type);
						break;
					} 
					default:	break;
				}					
			}			
			return null;
		}
	}
    
    //异步线程处理UI更改
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler()
    {
    	// Runs on the UI thread that created the handler, which createRaidersList needs because it
    	// changes views and the adapter.
    	public void handleMessage(Message msg)
    	{
    		switch (msg.what) {
			case RAIDERS:
				createRaidersList(); break;	
			default:
				break;
			}
		      super.handleMessage(msg);
    	}
    };
}
