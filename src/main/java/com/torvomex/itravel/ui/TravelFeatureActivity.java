/*
 * Lists travel-feature ads read from a locally cached file. onCreate starts GetTaskData, which
 * shows a progress dialog, loads the list from "advertisement.ser" on a background thread and
 * posts a message to handler. The handler's showResult runs on the main thread and either fills
 * the list through an AdImageAdapter or shows the tips label. Tapping an ad opens its URL in
 * WebActivity, and leaving with Back clears the ads' new marks when MyApplication flags an update.
 */
package com.torvomex.itravel.ui;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.AdImageAdapter;
import com.torvomex.itravel.entity.Ad;
import com.torvomex.itravel.tools.DataCache2LocalFileHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * View travel feature list
 * 
 */

public class TravelFeatureActivity extends ListActivity {
    private final static String TAG = "TravelFeatureActivity";	
	/**
	 * Replaced as a whole by getData on the worker thread; null or empty means there is nothing to
	 * show.
	 */
	private List<Ad> listAds = new ArrayList<Ad>();
	private AdImageAdapter adapter;
	private TextView lblTips;
	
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
		setContentView(R.layout.travel_feature_list);
		
		lblTips = (TextView)findViewById(R.id.lblTips);
		new GetTaskData().execute("1");
	}
	
    private void getData() {	        	
		listAds = (List<Ad>)DataCache2LocalFileHelper.
	              loadSerializedObject(this, "advertisement.ser");
    }
    
    /**
     * Built on the main thread, so showResult runs on the UI thread whatever message arrives.
     */
    Handler handler = new Handler() {
        @Override  
        public void handleMessage(Message msg) { 
        	showResult();
            super.handleMessage(msg);  
        }
    };
    
    private void showResult() {
		if (listAds == null || listAds.size() == 0) {
			lblTips.setVisibility(View.VISIBLE);
			this.getListView().setVisibility(View.GONE);
		} else {
			lblTips.setVisibility(View.GONE);
			this.getListView().setVisibility(View.VISIBLE);
			createList();
		}
    }
    
    private void createList() {
    	try {
	        adapter = new AdImageAdapter(this,listAds,this.getListView());
		    setListAdapter(adapter);
    	} catch(Exception e) {
    		Log.d(TAG, "Failed to create lists!");
    		e.printStackTrace();
    	}
    }

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	    super.onListItemClick(l,v,position,id);
		Ad ad = adapter.getItem(position);
		if (ad != null) {
		   Intent intent = new Intent(this,WebActivity.class);
	       intent.putExtra("url", ad.getUrl());
	       startActivity(intent);
		}
	}
	
	private class GetTaskData extends AsyncTask<String, Void, Void> {
		ProgressDialog dialog = new ProgressDialog(TravelFeatureActivity.this);
        @Override
		protected Void doInBackground(String... params) {
			// Loading needs at least one parameter, and onCreate passes "1".
			if (params != null && params.length > 0) {
				getData();
				handler.sendEmptyMessage(1);
			}
			return null;
		}
		@Override
        protected void onPostExecute(final Void unused) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			super.onPostExecute(unused);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(getResources().getText(R.string.retrieving_tip));
			dialog.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on Back with ads loaded and only when the update flag is 1: every ad is marked
		// not new, the list is written back to the same cache file, and the flag is reset to 0 so
		// the rewrite happens once.
		if (KeyEvent.KEYCODE_BACK == keyCode && listAds != null
				&& listAds.size() != 0) { 
			if (MyApplication.getUpdateFeature() == 1) {
				List<Ad> temp = new ArrayList<Ad>();
				for (Ad ad : listAds) {
					ad.setNew(false);
					temp.add(ad);
				}
				listAds.clear();
				listAds.addAll(temp);
				DataCache2LocalFileHelper.serialize2File(this, listAds,
						"advertisement.ser");
				MyApplication.setUpdateFeature(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}	 
	
}
