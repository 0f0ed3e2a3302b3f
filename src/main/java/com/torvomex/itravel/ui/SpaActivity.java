/*
 * Lists recommended areas of the "clthotspringarea" kind and opens the details tabs for a tapped
 * row. onCreate starts a single background load. loadData keeps the returned Areas in listData and
 * adds one SearchResult per Area to listSpa, in the same order. The handler then builds the
 * adapter or shows the reply's reason. Resuming does not reload.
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

public class SpaActivity extends ListActivity {
    private TextView lblTips;	
	private List<Area> listData;
	private ProgressBar proLoad;
	private List<SearchResult> listSpa = new ArrayList<SearchResult>();
	/**
	 * Kept after the load so createList can show its reason when no rows came back.
	 */
	private CallResult cr = null;

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// msg.what is ignored; every message rebuilds the list on the UI thread.
			createList();
			super.handleMessage(msg);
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.travel_area);
		proLoad = (ProgressBar) this.findViewById(R.id.proAreaLoad);
		proLoad.setVisibility(View.GONE);
		TextView txtTitle = (TextView) this.findViewById(R.id.txtCooAreaTitle);
		txtTitle.setText(R.string.navigation_spa);
		lblTips = (TextView) this.findViewById(R.id.lblTips);

		// The argument's value is unused; doInBackground only checks that one was passed.
		new GetRemoteDataTask().execute("1");
	}

	@SuppressWarnings("unchecked")
	private void loadData() {
		// Cleared first so a repeated load does not duplicate rows.
		listSpa.clear();
		cr = new FastRecomArea(this).getRecomArea("clthotspringarea");
		if (cr != null) {
			// Success means the result string equals "OK"; any other reply leaves listSpa empty.
			if (cr.getResult().equals("OK")) {
				listData = (List<Area>) cr.getData();
				if (listData != null && listData.size() > 0) {
					for (Area area : listData) {
						listSpa.add(new SearchResult(area));
					}
				}
			}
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
			if (params != null && params.length > 0) {
				loadData();
				handler.sendEmptyMessage(1);
			}
			return null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		MyApplication.update_avisit = 0;
		MyApplication.update_imp = 0;
		MyApplication.update_yearn = 0;
		MyApplication.update_raider = 0;

		Intent intent = new Intent(this, AreaDetailsTabActivity.class);
		// position indexes listData directly because listSpa was built from it one to one, in the
		// same order.
		Area area = listData.get(position);
		intent.putExtra("area", area);
		this.startActivity(intent);
		super.onListItemClick(l, v, position, id);
	}

	private void createList() {
		try {
			if (listSpa != null && listSpa.size() > 0) {
				this.getListView().setVisibility(View.VISIBLE);
				lblTips.setVisibility(View.GONE);
				ListAdapter adp = new SearchResultAdapter(this, listSpa, 
						getListView());
				setListAdapter(adp);

			} else {
				lblTips.setVisibility(View.VISIBLE);
				// With a null reply the tip keeps the layout's text; otherwise it shows the
				// reply's reason.
				if (cr != null)
					lblTips.setText(cr.getReason());
				this.getListView().setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
