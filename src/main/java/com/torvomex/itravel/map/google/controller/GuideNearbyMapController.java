/*
 * Lets the user pick a search radius on a seek bar and plots the nearby areas found within it on
 * the map. extractParams reads the centre, title, level, radius and guide type from an "itravel"
 * URI. Each move of the bar runs GetDataTask, which queries in the background, queues the list
 * updates on the UI thread and then sends the message whose handler redraws the map. listArea and
 * listPArea are shared between the query and the drawing code and are changed only inside
 * Runnables posted to the handler.
 */
package com.torvomex.itravel.map.google.controller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.maps.GeoPoint;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.AreaPeripheral;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.service.FastAreaQuery;
import com.torvomex.itravel.ui.NearbyAreaActivity;
import com.torvomex.itravel.ui.R;
import com.torvomex.itravel.widget.DiscreteSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边指南，导览、景点、合作，发起请求，自己管理数据，添加到地图上
 *
 */
public class GuideNearbyMapController extends GuideMapController {
	
	/**
	 * Bounds of the search radius, in the units the query takes; the slider value is clamped into
	 * 20..100.
	 */
	private static final int minDis = 20;
	private static final int maxDis = 100;

    private DiscreteSeekBar dsb;
    private int range = 0;
    private FastAreaQuery query;
    
    private int pageSize = 25;
    private List<AreaPeripheral> listPArea;
    
    private static final int SEARCH = 1;
    
	/**
	 * Ignores the message code: every message redraws the map from the current lists. It runs
	 * after the list updates posted earlier by the same task, because the queue keeps their order.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			showResult();
		}
	};
	
    /**
     * The bar is set up before the parent init, so its clamp uses whatever range holds at that
     * moment.
     */
    @Override
    public void init(){
    	
    	initSeekBar();
    	
    	super.init();
    	
    	query = new FastAreaQuery(host);
    	listPArea = new ArrayList<AreaPeripheral>();
    	// listArea may still be null if no "data" extra came with the intent, and serachArea needs
    	// a list to clear and fill.
    	if (listArea == null)
    		listArea = new ArrayList<Area>();
    }

    /**
     * An explicit uri wins; otherwise the activity's intent data is used. Only the "itravel"
     * scheme is parsed.
     */
    @Override
    public void extractParams(Uri uri){
        if(uri == null){
            uri = host.getIntent().getData();
        }
        if(uri != null){
            if("itravel".equals(uri.getScheme())){
                lat = getIntParamValue(uri, "lat");
                lng = getIntParamValue(uri, "lng");
                centerPoint = new GeoPoint(lat, lng);
                title = uri.getQueryParameter("title");
                level = getIntParamValue(uri, "level");
                range = getIntParamValue(uri, "range");
                guideType = getIntParamValue(uri, "guide_type");
                isShowCurrent = getBoolParamValue(uri, "showCurrent");
                
                listArea = (List<Area>)host.getIntent().getSerializableExtra("data");
            }
        }
    }
    
    @Override
    protected void updateTitle() {
    	super.updateTitle();
		
		LinearLayout laySeekBar = (LinearLayout)host.findViewById(R.id.laySeekBar);
		laySeekBar.setVisibility(View.VISIBLE);
    }
    
    /**
     * Passes the slider's current value, not the stored range, under the key "distance".
     */
    @Override
    protected void gotoDataListActivity() {
        Intent intent = new Intent(host, NearbyAreaActivity.class);
        intent.putExtra("distance", dsb.getDiscreteProgress());
        intent.putExtra("menber", guideType);
        host.startActivity(intent);
    }
    
    private void initSeekBar() {
    	dsb = (DiscreteSeekBar)host.findViewById(R.id.seekBar1);
    	
    	// Clamp example: 0 becomes 20 and 150 becomes 100.
    	if (range < minDis)
    		range = minDis;
    	else if (range > maxDis)
    		range = maxDis;
    	
    	// At the minimum the bar keeps its own starting position.
    	if (range != minDis)
    		dsb.setProgress(range);
    	
    	dsb.setOnProgressChangedListener(new com.torvomex.itravel.widget.DiscreteSeekBar.OnProgressChangedListener() {
			
			@Override
			public void onProgress(
					com.torvomex.itravel.widget.DiscreteSeekBar seekBar,
					int progress) {
				// Every change starts a new task, so dragging the bar can issue several queries.
				range = progress;
				new GetDataTask().execute(new String[]{String.valueOf(SEARCH), String.valueOf(range)});
			}
		});
    }
    
    private void serachArea() {
    	//送入query处理
		// The lists are cleared and filled on the UI thread, which reads them, ahead of the
		// message that shows them.
		handler.post(new Runnable() {
			public void run() {
				listPArea.clear();
				listArea.clear();
			}
		});
		CallResult cr = null;
		// Only guide types 4 and 8 query; any other type leaves cr null, so the lists stay
		// cleared.
		if (guideType == 4) {
			// lat and lng are integer microdegrees, as GeoPoint takes them; 39904200 / 1E6 gives
			// 39.9042 degrees.
			cr = query.getNearByAreaQuery(lat / 1E6, lng / 1E6, range, 0, 1, pageSize);
		}
		else if (guideType == 8) {
			cr = query.getNearByAreaCoopQuery(lat / 1E6, lng / 1E6, range, 1, pageSize);
		}
		if (cr != null) {
			List<AreaPeripheral> temp = new ArrayList<AreaPeripheral>();
			List<Area> listData = new ArrayList<Area>();
			if (cr.isSuccess()) {
				listData = (List<Area>) cr.getData();
				// An empty result returns after the clear is queued, so the redraw shows no areas.
				if (listData == null || listData.size() == 0)
					return;
				for (final Area area : listData) {
					AreaPeripheral as = new AreaPeripheral(area);
					temp.add(as);
				}
			}
			// On a failed call listData is still the empty list made above, so nothing is added.
			final List<Area> rows = listData;
			handler.post(new Runnable() {
				public void run() {
					listPArea.addAll(temp);
					listArea.addAll(rows);
				}
			});
		}
	}
    
    private synchronized List<AreaPeripheral> getListData() {
		return listPArea;
	}
    
	/**
	 * loadDataOnMap is reached whenever listPArea is not null, including when it is empty.
	 */
	private void showResult()
	{
		if (getListData() != null || getListData().size() > 0)
		{
			loadDataOnMap(false, false);
		}
	}
    
	/**
	 * Shows a progress dialog around one query and redraw request.
	 */
	private class GetDataTask extends AsyncTask<String, Void, Void> {
		ProgressDialog dialog = new ProgressDialog(host);

		@Override
		protected Void doInBackground(String... params) {
			// The first parameter becomes the message code sent to the handler once the query
			// returns.
			int type = Integer.valueOf(params[0]);
			serachArea();

			handler.sendEmptyMessage(type);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing())
				dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(host.getResources().getText(R.string.retrieving_tip));
			dialog.show();
		}
	}
    
}
