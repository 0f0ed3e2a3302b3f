/*
 * Shows a paged list of areas that match a search term, fetched from FastContractAreaList ten at a
 * time. onCreate takes the first term from the launching intent and starts a GetRemoteDataTask.
 * The search button, the keyboard enter action and the footer label also start tasks. Each task
 * runs loadData on a background thread, which replaces or extends listArea according to isPage,
 * then messages handler so createList rebuilds the adapter on the UI thread. currPage, total and
 * isPage are shared by these steps and are set before each task starts.
 */
package com.torvomex.itravel.ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.AreaOrderAdapter;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.service.FastContractAreaList;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.widget.OnEnterListener;
import com.torvomex.itravel.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

public class FastOrderActivity extends ListActivity implements View.OnClickListener
{
	private SearchView searchView;
	private AutoCompleteTextView txtSearch;
	private FastContractAreaList query;
	private List<Area> listArea = new ArrayList<Area>();
	private TextView lblTips;
	private String tipsInfo;
	private String searchVal;
	private int currPage = 1;
	/**
	 * Page count reported by the last successful result; setSignedPage compares currPage against
	 * it.
	 */
	private int total;
	/**
	 * True while loading a further page, so loadData appends to listArea; false means a new search
	 * replaces it.
	 */
	private boolean isPage = false;
	private ProgressBar proFOload;
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.card_fast_order);
		query = new FastContractAreaList(this);
		
		proFOload = (ProgressBar)this.findViewById(R.id.proFOload);
		proFOload.setVisibility(View.GONE);
		
		searchView = (SearchView)findViewById(R.id.searchViewFO);
		searchView.getBtnSearch().setOnClickListener(listenerSearch);
		
		txtSearch = searchView.getTxtSearch();
		searchView.setOnEnterListener(new OnEnterListener() {
			
			@Override
			public void onDone() {
				// Sends the enter key through the same empty-input check and reset as the search
				// button.
				listenerSearch.onClick(searchView);
				
			}
		});
		searchVal = this.getIntent().getStringExtra("searchVal");
		txtSearch.setText(searchVal);
		
		View footer = LayoutInflater.from(this).inflate(R.layout.more, null);
		TextView lblFooter = (TextView)footer.findViewById(R.id.lblFooter);
		lblFooter.setText(R.string.card_more);
		lblFooter.setOnClickListener(this);
		// Footer clicks reach this activity's onClick, which loads the next page.
		this.getListView().addFooterView(footer, null, true);		
			
		lblTips = (TextView)this.findViewById(R.id.lblTips);
		
		new GetRemoteDataTask().execute(new String[]{"0",searchVal});
	}

	View.OnClickListener listenerSearch = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			searchVal = txtSearch.getText().toString();	
			if(searchVal == null || searchVal.trim().equals("")){
				AlertDialog tips = new AlertDialog.Builder(FastOrderActivity.this).setTitle(R.string.dialog_title)
				.setMessage(R.string.card_inputTips)
				.setPositiveButton(R.string.dialog_confirm,
					new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog,
											  int which) {}
				}).show();
				return;
			}
			// A new search resets paging so the result replaces the list, starting again from page
			// one.
			isPage = false;
			currPage = 1;
			new GetRemoteDataTask().execute(new String[]{"0",searchVal});
		}
	};
	
	private void loadData(String searchVal) {
		CallResult result = null;
		List<Area> list = new ArrayList<Area>();

		// Requests page currPage with ten rows per page; createList's scroll step assumes the same
		// size.
		result = query.getContractArea(searchVal,"","",currPage,10);
				
		if (result == null) {	
			tipsInfo = this.getResources().getText(R.string.info_tipsSaveFailure).toString();
			// Undoes the increment made by setSignedPage, so the next tap asks for the same page
			// again.
			if(isPage) currPage--;
		}else {
			if (result.isSuccess()) {							
				list = (List<Area>) result.getData();				
				total = result.getPagetotal();				
			}				
			else {
				tipsInfo = result.getReason();
				if(isPage) currPage--;
			}
			
			// When the result is unsuccessful, list is still the empty new list. A fresh search
			// then leaves listArea empty and createList shows tipsInfo, while paging appends
			// nothing.
			synchronized(listArea){
				if(isPage){
					listArea.addAll(list);
				}
				else{
					listArea = list;
				}
			}
		}
	}
	
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread because the handler was created there during field
			// initialisation, so views can be touched here.
			createList();
			super.handleMessage(msg);
		}
		
	};

	private synchronized List<Area> getListData(){
		return this.listArea;
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this,
				AreaDetailsTabActivity.class);
		intent.putExtra("sign", 0);
		Area area = (Area)listArea.get(position);
		intent.putExtra("area", area);
		this.startActivity(intent);
		
		super.onListItemClick(l, v, position, id);
	}

	private void createList() {	
		ListAdapter adapter = null;		
		try {			
			List<Area> list = getListData();
			 if(list != null && list.size() > 0) {				
				getListView().setVisibility(View.VISIBLE);				
				lblTips.setVisibility(View.GONE);					
				adapter = new AreaOrderAdapter(this, list,										
						this.getListView(),listenerBuyArea);				
				this.setListAdapter(adapter);	
				// After a later page is appended, scrolls to the row ten from the end. For
				// example, with 20 rows after page two, selection 10 is the first row of that
				// page.
				if(list.size() >= 10 && this.currPage != 1)
					this.setSelection(list.size() - 10);
			 	}
			 else {	
				 lblTips.setVisibility(View.VISIBLE);		
				 getListView().setVisibility(View.GONE);				
				 if (tipsInfo != null && !tipsInfo.equals("")) {						
					 lblTips.setText(tipsInfo);
				}
			}
		}
		catch (Exception e) {			
			e.printStackTrace();
		}
	}
	
	View.OnClickListener listenerBuyArea = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The buy button's tag carries the area id as text, parsed here to an int.
			int areaId = Integer.valueOf(v.getTag().toString());
			Intent intent = new Intent(getApplicationContext(), OrderWebActivity.class);
			intent.putExtra("id", areaId);
			startActivity(intent);
		}
	}; 
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.lblFooter:             
			setSignedPage();
			break;                
		default:                        
			break;                
		}
	}
	
	private void setSignedPage() {
		// For example, with currPage 3 and total 3 no request is made and the last-page tip is
		// shown instead.
		if (listArea!= null && currPage < total) {
			isPage = true;
			currPage++;
			new GetRemoteDataTask().execute(new String[]{"0",searchVal});
			
        } else {
        	UIHelper.showTip(getApplicationContext(), R.string.info_lastPageTips);        	
        }
	}
	
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {		
		@Override
		protected void onPostExecute(Void result) {
			// Only hides the spinner; the list itself is refreshed by the handler message sent
			// from doInBackground.
			proFOload.setVisibility(View.GONE);
		}
		
		@Override
		protected void onPreExecute() {
			proFOload.setVisibility(View.VISIBLE);
		}
		
		
		@Override
		protected Void doInBackground(String... params) {
			if(params!=null && params.length>0)
			{
				// Only the second element, the search term, is read; the first is ignored.
				String searchVal = params[1];
				loadData(searchVal);
				handler.sendEmptyMessage(0);								
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}

	
}
