/*
 * Shows a paged list of content items for one category whose id comes from the launching intent.
 * Each page is loaded off the UI thread through SpotManager and appended to the shared list that
 * TrAdapter renders. onCreate resolves the category type string, builds the views and installs an
 * optional distance-reset callback by reflection, then starts the first load through setAdapter.
 * Reaching the bottom of MyListView requests the next page, and each load shows a progress dialog
 * while it runs. Touches and the back key are forwarded to the sift view.
 */
package net.torverex.android.library;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.adapter.TrAdapter;
import net.torverex.android.library.entity.MyContent;
import net.torverex.android.library.geo.GeoPoint;
import net.torverex.android.library.logic.SpotManager;
import net.torverex.android.library.provider.IResetContentsDistance;
import net.torverex.android.library.service.service;
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.widget.CustomProgressDialog;
import net.torverex.android.library.widget.MyListView;
import net.torverex.android.library.widget.SiftView;
import net.torverex.android.library.widget.TitleView;

public class TravelMutualityActivity extends BaseActivity implements View.OnTouchListener {

	public MyListView listView;
	public BaseAdapter base;
	public List<MyContent> list;
	public SiftView siftView;
	public View convertView;
	public int id;
	private LayoutInflater inflater;
	private TitleView title;
	private TrAdapter myAdapter;
	public static TextView myAddress;
	private String title_text;
	private String type;
	private CustomProgressDialog progressDialog;

	public int page1 = 0;
	private int pageSize = 20;

	public int aisort = 2;
	private String asName = "";
	public boolean isSetAdapter = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to 8409 when the intent carries no id. The id then picks the string resource
		// named "type_" plus the id; getIdentifier returns 0 when no such resource exists, and
		// getString then throws.
		id = getIntent().getIntExtra("id_key", 8409);
		int type_id = getResources().getIdentifier("type_"+id, "string", getPackageName());
		type = getResources().getString(type_id);
		title_text = getIntent().getStringExtra("name_key");
		// findView must run here, after title_text is read, because it sets the title text; it
		// must also run before setState, because it assigns listView.
		findView();
		listView.setState(new MyListView.MyListViewState(){
			@Override
			public void setOnScrollBottom() {
				// Loads more only when something is already loaded. page1 is raised first, and the
				// request itself uses page1; passing page1 + 1 (at least 2) keeps the list from
				// being cleared. Example: on the first bottom reach page1 goes from 0 to 1,
				// getList(2) runs, page 1 is requested and its items are appended.
				if (list.size()!=0) {
					page1++;
					getList(page1 + 1);
				}
			}
			@Override
			public String setFootText() {
				return getResources().getString(R.string.footer_spot_text);	
			}});
		setContentView(convertView);
		// The list must exist before setAdapter hands it to TrAdapter and before any load writes
		// into it.
		list = new ArrayList<MyContent>();
		progressDialog = new CustomProgressDialog(this, R.style.CustomProgressDialog);
		listView.setOnTouchListener(this);
		
		/** 更新距离信息的回调接口 */
		
		try {
			// Loads the distance-reset implementation named in ProjectConfig by reflection. On any
			// of the caught failures the stack trace is printed and mIResetDistance stays null, so
			// loads skip the distance callback.
			Class reSpotsDistanceInterface = Class.forName(ProjectConfig.sSetDistanceOfContentsInterface);
			
			IResetContentsDistance setDistaceInf = (IResetContentsDistance) reSpotsDistanceInterface.newInstance();
			
			setResetSpotsDistanceInterface(setDistaceInf);
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		setAdapter();
	}
	
	/**
	 *  更新距离的回调接口
	 * */
	private IResetContentsDistance mIResetDistance;
	
	protected void setResetSpotsDistanceInterface(IResetContentsDistance iResetSpotsDistance){
		
		this.mIResetDistance = iResetSpotsDistance;
	}
	
	public int getID() {
		return id;
	}

	/**
	 * Creates the TrAdapter only while isSetAdapter is false, then always loads with page argument
	 * 1, so onPostExecute clears the list first.
	 */
	public void setAdapter() {
		if(!isSetAdapter)
		{
			myAdapter = new TrAdapter(this, list,DetailActivity.class,id); 
			base = myAdapter;
			listView.setAdapter(myAdapter);
		}
		getList(1);
	}
	
	private void findView(){
		inflater = LayoutInflater.from(this);
		convertView = inflater.inflate(R.layout.main, null);
		siftView = (SiftView) convertView.findViewById(R.id.siftView1);
		listView = (MyListView) convertView.findViewById(R.id.ListView);
		title = (TitleView) convertView.findViewById(R.id.list_title);
		title.setText(title_text);
		title.setLeftButtonOnClickListeren(new View.OnClickListener(){
	        @Override
	        public void onClick(View v) {
	            finish();
	        }});
	}
	
	/**
	 * Runs one load on an AsyncTask. The request page is the page1 field as it stands at execute
	 * time; the page argument only decides clearing and scrolling to the top. Example: the initial
	 * getList(1) with page1 at 0 requests page 0, clears the list and selects row 0.
	 */
	public void getList(final int page) {
		AsyncTask<Integer, Integer, List<MyContent>> task = new AsyncTask<Integer, Integer, List<MyContent>>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog.show(null);
			}
			
			@Override
			protected List<MyContent> doInBackground(Integer... k1) {
				// Fetches up to pageSize (20) items in the background. If a callback was
				// installed, the items are passed to it together with points built from
				// service.realLocation and service.myLocation before being returned.
				List<MyContent> contents = SpotManager.getTrList(id, type, 0, pageSize, k1[0], asName, aisort);
				
				if(null != mIResetDistance)
				{
					mIResetDistance.resetDistance(contents, new GeoPoint(service.realLocation.getLatitude(),service.realLocation.getLongitude()), new GeoPoint(service.myLocation.getLatitude(), service.myLocation.getLongitude()));
				}
				
				return contents;
			}
			
			@Override
			protected void onPostExecute(List<MyContent> result) {
				super.onPostExecute(result);
				progressDialog.dismiss();
				if (page == 1) {
					list.clear();
				}
				// siftView.onScroll runs only when items arrive. An empty later page leaves the
				// list as it was, while an empty first page leaves it cleared.
				if (result.size() > 0) {
					siftView.onScroll();
					list.addAll(result);
					if (page == 1) {
						listView.setSelection(0);
					}
				}
				// base is the adapter setAdapter() put on the list.
				base.notifyDataSetChanged();
				listView.invalidateViews();
			}
			
		};task.execute(page1);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Consumes the back key by handing it to the sift view and returning true without calling
		// the superclass, so the default back handling in onKeyDown does not run.
		boolean b = true;
		if(keyCode ==KeyEvent.KEYCODE_BACK){
			siftView.onKeyDown(keyCode, msg);
		}else{
			b = super.onKeyDown(keyCode, msg);
		}
		return b;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the list still handle the touch, so it keeps scrolling.
		siftView.onScroll();
		return false;
	}
}
