/*
 * Shows a paged list of the user's marks for one of three categories, chosen by the "sign" extra,
 * and opens a detail screen when a row is tapped. Each page of ten is fetched by GetRemoteDataTask
 * off the main thread, which maps the category to a code and calls loadData. The task then posts
 * the category number to the handler, whose createList rebuilds the adapter on the main thread.
 * Before starting a task, onClick and setPage set isPage, which tells loadData either to replace
 * listMark or to append the new page to it.
 */
package com.torvomex.itravel.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.AVisitAdapter;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Mark;
import com.torvomex.itravel.entity.Poi;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.service.FastInfomationPToPoi;
import com.torvomex.itravel.service.FastInfomationPoi;
import com.torvomex.itravel.service.FastInformation;
import com.torvomex.itravel.service.FastMarkList;
import com.torvomex.itravel.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的到访
 */
public class MyAVisitActivity extends ListActivity implements View.OnClickListener {

	private static final String TAG = "MyAVisitActivity";
	/**
	 * Category from the "sign" extra, 1 to 3; any other value leaves the title unchanged, loads
	 * nothing and sends a message the handler ignores.
	 */
	private int val;
	
	private FastMarkList query;
	/**
	 * The most recent page as returned by the server; setPage reads its size to decide whether
	 * another page may exist.
	 */
	private List<Mark> listData ;
	private FastInformation areaQuery;
	private FastInfomationPToPoi spotQuery;
	private FastInfomationPoi poiQuery;
	
	private View footer;

	private ProgressBar proAMLoad;
	private Button btnRefresh;

	private TextView lblTips;
	private String tipInfo;
	
	/**
	 * All marks shown so far; loadData swaps in a new list under the activity lock instead of
	 * changing this one, so getListData sees either the whole old list or the whole new one.
	 */
	private List<Mark> listMark=new ArrayList<Mark>();
	private int newPage=1;
	/**
	 * True when the next load should append to the marks already shown rather than replace them.
	 */
	private boolean isPage=false;
	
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
		setContentView(R.layout.avisit_my_list);

		TextView txtAMTitle = (TextView)findViewById(R.id.txtAMTitle);
		proAMLoad = (ProgressBar)findViewById(R.id.proAMLoad);
		proAMLoad.setVisibility(View.GONE);
		btnRefresh = (Button)findViewById(R.id.btnRefresh);
		btnRefresh.setVisibility(View.VISIBLE);
		btnRefresh.setOnClickListener(this);
		
		query=new FastMarkList(this);
		spotQuery=new FastInfomationPToPoi(this);
		areaQuery=new FastInformation(this);
		poiQuery=new FastInfomationPoi(this);
		
		Intent intent=getIntent();
		val=intent.getIntExtra("sign", 0);
		int number=intent.getIntExtra("aVisiNum", 0);
		if(val==1){
			txtAMTitle.setText(getResources().getText(R.string.toolbar_avisit).toString()+"("+number+")");
		}else if(val==2){
			txtAMTitle.setText(getResources().getText(R.string.toolbar_yearn).toString()+"("+number+")");
		}else if(val==3){
			txtAMTitle.setText(getResources().getText(R.string.toolbar_strategy).toString()+"("+number+")");
		}
		
		new GetRemoteDataTask().execute(String.valueOf(val),String.valueOf(newPage));
		
		footer = LayoutInflater.from(this).inflate(R.layout.more, null);
		TextView lblFooter = (TextView)footer.findViewById(R.id.lblFooter);
		lblFooter.setText(R.string.card_more);
		// The footer goes in before createList first calls setListAdapter; on older Android
		// versions, footers can only be added before an adapter is set.
		this.getListView().addFooterView(footer, null, true);
		lblFooter.setOnClickListener(this);
		
		lblTips = (TextView)findViewById(R.id.lblTips);
	}
	
	/**
	 * Runs on the background thread and asks for ten marks of the given page and category code. A
	 * null result only sets the failure tip and leaves listMark as it was. On a failed result,
	 * temp stays empty, so a fresh load empties the list while a paging load keeps it. For
	 * example, with isPage true, ten marks shown and a page 2 of four, temp becomes those ten
	 * followed by the four, fourteen in all.
	 */
	private void loadData(int newPage,String val){
		List<Mark> temp=new ArrayList<Mark>();
		CallResult result = query.getQueryRecreation(val, newPage, 10);
		if(result == null){
			tipInfo = getResources().getText(R.string.info_tipsSaveFailure).toString();			
		}else{
			if(result.isSuccess()){
				listData = (List<Mark>)result.getData();
				if(listData != null && listData.size()>0){
					for(Mark mar:listData){		
						temp.add(mar);
					}
				}
				
			}else{
	
				tipInfo = result.getReason();	
			}
			synchronized (this) {
				if(!isPage){
					listMark=temp;
				}else{
					temp.addAll(0, listMark);
					listMark=temp;
				}
			}
		}
	}
	
	private synchronized List<Mark> getListData(){
		return listMark;
	}
	
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		//单击事件
		MyApplication.update_avisit = 0;
		// All four update counters in MyApplication are zeroed on every tap, the same reset
		// clearTemp performs.
		MyApplication.update_imp = 0;
		MyApplication.update_raider = 0;
		MyApplication.update_yearn = 0;
		
		List<Mark> list = getListData();		
		if(list != null && position >= 0 && position < list.size()){			
			// The footer row is not part of the data list. Its own text view handles the click, so
			// a position past the marks is ignored here.
			Mark mark = list.get(position);
			if(mark != null){  
				// The ids are tried in the order area, spot, poi, and the first positive one
				// decides the screen; a mark with none positive opens nothing.
				int area_id =  mark.getArea_id();
				int spot_id = mark.getSpot_id();
				int poi_id = mark.getPoi_id();
				String pa_name = mark.getPa_name();
				if(area_id>0){
					goToArea(area_id,"A");
				}else if(spot_id>0){
					goToSpot(spot_id,"P",pa_name);
				}else if(poi_id>0){
					goToPoi(poi_id,"poi",pa_name);
				}
			}
		}
		
		super.onListItemClick(l, v, position, id);
	}

	/**
	 * Runs on the calling thread and continues only when getResult() is "OK". One
	 * AreaDetailsTabActivity is started for every non-null entry in the "area" list, so several
	 * entries open several screens.
	 */
	private void goToArea(int area_id,String count){
		@SuppressWarnings("unchecked")
		CallResult rtn = areaQuery.getInfo(area_id, count, "", 0);
		if(rtn != null && rtn.getResult().equals("OK")){
			Map<String,List<Object>> data=(Map<String,List<Object>>)rtn.getData();
			if(data!=null){
				List<Object> list=(List<Object>)data.get("area");
				if(list != null && list.size()>0){
					for(Object obj:list){
						if(obj!=null){
							Intent intent=new Intent(this, AreaDetailsTabActivity.class);
							intent.putExtra("area", (Area)obj);
							startActivity(intent);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Same flow as goToArea, but it reads the "spot" list and also passes the mark's name to
	 * SpotDetailActivity.
	 */
	private void goToSpot(int spot_id,String pa_code,String pa_name){
		@SuppressWarnings("unchecked")
		CallResult rtn = spotQuery.getInfo(spot_id,pa_code,"", 0);
		if(rtn != null && rtn.getResult().equals("OK")){
			Map<String,List<Object>> data=(Map<String,List<Object>>)rtn.getData();
			if(data!=null){
				List<Object> list = (List<Object>)data.get("spot");
				if(list != null && list.size()>0){
					for(Object obj:list){
						if(obj!=null){
							Intent intent=new Intent(this, SpotDetailActivity.class);
							intent.putExtra("name", pa_name);
							intent.putExtra("spot", (Spot)obj);
							startActivity(intent);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Unlike the other two lookups, this one tests isSuccess() and uppercases the code, so "poi"
	 * is sent as "POI".
	 */
	private void goToPoi(int poi_id,String pa_code,String pa_name){
		@SuppressWarnings("unchecked")
		CallResult rtn = poiQuery.getInfo(poi_id, pa_code.toUpperCase(), "", 0);
		if(rtn!=null && rtn.isSuccess()){			
			Map<String,List<Object>> data=(Map<String,List<Object>>)rtn.getData();
			if(data!=null){
				List<Object> list = (List<Object>)data.get("poi");
				if(list != null &&list.size()!=0){		
					for (Object obj : list) {
						if(obj!=null){
							Intent intent=new Intent(this, PoiDetailActivity.class);
							intent.putExtra("name", pa_name);
							intent.putExtra("poi", (Poi)obj);
							startActivity(intent);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Called only from the handler, so it runs on the main thread, and each time it builds a fresh
	 * adapter over the whole list. When the list is empty, the tips view shows tipInfo if one was
	 * set, or else the text the layout already holds.
	 */
	private void createList(){
		try{
			List<Mark> list = this.getListData();		
			if(list != null && list.size()>0){
				
				this.getListView().setVisibility(View.VISIBLE);
				lblTips.setVisibility(View.GONE);
				ListAdapter adapter = new AVisitAdapter(this, this.getListData(),getListView(),val);
				this.setListAdapter(adapter);
			
				//翻页后定位到最后一页数据的开头
				if(list.size()>=10){
					if(newPage!=1){
						this.getListView().setSelection(list.size()-10); 
					}
				}
			}else{
				//当前为empty
				lblTips.setVisibility(View.VISIBLE);
				this.getListView().setVisibility(View.GONE);
				if(tipInfo != null && !tipInfo.equals("")){
					lblTips.setText(tipInfo);
				}
			}
		}catch(Exception e){
			Log.d(TAG, e.getMessage());
			e.printStackTrace();
		}		
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.lblFooter:
			setPage();
			break;
		case R.id.btnRefresh:
			// Going back to page 1 in replace mode makes the reply discard every earlier page.
			newPage=1;
			isPage=false;
			new GetRemoteDataTask().execute(String.valueOf(val),String.valueOf(newPage));
			break;
		}
		
	}
	
	/**
	 * Nothing happens until a first page has arrived. Only a full page of ten allows a request for
	 * the next one; a shorter page shows the last-page tip. isPage is set even when no request
	 * follows, and the MAX_VALUE check keeps the increment from overflowing.
	 */
	private void setPage(){
		if(listData!=null){
			isPage=true;
			if(listData.size() >= 10 && newPage < Integer.MAX_VALUE){
				newPage++;
				new GetRemoteDataTask().execute(String.valueOf(val),String.valueOf(newPage));
			}else{
				UIHelper.showTip(this, R.string.info_lastPageTips);	
			}
		}
		
	}
	
	/**
	 * The handler is created with the activity on the main thread, so createList always runs
	 * there; msg.what carries the category number.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1:
			case 2:
			case 3:
				createList();
				break;
			}
			super.handleMessage(msg);
		}
    };
	
	/**
	 * Shows the progress bar and hides the refresh button for the length of one load, then swaps
	 * them back.
	 */
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {	
			proAMLoad.setVisibility(View.GONE);
			btnRefresh.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPreExecute() {
			proAMLoad.setVisibility(View.VISIBLE);
			btnRefresh.setVisibility(View.GONE);
		}
		
		@Override
		protected Void doInBackground(String... s) {	
			if(s != null && s.length > 0){
				// s[0] is the category and s[1] the page number; categories 1, 2 and 3 map to the
				// codes "D", "N" and "G".
				int mark = Integer.valueOf(s[0]);
				int newPage = Integer.valueOf(s[1]);	
				switch(mark) {
				case 1: //我的去过
					loadData(newPage,"D");
					break;
				case 2://我想去
					loadData(newPage,"N");
					break;
				case 3://我的攻略
					loadData(newPage,"G");
					break;
				}
				handler.sendEmptyMessage(mark);
			}
			return null;
		}
	}
}
