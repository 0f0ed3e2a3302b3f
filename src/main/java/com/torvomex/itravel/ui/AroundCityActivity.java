/*
 * Lists cities near the device's last known position, ten per page, and opens AroundAreaActivity
 * for a tapped row. A GetRemoteDataTask does the network work in the background: its first run
 * reads service.myLocation, resolves an address and loads page 1, and later runs started from the
 * footer row load the next page. Results reach the UI thread through handler, whose message codes
 * match the task types (1 rebuilds the adapter, 2 refreshes it), plus 12 for the address label.
 * Rows build up in one shared list that the adapter reads.
 */
package com.torvomex.itravel.ui;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.AroundCityAdapter;
import com.torvomex.itravel.entity.AroundCity;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.GeoLocation;
import com.torvomex.itravel.service.FastAroundCity;
import com.torvomex.itravel.tools.GeoHelper;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.tools.service;

import java.util.ArrayList;
import java.util.List;

public class AroundCityActivity extends ListActivity implements View.OnClickListener {
	
	private static final String TAG = "AroundCityActivity";
	/**
	 * 1-based page number, advanced only by getDataByPage.
	 */
	private int page = 1;
	/**
	 * Stays 0 until a successful response, so until then the footer only shows the last-page tip.
	 */
	private int totalPage;
	/**
	 * 0x7fffffff marks lat and lng as not yet located; getCurrAddress tests for this marker.
	 */
	private double lat = 0x7fffffff;
	private double lng = 0x7fffffff;
	private GeoLocation loc;
	private TextView txtAPAddress;
	private String address ="";
	private TextView lblTips;
	private String tipsInfo;
	/**
	 * Read from the "menber" extra, -1 when absent; the value 7 switches the title and the
	 * adapter's menber flag, and is passed on to AroundAreaActivity.
	 */
	private int isMenmber;
	
	private AroundCityAdapter adapter;
	private List<AroundCity> list;
	
	/**
	 * Task types; each is also sent as the Message.what that handler switches on.
	 */
	private final static int DEFAULT = 1;
	private final static int PAGING = 2;
	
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
        setContentView(R.layout.aroundcity);
        
        isMenmber = getIntent().getIntExtra("menber", -1);
		list = new ArrayList<AroundCity>();
		
		TextView txtTitle = (TextView) this.findViewById(R.id.txtAreaTitle);
		if(isMenmber == 7){
			txtTitle.setText(R.string.tag_around_coop);
		}
		
		lblTips = (TextView) this.findViewById(R.id.lblTips);
		txtAPAddress = (TextView) this.findViewById(R.id.txtAPAddress);

		View footer = LayoutInflater.from(this).inflate(R.layout.more, null);
		TextView lblFooter =(TextView) footer.findViewById(R.id.lblFooter);
		lblFooter.setText(R.string.card_more);
		// The footer is attached before createList sets any adapter, which ListView requires on
		// older platform versions; as the last row it sits at position list.size().
		getListView().addFooterView(footer, null,true);
		lblFooter.setOnClickListener(this);
		
		
		// The first load takes the DEFAULT path with page 1.
		GetRemoteDataTask task = new GetRemoteDataTask();
		task.execute(String.valueOf(DEFAULT),String.valueOf(page));
    }
    
    
    /**
     * Must run before getCurrAddress and loadData, which both read loc, lat and lng.
     */
    private void initLocation(){
    	loc = service.myLocation;
    	lat = loc.getLatitude();
    	lng = loc.getLongitude();
    }
    
    private void loadData(int curPage){
    	FastAroundCity aroundCity = new FastAroundCity(this);
    	// Asks for page curPage with 10 rows per page; 250 is passed as it stands.
    	CallResult cr = aroundCity.getAroundCity(lat, lng, 250, curPage, 10);
    	
    	// A null result adds no rows, so showResult then shows the tip text instead of the list.
    	if(cr == null ){
    		tipsInfo = getResources().getText(R.string.info_tipsSaveFailure).toString();
    	}else{
    		List<AroundCity> alist = new ArrayList<AroundCity>();
    		if(cr.isSuccess()){
    			// totalPage is refreshed only on success; a failed page keeps the old value and
    			// leaves its reason in tipsInfo.
    			totalPage = cr.getPagetotal();
    			alist = (List<AroundCity>)cr.getData();
    		}else{
    			tipsInfo =  cr.getReason();
    		}
    		
    		// loadData runs on the background thread while the UI thread reads the same list
    		// through the adapter, so the rows are appended on the UI thread, ahead of the message
    		// that shows them.
    		final List<AroundCity> rows = alist;
    		handler.post(new Runnable() {
				public void run() {
					list.addAll(rows);
				}
			});
    	}
    	
    }
    
    private synchronized List<AroundCity> getListData(){
    	return this.list;
    }
    
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Rejects the footer row, whose position equals list.size().
		if (position >= list.size())
			return;
		// Rows do nothing until getCurrAddress has filled address, because the address is sent
		// with the row to AroundAreaActivity.
		if (!StringHelper.isBlank(address)){
			Intent intent = new Intent(AroundCityActivity.this,AroundAreaActivity.class);
			AroundCity aroundCity = list.get(position);
			if(aroundCity != null){
				intent.putExtra("aroundCity", aroundCity);
				intent.putExtra("address", address);
				intent.putExtra("menber", isMenmber);
				startActivity(intent);
				super.onListItemClick(l, v, position, id);
			}
		}
	}
	
	/**
	 * Uses loc's own address when it has one and lat and lng are not the 0x7fffffff marker, gives
	 * the data_no_locate text when they are, and looks the address up from lat and lng when loc
	 * has none. This runs on the background thread, so the label is set through message 12.
	 */
	private void getCurrAddress(){
		String addr = loc.getAddress();
		if(addr == null || TextUtils.isEmpty(addr)){
			address = GeoHelper.getAddressByLatLng(this, lat, lng);
		}else{
			if (lat != 0x7fffffff && lng != 0x7fffffff) {
				address = addr.toString();
			} else {
				address = getString(R.string.data_no_locate);
			}
		}
		
		handler.sendEmptyMessage(12);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what){
			case 1:
				showResult();
				break;
			case 2:
				updateList();
				break;
			case 12:
				txtAPAddress.setText(getResources().getText(R.string.tool_curr_position) + address);        
				break;
			default:
				showResult();
				break;
			}
			
		

			super.handleMessage(msg);
		}
	};
	
	/**
	 * An empty list shows lblTips, with tipsInfo if set and otherwise its current text, and hides
	 * the list; a non-empty one gets a new adapter.
	 */
	private void showResult(){
		if (getListData() == null || getListData().size() == 0) {
			lblTips.setVisibility(View.VISIBLE);
			getListView().setVisibility(View.GONE);
			if (tipsInfo != null && !tipsInfo.equals("")) {
				lblTips.setText(tipsInfo);
			}
		} else {
			lblTips.setVisibility(View.GONE);
			getListView().setVisibility(View.VISIBLE);
			createList();
		}
	}
	
	private void createList(){
		try{
			boolean menber = false;
			if(isMenmber == 7){
				menber = true;
			}
			adapter = new AroundCityAdapter(this,getListData(), getListView(), menber);
			setListAdapter(adapter);
		}catch(Exception e){
			e.printStackTrace();
			Log.v(TAG,"create list error " + e.getMessage());
		}
	}
	
	private void updateList(){
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			// Index of the first row of the page just loaded: for page 3 it is (3 - 1) * 10 = 20,
			// and the list jumps there only if it holds more than 20 rows.
			int cur = (page - 1) * 10;
			if (getListData().size() > cur) {
				setSelection(cur);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.lblFooter:
			getDataByPage();
			break;
		default:
			break;
			
		}
		
	}
	
	/**
	 * load the next page, or tell that the last page is reached
	 */
	private void getDataByPage() {
		// With totalPage 4, pages 2 to 4 can be requested; with totalPage still 0 this always
		// takes the tip branch.
		if (page < totalPage && page != 0x7fffffff) {
			page += 1;
			GetRemoteDataTask task = new GetRemoteDataTask();
			task.execute(String.valueOf( PAGING), String.valueOf(page));
		} else {
			UIHelper.showTip(this,R.string.info_lastPageTips);
		}
		
	}
	
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {

		/**
		 * A new dialog for each task, shown before the background work and dismissed after it.
		 */
		ProgressDialog dialog = new ProgressDialog(AroundCityActivity.this);
		
		@Override
		protected void onPostExecute(Void result) {
			if (dialog.isShowing()) {dialog.dismiss();}
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getResources().getText(R.string.retrieving_tip));
			dialog.show();		
		}

		@Override
		protected Void doInBackground(String... params) {
			// params[0] is the task type and params[1] the page number, both as strings.
			if (params != null && params.length > 0) {
				
				int type = Integer.valueOf(params[0]);
				int curPage = Integer.valueOf(params[1]);
				
				switch (type) {
				case DEFAULT:
					initLocation();
					getCurrAddress();
					loadData(curPage);
					break;
				case PAGING:
					loadData(curPage);
					break;
				default:
					break;
				}
				
				// Sent even for an unknown type, which handler's default case treats like DEFAULT.
				handler.sendEmptyMessage(type);

			}
			return null;
		}
	}
}
