/*
 * Loads recommended areas in the background and shows them as a list; tapping a row opens that
 * area's details. GetRemoteDataTask calls loadData off the UI thread, which fills listData and the
 * parallel listNational, then sends a message to handler so createList binds the adapter on the UI
 * thread. Row positions index listData directly, so both lists must keep the same order and
 * length.
 */
package com.torvomex.itravel.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.SearchResultAdapter;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.SearchResult;
import com.torvomex.itravel.service.FastRecomArea;

import java.util.ArrayList;
import java.util.List;

public class NationalActivity extends ListActivity {
	private ProgressBar proLoad;
	private TextView lblTips;
	/**
	 * One SearchResult per Area in listData, in the same order; this is the list the adapter
	 * shows.
	 */
	private List<SearchResult> listNational = new ArrayList<SearchResult>();
	private List<Area> listData;
	/**
	 * Keeps the last call result so createList can show its reason when nothing was loaded.
	 */
	private CallResult cr = null;
	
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
		
		setContentView(R.layout.travel_area);
		
		proLoad=(ProgressBar)findViewById(R.id.proAreaLoad);
		proLoad.setVisibility(View.GONE);
		lblTips=(TextView)findViewById(R.id.lblTips);
		
		// Only the presence of an argument matters; doInBackground checks that one was passed, not
		// its value.
		new GetRemoteDataTask().execute("1");
	}
	
	/**
	 * Runs on the background thread. Rows are added only when the result is non-null and its
	 * result string is "OK"; otherwise both lists stay empty and createList takes the tips branch.
	 */
	private void loadData() {
		FastRecomArea fraTag = new FastRecomArea(this);
		cr = fraTag.getRecomArea("cltnationalarea");
		if (cr!=null && cr.getResult().equals("OK")) {
			listData = (List<Area>)cr.getData();
			
			if(listData!=null){
				for (Area area : listData) {
					listNational.add(new SearchResult(area));
				}
			}
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		// Resets four update counters on MyApplication before opening the details screen.
		MyApplication.update_avisit=0;
		MyApplication.update_imp=0;
		MyApplication.update_raider=0;
		MyApplication.update_yearn=0;
		
		Intent intent = new Intent(this,AreaDetailsTabActivity.class);
		// position maps onto listData because listNational was built from it in the same order.
		Area area = listData.get(position);
		intent.putExtra("area", area);
		startActivity(intent);
		super.onListItemClick(l, v, position, id);
	}
	
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message rebuilds the list, whatever its what value.
			createList();
			super.handleMessage(msg);
		}
	};
	
	private void createList() {
		try {
			// An empty list shows the tips label instead, with cr's reason when a call result
			// exists; with cr null the label keeps its layout text.
			if(listNational != null && listNational.size() > 0) {
				getListView().setVisibility(View.VISIBLE);		
				lblTips.setVisibility(View.GONE);
				ListAdapter adp = new SearchResultAdapter(this, listNational, getListView());
				setListAdapter(adp);		
			} else {
				lblTips.setVisibility(View.VISIBLE);
				if(cr != null) {
					lblTips.setText(cr.getReason());
				}
				getListView().setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			proLoad.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute() {
			proLoad.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(String... params) {
			// Without arguments nothing is loaded and no message is sent, so the list is never
			// built.
			if(params != null && params.length > 0) {
				loadData();
				handler.sendEmptyMessage(1);
			}
			
			return null;
		}
	}
}
