/*
 * Lists the cities of one province and opens CityAreaListActivity for the one tapped. The province
 * id and title come from intent extras. GetRemoteDataTask fetches the cities in the background
 * into listCity, then messages the handler. The handler's showResult runs on the UI thread and
 * shows either a tip or a list whose adapter wraps listCity directly. A tapped city is passed on
 * with its id, the province id and a name prefixed with the province's short name from
 * DistrictHelper.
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
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.ProvinceCityAdapter;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.ProvinceCities;
import com.torvomex.itravel.entity.SpinnerItem;
import com.torvomex.itravel.service.FastProvinceCities;
import com.torvomex.itravel.tools.DistrictHelper;

import java.util.ArrayList;
import java.util.List;

public class ProvinceCityActivity extends ListActivity {

	private final static String TAG = "ProvinceCityActivity";
	private TextView txtTip;
	private ProvinceCityAdapter adapter;
	/**
	 * Created once in onCreate and never replaced; loadData adds to it and the adapter reads the
	 * same object, so list positions match its indices.
	 */
	private List<ProvinceCities> listCity;
	private String provinceName;
	/**
	 * 0 when the "province_id" extra is missing, and passed unchanged to the service and the next
	 * activity.
	 */
	private int provinceId;
	private final static int DEFAULT = 1;
	private CallResult cr = null;
	/**
	 * Empty by default and set only on failure, so a successful but empty fetch shows the layout's
	 * own tip text.
	 */
	private String tipsInfo = "";
	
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
		
		this.setContentView(R.layout.province_city_list);
		listCity = new ArrayList<ProvinceCities>();
		provinceId = this.getIntent().getIntExtra("province_id", 0);
		this.provinceName = this.getIntent().getStringExtra("name");
		
		this.init();
		// DEFAULT is both the task parameter and the handler code that triggers showResult.
		new GetRemoteDataTask().execute(String.valueOf(DEFAULT));
    }
	
	/**
	 * set initial values for UI components
	 */
	private void init() {
		TextView txtTitle = (TextView)this.findViewById(R.id.txtTitle);
		txtTitle.setText(this.provinceName);
		
		txtTip = (TextView)this.findViewById(R.id.lblTips);
	}
	
	/**
	 * load city data of the province
	 */
	private void loadData() {
	    FastProvinceCities fc = new FastProvinceCities(this);
	    // A null result shows the save-failure text; a result that reports failure shows the
	    // reason it carries.
	    cr = fc.getCities(this.provinceId);
	    if(cr == null) {
	    	this.tipsInfo = this.getResources().getText(R.string.info_tipsSaveFailure).toString();
	    } else {
	        List<ProvinceCities> list = new ArrayList<ProvinceCities>();
	        if(cr.isSuccess()) {
	    	    list = (List<ProvinceCities>)cr.getData();
    		    if(list != null && list.size() > 0) {
				    // Rows are added while holding listCity's lock, so the add does not overlap
				    // other code that synchronizes on listCity.
				    synchronized(listCity) {
						listCity.addAll(list);
				    }
	    		}
	        } else {
	        	this.tipsInfo = cr.getReason();
	        }
	    }
	}
	
	/**
	 * synchronized get list data
	 * @return list data 
	 */
	private synchronized List<ProvinceCities> getListData() {
	    return listCity;
	}
	
	/**
	 * show result list to UI
	 */
	private void showResult() {
		if(this.getListData() == null || this.getListData().size() == 0) {
		    this.txtTip.setVisibility(View.VISIBLE);
		    this.getListView().setVisibility(View.GONE);
		    if(this.tipsInfo != null && !this.tipsInfo.equals("")) {
		        this.txtTip.setText(this.tipsInfo);
		    }
		    
		    return;
		} 
		// With rows present the tip is hidden and the list shown, and a new adapter is built over
		// the same list.
		this.txtTip.setVisibility(View.GONE);
		this.getListView().setVisibility(View.VISIBLE);
				    
		this.createList();
    }
	
	/**
	 * create list
	 */
	private void createList() {
	    try {
		    adapter = new ProvinceCityAdapter(this, this.getListData(), this.getListView());
		    this.setListAdapter(adapter);
	    } catch(Exception e) {
	    	Log.v(TAG, "create list error " + e.getMessage());
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * list item's click event handler
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	    super.onListItemClick(l, v, position, id);
	    // The position indexes listCity directly, which holds because no header rows are added to
	    // this list view.
	    ProvinceCities city = listCity.get(position);
	    Intent intent = new Intent(this, CityAreaListActivity.class);
		
	    List<SpinnerItem> listProvince = DistrictHelper.proviceList;
	    String name = city.getRegion_name();
	    // Every province entry whose key equals provinceId prepends its short name, e.g. short
	    // name "A" and city "B" give "AB"; with no match the city name is sent alone.
	    for(SpinnerItem item : listProvince) {
	    	if(item.getKey() == this.provinceId) {
	    		name = item.getShort_value() + name;
	    	}
	    }
	    
	    intent.putExtra("name", name);
	    intent.putExtra("province_id", this.provinceId);
	    // The next activity receives the display name, the province id and the city's region id.
	    intent.putExtra("city_id", city.getRegion_id());
	    this.startActivity(intent);
	}
	
	/**
     * get data in background
     *
     */
    private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
        /**
         * Created with the activity as context when the task object is built, and shown in
         * onPreExecute before the background fetch starts.
         */
        ProgressDialog dialog = new ProgressDialog(ProvinceCityActivity.this);

        @Override
    	protected void onPostExecute(Void result) {
            if (dialog.isShowing()) {
        		dialog.dismiss();
            }
    	}
    	
    	@Override
        protected void onPreExecute() {
        	dialog.setMessage(getResources().getText(R.string.retrieving_tip));
        	dialog.show();
        }

		@Override
		protected Void doInBackground(String... params) {
		    if(params != null && params.length > 0) {
			    // Only DEFAULT does work; any other code is still sent to the handler, which
			    // ignores it.
			    int type = Integer.valueOf(params[0]);
			    switch(type) {
			        case DEFAULT:
			            loadData();
			            break;
			    }
			    handler.sendEmptyMessage(type);
		    }
		
		    return null;
		}
    }
	
    /**
     * message handler
     */
	Handler handler = new Handler() {
	    // The field's Handler is built with the activity on the main thread, so showResult can
	    // change views here even though the message comes from doInBackground.
	    @Override
	    public void handleMessage(Message msg) {
		    super.handleMessage(msg);
		    switch(msg.what) {
		        case DEFAULT:
		        	showResult();
	    	    break;
		    }
	    }
	};
}
