/*
 * Shows areas near a point on the map and lets the user pick the search distance with a discrete
 * seek bar held between 20 and 100. extractParams reads the point, title, level, range and display
 * flag from an itravel URI, plus a serialized area list from the intent. Each seek bar change
 * stores the new range and starts a GetDataTask. Its background step runs serachArea, which posts
 * list updates to handler, and then sends handler a message whose handling calls showResult to
 * redraw the map. gotoDataListActivity switches to the list screen, carrying the current distance.
 */
package com.torvomex.itravel.map.mapabc.controller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.mapabc.mapapi.GeoPoint;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.AreaPeripheral;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.service.FastAreaQuery;
import com.torvomex.itravel.ui.NearbyAreaActivity;
import com.torvomex.itravel.ui.R;
import com.torvomex.itravel.widget.DiscreteSeekBar;

import java.util.ArrayList;
import java.util.List;

public class GuideNearbyMapController extends GuideMapController {
	
	private static final int SEARCH = 1;

	private DiscreteSeekBar dsb;
	
	private FastAreaQuery query;
	
	private List<AreaPeripheral> listPArea;
	
	/**
	 * Together with minDis below, this is the range that initSeekBar clamps the distance into
	 * before the distance reaches the seek bar.
	 */
	private static final int maxDis = 100;
	
	private static final int minDis = 20;
	
	private int range = 0;
	
	private int pageSize = 25;
	
	public void init(){
		super.lastEventTime = 0l;
		initSeekBar();
		super.init();
		query = new FastAreaQuery(host);
		listPArea = new ArrayList<AreaPeripheral>();
		// A list that extractParams already took from the intent extra is kept, and only a missing
		// one is replaced, so serachArea has lists to clear and fill.
		if(listArea == null){
			listArea = new ArrayList<Area>();
		}
	}
	
	public void extractParams(Uri uri) {
		if(uri == null){
			uri = host.getIntent().getData();
		}
		// A URI without the itravel scheme leaves every field as it was, listArea included.
		if(uri != null && "itravel".equals(uri.getScheme())){
			lat = this.getIntParamValue(uri, "lat");
			lng = this.getIntParamValue(uri, "lng");
			// lat and lng are integers scaled by a million, and serachArea divides them back, so
			// 39900000 becomes 39.9 degrees.
			centerPoint = new GeoPoint(lat, lng);
			title = uri.getQueryParameter("title");
			level = this.getIntParamValue(uri, "level");
			range = this.getIntParamValue(uri, "range");
			isShowCurrent = this.getBoolParamValue(uri, "showCurrent");
			listArea = (List<Area>)host.getIntent().getSerializableExtra("data");
		}
	}
	
	protected void updateTitle() {
		super.updateTitle();
		LinearLayout laySeekBar = (LinearLayout)host.findViewById(R.id.laySeekBar);
		laySeekBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected void gotoDataListActivity() {
		Intent intent = new Intent(host,NearbyAreaActivity.class);
		intent.putExtra("distance", dsb.getDiscreteProgress());
		intent.putExtra("menber", guideType);
		host.startActivity(intent);
		host.finish();
	}
	private void initSeekBar(){
		this.dsb = ((DiscreteSeekBar)host.findViewById(R.id.seekBar1));
		// For example, an unset range of 0 becomes 20, and 150 becomes 100.
		if(range < minDis){
			range = minDis;
		}
		else if(range > maxDis){
			range = maxDis;
		}
		// At the minimum, the bar is left at its own starting position.
		if(range != minDis){
			this.dsb.setProgress(range);
		}
		dsb.setOnProgressChangedListener(new DiscreteSeekBar.OnProgressChangedListener(){
			@Override
			public void onProgress(DiscreteSeekBar seekBar, int progress) {
				range = progress;
				// serachArea reads the distance from the range field set just above. The first
				// argument becomes the message code sent to handler.
				new GetDataTask().execute(new String[] { String.valueOf(SEARCH),String.valueOf(range)});
			}
			
		});
	}
	
	/**
	 * Runs on the background thread. Both lists are cleared first, so a failed or empty search
	 * leaves the map with nothing to show. They are cleared and filled on the UI thread, which
	 * reads them, ahead of the message that shows them.
	 */
	private void serachArea(){
		handler.post(new Runnable() {
			public void run() {
				listPArea.clear();
				listArea.clear();
			}
		});
		CallResult cr = null;
		 // Only guide types 4 and 8 run a query. Any other type leaves cr null, so the lists stay
		 // cleared.
		 if(guideType == 4){
			 cr = query.getNearByAreaQuery(lat / 1E06, lng / 1E06, range, 0, 1, pageSize);
		     }else if(guideType == 8){
		    	 cr = query.getNearByAreaCoopQuery(lat / 1E06, lng / 1E06, range, 1, pageSize);
		     }
		  if(cr != null){
			  List<AreaPeripheral> temp = new ArrayList<AreaPeripheral>();
			  List<Area> listData = new ArrayList<Area>();
			  if(cr.isSuccess()){
				  listData = (List<Area>) cr.getData();
				  // Returning here skips the fill post, so the map is redrawn from the cleared
				  // lists.
				  if (listData == null || listData.size() == 0)                                                                                                                     {
					  return;
				   }
				  
				   for (Area area : listData) {
					    AreaPeripheral as = new AreaPeripheral(area);
					    temp.add(as);
				   }
			  }
			  // The list is copied into a final variable so the posted runnable can use it. After
			  // a failed call it is still the empty list made above, so nothing is added.
			  final List<Area> rows = listData;
			  handler.post(new Runnable() {
				  public void run() {
					  listPArea.addAll(temp);
					  listArea.addAll(rows);
				  }
			  });
		     	
		 }
}

	private synchronized List<AreaPeripheral> getListData(){
		return this.listPArea;
	}
	
	private void showResult(){
		if(getListData() != null ||  getListData().size() > 0 ){
			  loadDataOnMap(this.getEnableSatellite(),true);
		}
	}
	
	/**
	 * The handler is created with no Looper argument, so it runs on the thread that builds the
	 * controller. Each message, whatever its code, just redraws the results.
	 */
	Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			final int what = msg.what;
			showResult();
		}
	};
	
	private class GetDataTask extends AsyncTask<String, Void, Void> {
		/**
		 * The dialog is shown before the search starts and dismissed once doInBackground has
		 * returned.
		 */
		ProgressDialog dialog = new ProgressDialog(host);

		@Override
		protected Void doInBackground(String... params) {
			final int type = Integer.valueOf(params[0]);
			serachArea();
			// This message is sent even when serachArea returned early, so the map is redrawn
			// after each search, empty or not.
			handler.sendEmptyMessage(type);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(host.getResources().getText(R.string.retrieving_tip));
			dialog.show();
		}
	}  


}
