/*
 * Lists popular scenic areas around the city passed in the "aroundCity" extra, ten per page, from
 * FastDisAreaQuery. onCreate starts GetRemoteDataTask with SEARCH and page 1; that path copies the
 * current location first and then loads the same way as PAGING. Loaded rows are posted to the UI
 * thread ahead of the handler's message. The handler builds the adapter after the first load and
 * refreshes it after later pages. Tapping a row opens that area's details, and the map button
 * sends up to 20 loaded areas and the stored location to a map view.
 */
package com.torvomex.itravel.ui;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.AreaAdapter;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.AreaPeripheral;
import com.torvomex.itravel.entity.AroundCity;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.GeoLocation;
import com.torvomex.itravel.map.MapLoader;
import com.torvomex.itravel.service.FastDisAreaQuery;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.tools.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 周边热门景区
 */
public class AroundAreaActivity extends ListActivity implements View.OnClickListener {

	private static final String TAG = "AroundAreaActivity";
	private static final int SEARCH = 1;
	private static final int PAGING = 2;
	
	private FastDisAreaQuery aroundArea;
	private AreaAdapter adapter;
	
	private TextView lblTips;
	private String tipsInfo;
	private List<AreaPeripheral> listResult;
	private List<Area> listData;
	/**
	 * Page last requested; getDataByPage increments it before starting a PAGING task.
	 */
	private int page = 1;
	private String address = "";
	
	private int totalPage;
	
	private Button btnMap;
	/**
	 * Hold Integer.MAX_VALUE until initLocation copies the location during the first load.
	 */
	private double lat = Integer.MAX_VALUE;
	private double lng = Integer.MAX_VALUE;
	private GeoLocation loc;
	private AroundCity curCity;

	/**
	 * Sent to the query as 1 only when the "menber" extra is 7, and as 0 otherwise; a missing
	 * extra gives -1 and so 0.
	 */
	private int isCheap = 0;
	private int isMenber;
	
	private TextView txtAPAddress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_around);

		aroundArea = new FastDisAreaQuery(this);
		listData = new ArrayList<Area>();
		listResult = new ArrayList<AreaPeripheral>();

		curCity = (AroundCity) getIntent().getSerializableExtra("aroundCity");
		address = getIntent().getStringExtra("address");

		setCheap();

		TextView txtTitle = (TextView) this.findViewById(R.id.txtAreaTitle);
		txtTitle.setText(curCity.getRegion_name());
		btnMap = (Button) this.findViewById(R.id.btnMap);
		btnMap.setOnClickListener(this);
		lblTips = (TextView) this.findViewById(R.id.lblTips);
		txtAPAddress = (TextView)this.findViewById(R.id.txtAPAddress);
		txtAPAddress.setText(getResources().getText(R.string.tool_curr_position) + address);
		
		// 为列表视图添加底部视图
		View footer = LayoutInflater.from(this).inflate(R.layout.more, null);
		TextView lblFooter = (TextView)footer.findViewById(R.id.lblFooter);
		lblFooter.setText(R.string.card_more);
		this.getListView().addFooterView(footer, null, true);
		lblFooter.setOnClickListener(this);
		
		// The page goes in as a second string because doInBackground reads params[1] for every
		// action.
		new GetRemoteDataTask().execute(String.valueOf(SEARCH),String.valueOf(page));
	}

	private void initLocation(){
		// Runs on the background thread and reads whatever service.myLocation holds at that
		// moment.
		loc = service.myLocation;
		lat = loc.getLatitude();
		lng = loc.getLongitude();
	}
	
	private void setCheap(){
		isMenber = Integer
				.valueOf(getIntent().getIntExtra("menber", -1));
		if(7 == isMenber){
			isCheap = 1;
		}else{
			isCheap = 0;
		}
	}
	
	private void loadData(int curPage){
		// A null result only sets the failure tip. A success with no areas returns before posting
		// anything. Each area is wrapped in an AreaPeripheral for the adapter, and the raw Area is
		// kept for clicks and the map.
		CallResult cr = aroundArea.getDisAreaQuery(curCity.getParent_id(), curCity.getRegion_id(), isCheap,
				curPage, 10);
		if (cr == null) {
			tipsInfo = getResources().getText(R.string.info_tipsSaveFailure).toString();
		} else{
			List<AreaPeripheral> temp = new ArrayList<AreaPeripheral>();
			List<Area> list = new ArrayList<Area>();
			
			if(cr.isSuccess()){
				list = (List<Area>)cr.getData();
				totalPage = cr.getPagetotal();
				if (list == null || list.size() == 0)
					return;
				
				for(Area area : list){
					temp.add(new AreaPeripheral(area));
				}
			}else{
				tipsInfo = cr.getReason();
			}
			
			// listResult and listData grow together, one entry each per area. This keeps an
			// adapter position equal to a listData index. They are appended on the UI thread,
			// which reads them, ahead of the message that shows them.
			final List<Area> rows = list;
			handler.post(new Runnable() {
				public void run() {
					listResult.addAll(temp);
					listData.addAll(rows);
				}
			});
		}
	}
	
	private synchronized List<AreaPeripheral> getListData(){
		return listResult;
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Positions at or past the data size, such as the footer row, open nothing.
		if (position >= listData.size())
			return;
		MyApplication.clearTemp();
		Intent intent = new Intent(this, AreaDetailsTabActivity.class);
		Area area = listData.get(position);
		if (area != null) {
			intent.putExtra("area", area);
			this.startActivity(intent);
			super.onListItemClick(l, v, position, id);
		}
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PAGING:
				updateList();
				break;
			// SEARCH and any other code take the first-load path.
			default:
				showResult();
				break;
			}
		}
	};
	
	private void showResult(){
		if (getListData() != null && getListData().size() != 0) {
			lblTips.setVisibility(View.GONE);
			getListView().setVisibility(View.VISIBLE);
			createList();
		} else {
			lblTips.setVisibility(View.VISIBLE);
			this.getListView().setVisibility(View.GONE);
			if (tipsInfo != null && !"".equals(tipsInfo))
				lblTips.setText(tipsInfo);
		}
	}
	
	private void createList() {
		try {
			// The adapter wraps the listResult field itself, the list that later pages are
			// appended to.
			adapter = new AreaAdapter(this, getListData(),getListView());
			setListAdapter(adapter);
		} catch (Exception e) {
			Log.v(TAG, "create list error " + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMap:
			if(listResult != null && listResult.size() > 0){
				List<Area> list = new ArrayList<Area>();
				// Only the first 20 loaded areas go to the map; with 35 loaded, rows 0 to 19 are
				// sent.
				if(listData.size() > 20){
					for(int i = 0; i < 20; i++){
						list.add(listData.get(i));
					}
				}else{
					list.addAll(listData);
				}
				
				// Coordinates go in as integer millionths of a degree, so latitude 39.9 becomes
				// 39900000; the menber value is passed as guide_type.
				String url = String.format("%s?map_type=%d&guide_type=%d&lat=%d&lng=%d&title=%s&level=%d&showCurrent=%s",
						MapLoader.getMapFactory(getApplicationContext()).getScheme(),
						4,isMenber,(int)(lat * 1E6),(int)(lng * 1E6),curCity.getRegion_name(),
						14,"true");
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// ArrayList is Serializable, so the cast lets the list travel as an intent extra.
				intent.putExtra("data", (Serializable)list);
				this.startActivity(intent);
			}
			break;
		case R.id.lblFooter:
			getDataByPage();
			break;
		}
	}
	
	/**
	 * 更新列表
	 */
	private void updateList(){
		if(adapter != null){
			adapter.notifyDataSetChanged();
			// First row of the new page: page 2 gives 10, selected only if more than 10 rows are
			// loaded.
			int cur = (page - 1) * 10;
			if(getListData().size() > cur)
				this.setSelection(cur);
		}
	}
	
	/**
	 * 分页加载数据
	 */
	private void getDataByPage(){
		// After a failed first load, totalPage is 0 and any footer click shows the last-page tip;
		// the MAX_VALUE check keeps page from overflowing.
		if (page < totalPage && page != Integer.MAX_VALUE) {
			page += 1;
			new GetRemoteDataTask().execute(String.valueOf(PAGING),String.valueOf(page));
		}else{
			UIHelper.showTip(this, R.string.info_lastPageTips);
		}
	}
	
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
		ProgressDialog dialog = new ProgressDialog(AroundAreaActivity.this);
		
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
			if(params != null && params.length > 0){
				int type = Integer.valueOf(params[0]);
				int curPage = Integer.valueOf(params[1]);
				/* 初始化数据 */
				switch (type) {
				// SEARCH has no break and falls through into PAGING, so the first load reads the
				// location and then loads the data.
				case SEARCH:
					// 首次加载时先取当前位置，再继续加载数据
					initLocation();
				case PAGING:
					loadData(curPage);
					break;
				}
				// Sent after loadData posts its append, so the rows are in place when showResult
				// or updateList runs.
				handler.sendEmptyMessage(type);
			}
			return null;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are reported to MobclickAgent in matching pairs.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
