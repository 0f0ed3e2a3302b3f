/*
 * Shows recommended routes from FastCardRoute page by page, with a footer that loads and appends
 * the next page. onCreate adds the footer and starts GetRemoteDataTask for page 1. The task's
 * background step runs loadSignedData, which fetches the page, records the page total and either
 * replaces or extends listRouteResult depending on isPage. It then posts to handler, whose
 * handleMessage rebuilds the adapter in createList on the main thread. A footer click goes through
 * setSignedPage, which either stops at the last page or advances currPage and starts another task.
 */
package com.torvomex.itravel.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.CardRouteAdapater;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.CardRoute;
import com.torvomex.itravel.service.FastCardRoute;
import com.torvomex.itravel.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class RecomTravelActivity extends ListActivity implements View.OnClickListener{
	
	private TextView lblTips;
	private ProgressBar proLoad; 
	/**
	 * Page count from the last successful query; setSignedPage compares currPage against it, and
	 * it stays 0 until one succeeds.
	 */
	private int total;
	private List<CardRoute> listRouteResult;//推荐行程数据
	private String tipsInfo;//查询出错提示语
	/**
	 * false only for the first load, which replaces the list; setSignedPage sets it true before
	 * later pages so loadSignedData appends instead.
	 */
	private boolean isPage;//是否需要分页
	private int currPage;//当前页码
	
	public RecomTravelActivity(){
		listRouteResult = new ArrayList<CardRoute>();
		isPage = false;
		currPage = 1;
	}
	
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
		setContentView(R.layout.recom_route);
		
		proLoad = (ProgressBar)findViewById(R.id.proRecomRouteLoad);
		proLoad.setVisibility(View.GONE);
		
		TextView txtRouteTitle = (TextView)findViewById(R.id.txtRecomRouteTitle);
		txtRouteTitle.setText(R.string.navigation_suggested_itineraries);
		
		lblTips = (TextView)findViewById(R.id.lblTips);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View footer = inflater.inflate(R.layout.more, null);
		TextView lblFooter = (TextView)footer.findViewById(R.id.lblFooter);
		lblFooter.setText(R.string.card_more);
		getListView().addFooterView(footer, null, true);
		lblFooter.setOnClickListener(this);
		new GetRemoteDataTask().execute("1",String.valueOf(currPage));
	}
	
	
	/**
	 * 读取推荐行程数据
	 * @param page 页码
	 */
	private void loadSignedData(int page){
		List<CardRoute> listRoute = new ArrayList<CardRoute>();
		FastCardRoute fastCardRoute = new FastCardRoute(this);
		// Requests the given page with 10 as the second argument, the same count createList uses
		// when placing the selection.
		CallResult cr = fastCardRoute.getCardRoute(page, 10);
		// A null result leaves the list untouched and only sets the failure text. A failed result
		// sets the reason and merges an empty list, so rows already shown stay.
		if(cr == null){
			tipsInfo = getResources().getText(R.string.info_tipsSaveFailure).toString();
		}else{
			if(cr.isSuccess()){
				listRoute = (List<CardRoute>)cr.getData();
				total = cr.getPagetotal();
			}else{
				tipsInfo = cr.getReason();
			}
			synchronized (listRouteResult) {
				if(isPage == false){
					// On the first load the returned list becomes the field itself, which can be
					// null when the call succeeds without data; createList and setSignedPage both
					// check for null.
					listRouteResult = listRoute;
				}else{
					listRouteResult.addAll(listRoute);
				}
			}
			
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The footer sits at the last position; clicks on it go to onClick through lblFooter, and
		// a click on the footer row itself is ignored here.
		if(position >= listRouteResult.size()){
			return;
		}
		CardRoute cardRoute = listRouteResult.get(position);
		Intent intent = new Intent(this,CardTravelDetailActivity.class);
		intent.putExtra("cardRoute", cardRoute);
		startActivity(intent);
		super.onListItemClick(l, v, position, id);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lblFooter:
			setSignedPage();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 设置分页
	 */
	private void setSignedPage(){
		// With total 3 and currPage 3 the last-page tip is shown; with currPage 2 the page becomes
		// 3 and a new task fetches it.
		if(listRouteResult == null || currPage >= total){
			UIHelper.showTip(getApplicationContext(), R.string.info_lastPageTips);
		}else{
			isPage = true;
			currPage = currPage +1;
			new GetRemoteDataTask().execute("1",String.valueOf(currPage));
		}
	}
	
	/**
	 * 填充数据
	 */
	private void createList(){
		try {
			List<CardRoute> list = getListData();
			if(list != null && list.size() > 0){
				getListView().setVisibility(View.VISIBLE);
				lblTips.setVisibility(View.GONE);
				ListAdapter listAdapter = new CardRouteAdapater(this, list, getListView());
				setListAdapter(listAdapter);
				
				// After a later page, the selection moves to the first of the last ten rows, so
				// with 30 rows it goes to position 20. On page 1 the list stays at the top.
				if(list.size() >= 10 && currPage != 1){
					this.setSelection(list.size() - 10);
				}
			}else{
				lblTips.setVisibility(View.VISIBLE);
				getListView().setVisibility(View.GONE);
				if(tipsInfo != null && !tipsInfo.equals("")){
					lblTips.setText(tipsInfo);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	 Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Created on the main thread with the activity, so createList runs there; msg.what
			// carries the first task parameter but is not read.
			createList();
			super.handleMessage(msg);
		}
	};
	
	private synchronized List<CardRoute> getListData(){
		return this.listRouteResult;
	}
	
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
		
		protected void onPostExecute(Void result){
			proLoad.setVisibility(View.GONE);	
		}
		
		protected void onPreExecute(){
			proLoad.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Void doInBackground(String... params) {
			if(params != null && params.length > 0){
				// params[0] becomes the message code and params[1] the page number; both must be
				// numeric strings, and both must be present.
				int type = Integer.valueOf(params[0]);
				int page = Integer.valueOf(params[1]);
					loadSignedData(page);
					handler.sendEmptyMessage(type);
			}
			return null;
		}
		
		
	}
}
