/*
 * Shows areas near the current position, ten per page, with a distance slider, a "more" footer and
 * a button that opens the results on a map. Every fetch runs through GetRemoteDataTask. Its
 * command code (SEARCH, PROGRESS, PAGING, FROM_MAP) decides whether the position is re-read, and
 * loadData then queries FastAreaQuery and queues list updates on handler. The same code is then
 * sent to handler, which refreshes the adapter for paging and rebuilds the list otherwise.
 * listData feeds clicks and the map, listResult feeds the adapter, and both are kept in the same
 * order.
 */
package com.torvomex.itravel.ui;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.AreaAdapter;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.AreaPeripheral;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.GeoLocation;
import com.torvomex.itravel.map.MapLoader;
import com.torvomex.itravel.service.FastAreaQuery;
import com.torvomex.itravel.tools.GeoHelper;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.tools.service;
import com.torvomex.itravel.widget.DiscreteSeekBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 附近的景点
 */
public class NearbyAreaActivity extends ListActivity implements
		View.OnClickListener {
	private static final String TAG = "NearbyAreaActivity";

	// 全局变量
	private String tipsInfo;

	/**
	 * Search radius sent with each query and mirrored by the slider; a non-zero "distance" extra
	 * replaces the default.
	 */
	private int range = 20; // 默认距离范围
	private int page = 1; // 默认第一页开始
	/**
	 * lat and lng hold Integer.MAX_VALUE until initLocation sets them from the shared location
	 * plus the broadcast offsets.
	 */
	private double lat = Integer.MAX_VALUE; // 默认纬度
	private double lng = Integer.MAX_VALUE; // 默认经度
	/**
	 * isCheap is 1 only when the "menber" extra is 8, and is sent with every query.
	 */
	private int isCheap = 0; // 是否合作景点

	private TextView lblTips; // 提示区

	private List<AreaPeripheral> listResult; // 数据集合
	private List<Area> listData;
	private TextView txtAPAddress; // 标题区显示当前位置
	private String address; // 当前位置详细地址
	private AreaAdapter adapter; // 数据适配器

	private DiscreteSeekBar dsb; // 热区选择
	private GeoLocation loc; // 当前定位

	private Button btnMap; // 在地图上递签
	/**
	 * totalPage comes from the last successful response and caps paging in getDataByPage.
	 */
	private int totalPage; // 总页数

	private int isMenber;// 是否从合作景点模块进入

	private double cLat; // 当前纬度
	private double cLng; // 当前经度
	private BroadcastReceiver myreceiver; // 接收广播

	/**
	 * Set on a radius change; loadData consumes it by clearing both lists and forcing page 1.
	 */
	private boolean isChanged = false; // 距离是否改变
	/**
	 * Command codes passed as the task's first argument and reused as the handler's message what;
	 * PAGING refreshes the adapter, and the others rebuild it.
	 */
	private static final int SEARCH = 1;
	private static final int PROGRESS = 2;
	private static final int PAGING = 3;
	private static final int FROM_MAP = 4; // 地图卡片返回
	private int distance;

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

		setContentView(R.layout.area_nearby);
		Log.i(TAG, "Start NearByAreaActivity");

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.torvomex.itravel.ui.UpdatePoint");
		myreceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// Both extras default to 0, so a broadcast without them resets the offsets; they
				// take effect at the next initLocation.
				cLat = intent.getDoubleExtra("lat", 0);
				cLng = intent.getDoubleExtra("lng", 0);
				Log.i(TAG, "get value lat=" + cLat + ";   lng=" + cLng);
			}
		};
		this.registerReceiver(myreceiver, filter);// 注册广播

		distance = this.getIntent().getIntExtra("distance",0);
		listData = new ArrayList<Area>();
		listResult = new ArrayList<AreaPeripheral>();
		
		setCheap();
		btnMap = (Button) this.findViewById(R.id.btnMap);
		txtAPAddress = (TextView) this.findViewById(R.id.txtAPAddress);

		btnMap.setOnClickListener(this);
		lblTips = (TextView) this.findViewById(R.id.lblTips);

		View footer = LayoutInflater.from(this).inflate(R.layout.more, null);
		TextView lblFooter = (TextView) footer.findViewById(R.id.lblFooter);
		lblFooter.setText(R.string.card_more);
		getListView().addFooterView(footer, null, true);
		lblFooter.setOnClickListener(this);
		initSeekBar();
		
		if(distance != 0) { 
			isChanged = true;
			range = distance; 
			
			if(range !=20)
				dsb.setProgress(range);
			
			page=1;
			// FROM_MAP and SEARCH both re-read the location before querying; FROM_MAP also has
			// isChanged set, so the lists are cleared first.
			new GetRemoteDataTask().execute(String.valueOf(FROM_MAP),String.valueOf(page));
		}else {
			new GetRemoteDataTask().execute(String.valueOf(SEARCH),String.valueOf(page));
		}
	}

	/**
	 * 初始化当前位置信息 Lat,lng
	 */
	private void initLocation() {
		// Runs on the background thread and adds the broadcast offsets to the shared location; for
		// example, latitude 30.5 with cLat 0.01 queries 30.51.
		loc = service.myLocation;
		lat = loc.getLatitude() + cLat;
		lng = loc.getLongitude() + cLng;
		getCurrAddress();
	}

	/**
	 * 设置是否合作景点
	 */
	private void setCheap() {
		isMenber = getIntent().getIntExtra("menber", -1); // 来自合作景点
		// The value 8 marks entry from the cooperating-areas module, which switches the title text
		// and the isCheap filter.
		if (8 == isMenber) {
			TextView txtTitle = (TextView) this
					.findViewById(R.id.txtAreaTitle);
			txtTitle.setText(R.string.tag_nearby_coop);
			isCheap = 1;
		} else {
			isCheap = 0;
		}
	}

	/**
	 * 设置热区
	 */
	private void initSeekBar() {
		LinearLayout laySeekBar = (LinearLayout) this.findViewById(R.id.laySeekBar);
		laySeekBar.setVisibility(View.VISIBLE);
		dsb = (DiscreteSeekBar) findViewById(R.id.seekBar1);
		dsb.setVisibility(View.VISIBLE);
		dsb.setOnProgressChangedListener(new DiscreteSeekBar.OnProgressChangedListener() {
			
			@Override
			public void onProgress(DiscreteSeekBar seekBar, int progress) {
				// Starts a task only on an actual change; PROGRESS does not re-read the location,
				// and page 1 is fetched after the lists are cleared.
				if(progress != range) {
					isChanged = true;
					page = 1;
					
					range = progress;
					new GetRemoteDataTask().execute(String.valueOf(PROGRESS),String.valueOf(1));
				} 
			}
		});
	}

	/**
	 * 数据在后台执行
	 * 
	 * @param cPage
	 *            第几页
	 */
	private void loadData(int cPage) {
		CallResult ca;
		
		// Overrides the requested page with 1 after a radius change, even when the task carried a
		// later page.
		// The lists are cleared and filled on the UI thread, which reads them, ahead of the
		// message that shows them.
		if(isChanged) {
			handler.post(new Runnable() {
				public void run() {
					listData.clear();
					listResult.clear();
				}
			});
			cPage = 1;
			isChanged = false;
		}
		
		FastAreaQuery fastAreaQuery = new FastAreaQuery(this);
		// Requests ten rows per page, the same ten that updateList uses for its scroll offset.
		ca = fastAreaQuery.getNearByAreaQuery(lat, lng, range, isCheap, cPage,
				10);
		// A null result means the call failed; the lists keep their rows, and tipsInfo is shown
		// only if they are empty.
		if (ca == null) {
			tipsInfo = getResources().getText(R.string.info_tipsSaveFailure)
					.toString();
		} else {
			if (ca.isSuccess()) {
				List<Area> listTmp = new ArrayList<Area>();
				listTmp = (List<Area>) ca.getData();
				// The rows are appended on the UI thread through handler.post. This is queued
				// before the message doInBackground sends after this method returns, so the list
				// is filled before the handler redraws it.
				totalPage = ca.getPagetotal();

				if (listTmp != null && listTmp.size() > 0) {
					final List<Area> rows = listTmp;
					handler.post(new Runnable() {
						public void run() {
							for (Area area : rows) { 
								listData.add(area);
								listResult.add(new AreaPeripheral(area));
							}
						}
					});
				}
			} else
				tipsInfo = ca.getReason();
		}
	}

	/**
	 * Synchronized on the activity; it returns the same list instance the adapter holds.
	 */
	private synchronized List<AreaPeripheral> getListData() {
		return listResult;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Positions at or past listData's size belong to the footer row and are ignored.
		if (position >= listData.size())
			return;
		MyApplication.clearTemp();
		Intent intent = new Intent(this, AreaDetailsTabActivity.class);
		Area area = listData.get(position);
		intent.putExtra("area", area);
		startActivity(intent);
		super.onListItemClick(l, v, position, id);
	}

	private void getCurrAddress() {
		String addr = loc.getAddress();
		
		// Without an address on the location, it is looked up from lat and lng; either way,
		// message 12 then shows it in the title on the UI thread.
		if(addr == null) {
			address = GeoHelper.getAddressByLatLng(this, lat, lng);
		} else {
			if(lat != Integer.MAX_VALUE) {} ;
				address = addr.toString();
		}
		
		handler.sendEmptyMessage(12);
	}

	/**
	 * 更新界面显示区
	 */
	private void showResult() {
		// Empty results show the tips label, with tipsInfo only when it is set and non-empty.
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

	// 生成数据列表
	private void createList() {
		try {
			// A new adapter is bound on each full rebuild; paging reuses it through updateList.
			adapter = new AreaAdapter(this, listResult, getListView());
			setListAdapter(adapter);
		} catch (Exception e) {
			Log.v(TAG, "create list error " + e.getMessage());
			e.printStackTrace();
		}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case PAGING:
				updateList();
				break;
			case 12: {			
				txtAPAddress.setText(getResources().getText(R.string.tool_curr_position) + NearbyAreaActivity.this.address);
				break;
			}
			default: 
				showResult();
			}
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent;

		switch (v.getId()) {
		case R.id.btnMap:// 在地图上打签
{
// Passes at most the first 20 areas to the map; for example, 35 loaded rows send rows 0 to 19.
if (listResult != null && listResult.size() > 0) {
    List<Area> temp = new ArrayList<Area>();
    if(listData.size() > 20) {
    	for(int i=0; i< 20; i++) {
    		temp.add(listData.get(i));
    	}
    } else {
    	temp.addAll(listData);
    }
    
    // Coordinates go to the map as integer micro-degrees, so 30.51 becomes 30510000.
    int _lat = (int) (lat * 1E6);
    int _lng = (int) (lng * 1E6);
    String title = getResources().getText(R.string.tag_nearby).toString();
    String fmt = "%s?map_type=%d&guide_type=%d&lat=%d&lng=%d&title=%s&level=%d&showCurrent=%s&range=%d";
    
    // Builds a view URL on the map factory's scheme with map type 6, level 12, the entry code, the
    // title and the slider's current value.
    String url = String.format(fmt, MapLoader.getMapFactory(this.getApplicationContext()).getScheme(), 6, isMenber, _lat, _lng, title, 12, "true", dsb.getDiscreteProgress());
    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));				
    intent.putExtra("data", (Serializable) temp);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);		
}
break;
}
		case R.id.lblFooter:
			getDataByPage();
			break;
		}
	}
	
	private void updateList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			// 设置当前位置
		    int cur = (page-1) * 10;
		    if(getListData().size() > cur)
		    	setSelection(cur);
		}
	}

	// 获取下页信息
	private void getDataByPage() {
		// totalPage is 0 before any successful response, so paging is refused until one arrives.
		if (page >= totalPage || page == Integer.MAX_VALUE)
			UIHelper.showTip(this, R.string.info_lastPageTips);
		else {
			page++;
			new GetRemoteDataTask().execute(String.valueOf(PAGING),String.valueOf(page));
		}

	}

	@Override
	protected void onDestroy() {
		this.unregisterReceiver(myreceiver);
		super.onDestroy();
	}

	/**
	 * 在后台获取数据
	 */
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
		/**
		 * Each task creates its own dialog, shown before the fetch and dismissed after it.
		 */
		ProgressDialog dialog = new ProgressDialog(NearbyAreaActivity.this);

		@Override
		protected void onPostExecute(Void result) {
			if (dialog.isShowing())
				dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage(NearbyAreaActivity.this.getResources().getText(R.string.retrieving_tip));
			dialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			// Both parameters are required: the command code, then the page, each parsed as an
			// integer.
			if(params != null && params.length > 0) {
				int cmd = Integer.valueOf(params[0]);
				int cPage = Integer.valueOf(params[1]);
				
				switch(cmd) {
				case SEARCH: 
					initLocation();
				    break;
				case FROM_MAP:
					initLocation();
					break;
			}
				// Every command then loads the page and sends its code to handler.
				loadData(cPage);			
				handler.sendEmptyMessage(cmd);
			}
			
			return null;
		}

	}
}
