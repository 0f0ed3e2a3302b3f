/*
 * Lists nearby areas around the device's last known position, corrected by an offset received by
 * broadcast, and lets the user pick one to open AddSignActivity. GetRemoteDataTask does the work
 * off the UI thread: on the first load it resolves the position and address, then fetches one page
 * of areas and sends a message whose `what` is the load type. The handler on the UI thread turns
 * those messages into UI updates. Message 12 shows the address, DEFAULT builds the list, and
 * PAGING refreshes it after the footer asks for the next page.
 */
package com.torvomex.itravel.ui;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.SignSelectAdapter;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.GeoLocation;
import com.torvomex.itravel.service.FastAreaQuery;
import com.torvomex.itravel.tools.GeoHelper;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.tools.service;

import java.util.ArrayList;
import java.util.List;

public class SelectSignPointActivity  extends ListActivity  implements OnClickListener{
	private static final String TAG = "SelectSignPointActivity";
	private CallResult cr = null;
	/**
	 * Set by loadData on the worker thread and shown by showResult when no rows are loaded.
	 */
	private String tipsInfo = "";

	private int page = 1;
	/**
	 * Comes from the server's page total; getDataByPage stops paging once page reaches it.
	 */
	private int totalPage = 0;
	private TextView lblTips;
	private List<Area> listArea;
	private SignSelectAdapter adapter = null;

	private TextView myLoc;
	/**
	 * Integer.MAX_VALUE marks "no position yet"; loadData, validateLocation and getCurrAddress all
	 * test for it.
	 */
	private double lat =Integer.MAX_VALUE;
	private double lng = Integer.MAX_VALUE;
	private static final int DEFAULT = 1;
	private static final int PAGING = 2;
	private String address = "";
	
	private BroadcastReceiver myreceiver;
	/**
	 * Offsets added to the service position; they stay 0 until an UpdatePoint broadcast arrives.
	 */
	private double cLat; 
	private double cLng;
	private GeoLocation loc;
	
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

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_sign_point);
		Log.i(TAG, "Start SelectSignPointActivity");
		listArea = new ArrayList<Area>();
		lblTips = (TextView) findViewById(R.id.lblTips);
		myLoc = (TextView) findViewById(R.id.txtAPAddress);
		myLoc.setText(R.string.data_no_locate);

		IntentFilter   filter   =   new   IntentFilter(); 
		filter.addAction("com.torvomex.itravel.ui.UpdatePoint");    
		myreceiver = new BroadcastReceiver(){ 
		    public   void   onReceive(Context   context,   Intent   intent) {               
		         cLat   =   intent.getDoubleExtra("lat",0);
		         cLng   =   intent.getDoubleExtra("lng",0);
		         Log.i(TAG,"get value lat="+cLat+";   lng="+cLng);
		    }  
		};
		registerReceiver(myreceiver,filter);
		
		addFoot();

		// The first load uses type DEFAULT, so the task resolves the location before it fetches
		// page 1.
		new GetRemoteDataTask().execute(new String[] { String.valueOf(DEFAULT), String.valueOf(page) });
	}
 
	private void addFoot(){
		View footer = LayoutInflater.from(this).inflate(R.layout.more,null);
		TextView lblFooter = (TextView) footer.findViewById(R.id.lblFooter);
		lblFooter.setText(R.string.card_more);
		getListView().addFooterView(footer, null, true);
		lblFooter.setOnClickListener(this);
	}

	/**
	 * 初始化当前位置信息
	 */ 
	private void initLocation() { 
		loc	= service.myLocation;
		// For example, a base latitude of 30.5 with a cLat of 0.01 gives 30.51.
		lat = loc.getLatitude()+cLat;
		lng = loc.getLongitude()+cLng;
		
		getCurrAddress();
	}
 
	private void loadData(int curPage) {
		// If initLocation threw before assigning, the sentinel is still in place and only the "no
		// location" tip is set.
		if (lat != Integer.MAX_VALUE && lng != Integer.MAX_VALUE) {
			FastAreaQuery areaQuery = new FastAreaQuery(this); 
			cr = areaQuery.getNearByAreaQuery(lat, lng,3,0,curPage,10);

			if (cr == null) {
				tipsInfo = getResources().getText(R.string.info_tipsSaveFailure).toString();
			} else {
				List<Area> list = new ArrayList<Area>();
				if (cr.isSuccess()) {
					list = (List<Area>) cr.getData();

					totalPage = cr.getPagetotal();
					// An empty page returns without posting, so listArea is unchanged and the tip
					// explains why.
					if (list == null || list.size() == 0) {
						tipsInfo = getString(R.string.area_not_found);
						return ;
					}
				} else {
					// On failure `list` stays empty, so the post below adds nothing and the reason
					// becomes the tip.
					tipsInfo = cr.getReason();
				}

				// The page is appended on the UI thread, which reads listArea, ahead of the
				// message that shows it.
				final List<Area> rows = list;
				handler.post(new Runnable() {
					public void run() {
						listArea.addAll(rows);
					}
				});

			}
		} else {
			tipsInfo = getString(R.string.data_no_locate);
		}
	}

	private synchronized List<Area> getListData() {
		return listArea;
	}

	//显示结果
	private void showResult() {
		
		if (getListData() == null || getListData().size() == 0) {
			lblTips.setVisibility(View.VISIBLE);
			getListView().setVisibility(View.GONE);
			if (tipsInfo != null && !tipsInfo.equals(""))
				lblTips.setText(tipsInfo);
		} else {
			lblTips.setVisibility(View.GONE);
			getListView().setVisibility(View.VISIBLE);
			createList();
		}
	}

	private void createList() {
		try {
			adapter = new SignSelectAdapter(this, listArea,getListView());
			setListAdapter(adapter);
		} catch (Exception exc) {
			Log.v(TAG, "create list error " + exc.getMessage());
			exc.printStackTrace();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The footer row sits at index size(), so tapping it here is ignored; the footer's own
		// click listener handles it.
		if (position >= getListData().size())
			return;
		// No selection is possible until getCurrAddress has produced a non-blank address.
		if (!StringHelper.isBlank(address)) {
			if (myreceiver != null) {
				// Once a point is chosen, later offset broadcasts are no longer received, and the
				// receiver is only unregistered once.
				unregisterReceiver(myreceiver);
				myreceiver = null;
			}
			
			Intent intent = new Intent(SelectSignPointActivity.this, AddSignActivity.class);
			Area area = getListData().get(position);
						
			// validateLocation returns false when the area is acceptable.
			if (!validateLocation(area)) {
				BasicTravelPoint btp = new BasicTravelPoint(area);
				intent.putExtra("object", btp);
				// 游玩的目的地标记
				intent.putExtra("avisitType", 3);
				startActivity(intent);

				super.onListItemClick(l, v, position, id);
			}
		}
	}

	/**
	 * 验证当前位置//获取到的地址必须在半径 3 公里以内
	 */
	private boolean validateLocation(Area area) {
		// The result is inverted: true means reject, after a tip has been shown. A null area is
		// rejected silently.
		boolean bln = true;
		if (area == null) {
			return bln;
		}
		if (lat == Integer.MAX_VALUE || lng == Integer.MAX_VALUE) {
			UIHelper.showTip(this, this.getString(R.string.data_no_locate));
		} else {
			// Area coordinates are stored times 1E6, so 30510000 becomes 30.51 before the distance
			// is computed.
			double dtc = Math.abs(GeoHelper.caclDistance(area.getLatitudeE6() / 1E6, lat, area.getLongitudeE6() / 1E6,lng));
			if (dtc > 3000) {
				UIHelper.showTip(this, this.getString(R.string.tag_distance));
			} else {
				bln = false;
			}
		}

		return bln;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lblFooter:
			getDataByPage();
			break;
		}
	}

	private void updateList(){
		if(adapter != null){
			adapter.notifyDataSetChanged();
			// After page 2 loads, cur is 10, so the view scrolls to the first row of the new page
			// if it exists.
			int cur = (page - 1) * 10;
			if(getListData().size() > cur)
				setSelection(cur);
		}
	}
	
	/**
	 * 获取分页数据
	 */
	private void getDataByPage() {
		   // For example, with totalPage 3 and page 3 the tip is shown. The MAX_VALUE check keeps
		   // page++ from overflowing.
		   if(page>=totalPage||page==Integer.MAX_VALUE){  
			   UIHelper.showTip(this, R.string.info_lastPageTips);
			   return ;
		   }
		   
		   // PAGING skips initLocation, so later pages reuse the coordinates resolved on the first
		   // load.
		   page++;	
	       new GetRemoteDataTask().execute(new String[]{String.valueOf(PAGING),String.valueOf(page)});	
		
	}
	
	private void getCurrAddress() { 
		String  addr  =loc.getAddress();   
		// Without a stored address, one is looked up from lat and lng on this worker thread.
		if (addr==null)
			address = GeoHelper.getAddressByLatLng(this,lat,lng);
		
		else if (lat != Integer.MAX_VALUE && lng != Integer.MAX_VALUE) { 
			address =addr.toString();
		}
		
		// Runs on the worker thread, so the label is updated through the handler.
		handler.sendEmptyMessage(12);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Created with the activity, so its messages and posted runnables run on the UI thread in the
	 * order they were queued.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 12:
				myLoc.setText(getResources().getText(R.string.tool_curr_position) + address);
				break;
			case PAGING:
				updateList();
				break;
			// Reached by DEFAULT (1).
			default:
				showResult();
			}
		}
	};
	
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
		/**
		 * Shown before the background work and dismissed after it.
		 */
		ProgressDialog dialog = new ProgressDialog(SelectSignPointActivity.this);

		protected void onPostExecute(Void result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		protected void onPreExecute() {
			dialog.setMessage(getResources().getText(R.string.retrieving_tip));
			dialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			if (params != null && params.length > 0) {
				// params[0] is the load type (DEFAULT or PAGING) and params[1] is the page number,
				// both as strings.
				int type = Integer.valueOf(params[0]);
				int curPage = Integer.valueOf(params[1]);
				switch (type) {
				case DEFAULT:
					try {
						// A failure here is only logged; loadData then sees the sentinel
						// coordinates.
						initLocation();
					} catch (Exception exc) {
						exc.printStackTrace();
					}
					break;
				case PAGING:

					break;
				}
				// Sent after loadData's post, so the handler sees the appended rows when it
				// handles this type.
				loadData(curPage);
				handler.sendEmptyMessage(type);
			}
			return null;
		}
	}
	

}
