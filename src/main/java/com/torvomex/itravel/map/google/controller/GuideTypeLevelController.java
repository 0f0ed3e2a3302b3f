/*
 * Lets the user pick an area type and a level, then searches for matching areas in the current
 * province and city and draws them on the map. Selecting a spinner entry stores both its key and
 * its position. The search button starts GetDataTask, which clears and refills the shared result
 * lists off the UI thread and then messages the handler to redraw the map. Incoming URI parameters
 * restore the previous spinner positions and region, and the same values are passed on when
 * switching to the list activity.
 */
package com.torvomex.itravel.map.google.controller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.AreaPeripheral;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.SpinnerItem;
import com.torvomex.itravel.service.FastDisAreaQuery;
import com.torvomex.itravel.tools.TypeHelper;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.ui.CityAreaListActivity;
import com.torvomex.itravel.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 依问题导览，发起请求，自己管理数据，添加到地图上
 *
 */
public class GuideTypeLevelController extends GuideMapController {

    private Spinner spType;
    private Spinner spLevel;
	private int typeId = 0;
    private int levelId = 0;
    private FastDisAreaQuery query;
    
    private int pageSize = 25;
    private List<AreaPeripheral> listPArea;

    private static final int SEARCH = 1;
    private int proId = -1;
    private int cityId = -1;

	private int typeIndex = -1;
	private int levelIndex = -1;
    
	/**
	 * A Handler built with no arguments uses the looper of the thread that constructs the
	 * controller, so showResult runs there rather than on the task's background thread. The
	 * message code is read but does not change what is done.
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
	 * Maps a level key to the level text sent to the query: keys 1 to 5 give that many letters "A"
	 * (3 gives "AAA"), 0 gives "0", and -1 gives an empty string; any other key makes getLevel
	 * return null.
	 */
	private static Map<Integer, String> mapLevel = new HashMap<Integer, String>();
	static
	{
		mapLevel.put(-1, "");
		mapLevel.put(0, "0");
		mapLevel.put(1, "A");
		mapLevel.put(2, "AA");
		mapLevel.put(3, "AAA");
		mapLevel.put(4, "AAAA");
		mapLevel.put(5, "AAAAA");
	}
	
    @Override
    public void init() {
    	
    	lastEventTime = 0;
    	
    	super.init();
    	
    	query = new FastDisAreaQuery(host);
    	listPArea = new ArrayList<AreaPeripheral>();
    	// Created only when it is still null after super.init(), so a list already set from the
    	// intent's "data" extra is kept.
    	if (listArea == null)
    		listArea = new ArrayList<Area>();
    }
    
  
    @Override
    public void extractParams(Uri uri){
        // With no URI given, the host intent's data is used; any scheme other than "itravel"
        // leaves every field unchanged.
        if(uri == null){
            uri = host.getIntent().getData();
        }
        if(uri != null){
            if("itravel".equals(uri.getScheme())){
                lat = getIntParamValue(uri, "lat");
                lng = getIntParamValue(uri, "lng");
                title = uri.getQueryParameter("title");
                level = getIntParamValue(uri, "level");
                
                typeIndex =  getIntParamValue(uri, "type_index");
                levelIndex = getIntParamValue(uri, "level_index");
                guideType = getIntParamValue(uri, "guide_type");
                cityId = getIntParamValue(uri, "city_id");
                proId = getIntParamValue(uri, "province_id");
                isShowCurrent = getBoolParamValue(uri, "showCurrent");
                
                // Replaces listArea with the intent's serializable "data" extra, which may be null
                // when no such extra exists.
                listArea = (List<Area>)host.getIntent().getSerializableExtra("data");
            }
        }
    }

    @Override
    protected void updateTitle() {
    	super.updateTitle();
    	
        // The type and level spinners reuse the province and city spinner views, so that row is
        // made visible here.
        LinearLayout layCities = (LinearLayout)host.findViewById(R.id.layCities);
        layCities.setVisibility(View.VISIBLE);
    	initTypeSelect();
    	initLevelSelect();
    	
        Button btnSearch = (Button)host.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(searchListener);
    }
    
    @Override
    protected void gotoDataListActivity() {
        Intent intent = new Intent(host, CityAreaListActivity.class);
        intent.putExtra("type_index", typeIndex);
        intent.putExtra("level_index", levelIndex);
        intent.putExtra("city_id", cityId);
        intent.putExtra("name", title);
        intent.putExtra("province_id", proId);
        host.startActivity(intent);
        // The map activity finishes, so the list activity takes its place instead of stacking on
        // top of it.
        host.finish();
    }
    
    private void initTypeSelect() {
		ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(host,
				android.R.layout.simple_spinner_item, TypeHelper.areaTypeList);
		adapter.setDropDownViewResource(R.layout.myspinner);

        spType = (Spinner)host.findViewById(R.id.spProvince);
		spType.setOnItemSelectedListener(listenerType);
		spType.setAdapter(adapter);
		// Restores the position from the URI; -1 keeps the adapter's default first entry.
		if (typeIndex != -1)
			spType.setSelection(typeIndex);
    }
    
    private void initLevelSelect() {
		ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<SpinnerItem>(host,
				android.R.layout.simple_spinner_item, TypeHelper.levelList);
		adapter.setDropDownViewResource(R.layout.myspinner);

        spLevel = (Spinner)host.findViewById(R.id.spCity);
		spLevel.setOnItemSelectedListener(listenerLevel);
		spLevel.setAdapter(adapter);
		if (levelIndex != -1)
			spLevel.setSelection(levelIndex);
    }
    
    AdapterView.OnItemSelectedListener listenerType = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			setTextViewCenter((TextView) arg1);
			// 类别
			typeId = ((SpinnerItem) spType.getSelectedItem()).getKey();
			
			// Kept so gotoDataListActivity can pass the same selection on and it can be restored
			// later.
			typeIndex = arg2;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};
	
	AdapterView.OnItemSelectedListener listenerLevel = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			setTextViewCenter((TextView) arg1);
			// 级别
			levelId = ((SpinnerItem) spLevel.getSelectedItem()).getKey();
			
			levelIndex = arg2;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};
	
	View.OnClickListener searchListener = new View.OnClickListener() {
		public void onClick(View v) {
			lastEventTime = 0;
			// Runs the search with message code SEARCH and page 1.
			new GetDataTask().execute(new String[]{String.valueOf(SEARCH), String.valueOf(1)});
		}
	};
	
    private boolean validateChoice() {
    	boolean flag = true;
        // A type key of -1 is treated as "nothing chosen": a tip is shown and false is returned.
        if(typeId == -1) {
        	flag = false;
        	UIHelper.showTip(host, R.string.choice_tip);
        	
        }
        return flag;
    }
    
    /**
     * Runs on GetDataTask's background thread. Always asks for page 1 with up to pageSize (25)
     * rows, whatever curPage is. An empty result returns early with both lists already cleared; a
     * null result or a failed call also leaves them empty. On success, each Area is wrapped in an
     * AreaPeripheral, and both lists are filled under the listPArea lock.
     */
    private void serachArea(int curPage) {
    	//送入query处理
		listPArea.clear();
		listArea.clear();
		CallResult cr = query.getDisSortAreaQuery(proId, cityId, getType(), getLevel(), 1, pageSize);
		if (cr != null) {
			List<AreaPeripheral> temp = new ArrayList<AreaPeripheral>();
			List<Area> listData = new ArrayList<Area>();
			if (cr.isSuccess()) {
				listData = (List<Area>) cr.getData();
				if (listData.size() == 0)
					return;
				for (final Area area : listData) {
					AreaPeripheral as = new AreaPeripheral(area);
					temp.add(as);
				}
			}
			synchronized (listPArea) {
				listPArea.addAll(temp);
				listArea.addAll(listData);
			}
		}
	}
    
    private String getType() {
    	return TypeHelper.getTypeById(typeId);
    }
    
    private String getLevel() {
    	return mapLevel.get(levelId);
    }
    
    /**
     * Synchronized on the controller instance.
     */
    private synchronized List<AreaPeripheral> getListData() {
		return listPArea;
	}
    
	private void showResult()
	{
		if (getListData() != null || getListData().size() > 0)
		{
			loadDataOnMap(false, false);
		}
	}
    
	/**
	 * Shows a progress dialog on the UI thread, runs the search in the background, then posts the
	 * message code from params[0] to the handler and dismisses the dialog when done.
	 */
	private class GetDataTask extends AsyncTask<String, Void, Void> {
		ProgressDialog dialog = new ProgressDialog(host);

		@Override
		protected Void doInBackground(String... params) {
			int type = Integer.valueOf(params[0]);
			int curPage = Integer.valueOf(params[1]);
			serachArea(curPage);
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
