/*
 * Shows two switchable, paged lists inside one inflated layout: route guides (CardRoute) and
 * signed areas (Area), each fetched ten per page on an AsyncTask. The task appends each fetched
 * page to a shared list, then posts a message whose what is the list kind. The handler then
 * rebuilds that list's adapter over all rows held and sizes the ListView to fit. Callers use the
 * attribute constructor, then loadView, which styles the tab buttons and requests the first route
 * page. The signed list is first fetched when its tab opens, and footer clicks page whichever list
 * actionType names.
 */
package com.torvomex.itravel.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvomex.itravel.adapter.AreaOrderAdapter;
import com.torvomex.itravel.adapter.CardRouteAdapater;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.CardRoute;
import com.torvomex.itravel.service.FastCardRoute;
import com.torvomex.itravel.service.FastContractAreaList;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.ui.AreaDetailsTabActivity;
import com.torvomex.itravel.ui.CardTravelDetailActivity;
import com.torvomex.itravel.ui.MyApplication;
import com.torvomex.itravel.ui.OrderWebActivity;
import com.torvomex.itravel.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义线路列表
 */
public class TravelAreaListView extends LinearLayout implements View.OnClickListener {

	/**
	 * Kind codes passed as the task's first string argument and reused as the handler's message
	 * what, so the two values must stay distinct.
	 */
	private static final int RAIDERS = 1;
	private static final int SIGNED = 2;
	
	private ListView lvRaiders;
	private ListView lvSigned;
	private LinearLayout layInfo;
	private Button btnCardRaiders;
	private Button btnSignedArea;
	private ProgressBar proLoad;
	private View footer;//列表底部
	private TextView lblTips;//提示显示
	private int totalRaiders;//行程攻略总页数
	private int totalSigned;//签约线路总页数
	private int type;//按钮样式类型，0或1
	
	private Context context;
	private List<CardRoute> listRouteResult = new ArrayList<CardRoute>();
	private List<Area> listSignedResult = new ArrayList<Area>();
	private FastCardRoute queryRaiders;
	private FastContractAreaList querySigned;
	/**
	 * Result of the most recent fetch of either kind; createRaidersList reads its reason for the
	 * empty-list tip, so it holds whichever load ran last.
	 */
	private CallResult callResult = null;
	
	/**
	 * One-based page numbers last requested; they advance only in setRaidersPage and
	 * setSignedPage, just before the next fetch starts.
	 */
	private int currRaidersPage = 1;
	private int currSignedPage = 1;
	/**
	 * Which list is on screen, RAIDERS or SIGNED; both footers share one click handler, which
	 * pages the list this names.
	 */
	private int actionType = 1;
	
	public TravelAreaListView(Context context){
		super(context);
		this.context = context;
	}
	
	public TravelAreaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        queryRaiders = new FastCardRoute(context);
        querySigned = new FastContractAreaList(context);
        init();		
	}
	
	private void init(){
		LayoutInflater tiveLayoutInflater = LayoutInflater.from(context);
		// attachToRoot is true, so the returned view is this layout itself and the lookups below
		// search the inflated children.
		View view = tiveLayoutInflater.inflate(R.layout.travel_area_list_view, this, true);

		proLoad = (ProgressBar)view.findViewById(R.id.proLoad);
		layInfo = (LinearLayout)view.findViewById(R.id.layInfo);
		btnCardRaiders = (Button) view.findViewById(R.id.btnCardRaiders);
		btnCardRaiders.setOnClickListener(this);
		btnSignedArea = (Button) view.findViewById(R.id.btnSignedArea);
		btnSignedArea.setOnClickListener(this);
		
		lvRaiders = (ListView)view.findViewById(R.id.lvRaiders);
		lvRaiders.setOnItemClickListener(listenerRaiders);
		lvRaiders.setVisibility(View.VISIBLE);
		lvSigned = (ListView)view.findViewById(R.id.lvSigned);
		lvSigned.setOnItemClickListener(listenerSigned);
		// The route list starts visible and the signed list hidden, matching the starting
		// actionType of RAIDERS.
		lvSigned.setVisibility(View.GONE);		

		// Each list gets its own footer view. Only one list is visible at a time, and the
		// click handler goes by actionType to decide which list to page.
		footer = LayoutInflater.from(view.getContext()).inflate(R.layout.more, null);
		TextView lblFooter = (TextView) footer.findViewById(R.id.lblFooter);
		lblFooter.setText(R.string.card_more);
		lblFooter.setOnClickListener(this);
		lvRaiders.addFooterView(footer, null, true);
		View footerSigned = LayoutInflater.from(view.getContext()).inflate(R.layout.more, null);
		TextView lblFooterSigned = (TextView) footerSigned.findViewById(R.id.lblFooter);
		lblFooterSigned.setText(R.string.card_more);
		lblFooterSigned.setOnClickListener(this);
		lvSigned.addFooterView(footerSigned, null, true);
		
		lblTips = (TextView)findViewById(R.id.lblTips);
	}
	
	/**
	 * 根据样式类型设置按钮样式并加载行程攻略
	 * @param type
	 */
	public void loadView(int type){
		// The type is kept so onClick can restyle the buttons the same way when tabs switch;
		// values other than 0 or 1 leave the layout's own styling.
		this.type = type;
		if(type==0){
			btnCardRaiders.setBackgroundResource(R.drawable.btn_card_travel_bg);
			btnSignedArea.setBackgroundResource(R.drawable.btn_suggested_itineraries_bg);
		}else if(type==1){
			btnCardRaiders.setBackgroundResource(R.drawable.btn_card_travel_over);
			btnSignedArea.setBackgroundResource(R.drawable.btn_suggested_itineraries_over);
			btnCardRaiders.setTextColor(Color.BLACK);
			btnSignedArea.setTextColor(Color.BLACK);
		}
		
		// Requests page currRaidersPage, which is 1 on the first call; the signed list is not
		// fetched here.
		new GetRemoteDataTask().execute(String.valueOf(RAIDERS), String.valueOf(currRaidersPage));
	}
	
	/**
	 * Each execute runs one fetch; the two string arguments are the kind code and the page number,
	 * both parsed with Integer.valueOf.
	 */
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void>{

		@Override
		protected void onPostExecute(Void result) {
			// Swaps the spinner back for the content area on the UI thread once the fetch has
			// finished.
			proLoad.setVisibility(View.GONE);
			layInfo.setVisibility(View.VISIBLE);	
		}

		@Override
		protected void onPreExecute() {
			proLoad.setVisibility(View.VISIBLE);
			layInfo.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(String... params) {
			
				// Both params[0] and params[1] are read, so callers must pass the kind and the
				// page; an unknown kind loads nothing and posts no message.
				if(params!=null && params.length>0){
					int type = Integer.valueOf(params[0]);
					int page = Integer.valueOf(params[1]);
					switch(type){					
						case RAIDERS:
							loadRaidersData(page);
							// The network call runs here off the UI thread; the list views are
							// touched only from the handler, which this message wakes.
							handler.sendEmptyMessage(type);
							break;
						case SIGNED:
							loadSignedData(page);
							handler.sendEmptyMessage(type);
							break;						
					}
				}	
			return null;
		}	
		
	}
	
	/**
	 * Asks for page currPage with ten rows; a null result or any result other than "OK" appends
	 * nothing and leaves totalRaiders as it was, while callResult still keeps that result for the
	 * tip text.
	 */
	private void loadRaidersData(int currPage){
		List<CardRoute> list = null;
		callResult = null;
		callResult = queryRaiders.getCardRoute(currPage,10);
		if(callResult!=null && callResult.getResult().equals("OK")){
			list = (List<CardRoute>)callResult.getData();
			// The page total bounds setRaidersPage: with a total of 3, pages 2 and 3 can still be
			// requested, and after that the footer shows the last-page tip.
			totalRaiders = callResult.getPagetotal();
		}
		
		if(list==null){list = new ArrayList<CardRoute>();}
		// Pages accumulate, so after page 2 the list holds the rows of pages 1 and 2 and the
		// adapter shows both.
		synchronized (listRouteResult) {
			listRouteResult.addAll(list);
		}		
	}
	
	private synchronized List<CardRoute> getRaidersListData(){
		return listRouteResult;
	}
	
	/**
	 * Follows the same flow as loadRaidersData, with empty strings for the first three query
	 * arguments and ten rows per page.
	 */
	private void loadSignedData(int currPage){
		List<Area> list = null;
		callResult = null;
		callResult = querySigned.getContractArea("","","",currPage,10);
		if(callResult!=null && callResult.getResult().equals("OK")){
			list = (List<Area>)callResult.getData();
			totalSigned = callResult.getPagetotal();
		}
		
		if(list==null){list = new ArrayList<Area>();}
		synchronized (listSignedResult) {
			listSignedResult.addAll(list);
		}		
	}
	
	private synchronized List<Area> getSignedListData(){
		return listSignedResult;
	}
	
	@Override
	public void onClick(View view) {
		// Both footers share the id lblFooter, so actionType alone decides which list is paged.
		switch(view.getId()){
			case R.id.lblFooter:
				if(actionType == RAIDERS){
					setRaidersPage();
				}else if(actionType == SIGNED){
					setSignedPage();
				}
				break;
			case R.id.btnCardRaiders:
				actionType = RAIDERS;
				lvRaiders.setVisibility(VISIBLE);
				lvSigned.setVisibility(GONE);
				// Type 1 uses the "over" drawables on both buttons; type 0 uses the "bg" drawables
				// and marks the active tab with white text.
				if(type==1){
					btnCardRaiders.setBackgroundResource(R.drawable.btn_card_travel_over);
					btnSignedArea.setBackgroundResource(R.drawable.btn_suggested_itineraries_over);
				}else if(type==0){
					btnCardRaiders.setBackgroundResource(R.drawable.btn_card_travel_bg);
					btnSignedArea.setBackgroundResource(R.drawable.btn_suggested_itineraries_bg);
					btnCardRaiders.setTextColor(Color.WHITE);
					btnSignedArea.setTextColor(Color.BLACK);
				}
				// The field is initialised at its declaration, so route pages are requested by
				// loadView and the footer rather than from this tab switch.
				if(listRouteResult == null){
					new GetRemoteDataTask().execute(String.valueOf(RAIDERS), String.valueOf(currRaidersPage));
				}					
				break;
			case R.id.btnSignedArea:
				actionType = SIGNED;
				lvRaiders.setVisibility(GONE);
				lvSigned.setVisibility(VISIBLE);
				if(type==1){
					// The signed tab puts the card_travel drawables on its own button, so
					// whichever button is active carries that drawable.
					btnSignedArea.setBackgroundResource(R.drawable.btn_card_travel_over);
					btnCardRaiders.setBackgroundResource(R.drawable.btn_suggested_itineraries_over);
				}else if(type==0){
					btnSignedArea.setBackgroundResource(R.drawable.btn_card_travel_bg);
					btnCardRaiders.setBackgroundResource(R.drawable.btn_suggested_itineraries_bg);
					btnCardRaiders.setTextColor(Color.BLACK);
					btnSignedArea.setTextColor(Color.WHITE);
				}
				// Fetches only while the signed list is empty, so the first open loads page
				// currSignedPage and later opens reuse the rows already held.
				if(listSignedResult ==null || listSignedResult.size()<=0){
					new GetRemoteDataTask().execute(String.valueOf(SIGNED),String.valueOf(currSignedPage));
				}		
				break;
		}
	}
	
	/**
	 * 设置行程攻略翻页
	 */
	private void setRaidersPage(){
		// totalRaiders is 0 until a fetch succeeds, so before that each footer click only shows
		// the last-page tip.
		if(listRouteResult!=null && currRaidersPage<totalRaiders){
			currRaidersPage += 1;
			new GetRemoteDataTask().execute(String.valueOf(RAIDERS), String.valueOf(currRaidersPage));
		}else{
			UIHelper.showTip(context, R.string.info_lastPageTips);
		}
	}
	
	/**
	 * 设置签约线路翻页
	 */
	private void setSignedPage(){
		// Uses the same rule as setRaidersPage, bounded by totalSigned from the last successful
		// signed fetch.
		if(listSignedResult!=null && currSignedPage<totalSigned){
			currSignedPage += 1;
			new GetRemoteDataTask().execute(String.valueOf(SIGNED), String.valueOf(currSignedPage));
		}else{
			UIHelper.showTip(context, R.string.info_lastPageTips);
		}		
	}

	AdapterView.OnItemClickListener listenerRaiders = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The footer sits at the position equal to the list size, so clicks on it end here
			// instead of indexing past the list.
			if(position >= listRouteResult.size()){
				return;
			}
			CardRoute cardRoute = listRouteResult.get(position);
			Intent intent = new Intent(context,CardTravelDetailActivity.class);
			intent.putExtra("cardRoute", cardRoute);
			context.startActivity(intent);
		}
	};	
	
	AdapterView.OnItemClickListener listenerSigned = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(position >= listSignedResult.size()){
				return;
			}
			// These four MyApplication counters are reset to 0 before each area detail screen
			// opens.
			MyApplication.update_avisit = 0;
			MyApplication.update_imp = 0;
			MyApplication.update_raider = 0;
			MyApplication.update_yearn = 0;
			
			Intent intent = new Intent(context,AreaDetailsTabActivity.class);
			Area tempArea = listSignedResult.get(position);
			intent.putExtra("area", tempArea);
			context.startActivity(intent);			
		}
	};	
	
	/**
	 * Created with no looper argument, so it binds to the looper of the thread that constructs
	 * this view, and handleMessage runs there.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
				case RAIDERS:
					createRaidersList();
					break;
				case SIGNED:
					createSignedList();
					break;
			}
			
			super.handleMessage(msg);
		}		
	};	
	
	/**
	 * 显示推荐纳入行程攻略列表
	 */
	private void createRaidersList(){
		try{
			List<CardRoute> list = this.getRaidersListData();
			if(list!=null && list.size()>0){
				lvRaiders.setVisibility(VISIBLE);
				lblTips.setVisibility(GONE);
				// A new adapter over the whole accumulated list is set on each load, so earlier
				// pages are bound again rather than appended.
				ListAdapter adapter = new CardRouteAdapater(context, list, lvRaiders);
				lvRaiders.setAdapter(adapter);
				// After a later page, the selection jumps to size minus ten: with 20 rows it
				// selects row 10, the first row of page 2 when each page holds ten.
				if(list.size()>=10 && currRaidersPage != 1){
					lvRaiders.setSelection(list.size()-10);//跳到加载前的位置
				}
				setListViewHeight(lvRaiders.getAdapter(), lvRaiders, 122);
			}else{
				lblTips.setVisibility(VISIBLE);
				// The tip shows the reason from the most recent fetch of either kind.
				if(callResult!=null){
					lblTips.setText(callResult.getReason());
				}
				lvRaiders.setVisibility(GONE);
			}
				
		}catch(Exception ex){
			ex.printStackTrace();
		}		
	}
	
	/**
	 * 显示签约线路列表
	 */
	private void createSignedList(){
		try{
			List<Area> list = this.getSignedListData();
			if(list!=null && list.size()>0){
				lvSigned.setVisibility(VISIBLE);			
				lblTips.setVisibility(GONE);
				ListAdapter adapter = new AreaOrderAdapter(context, list, lvSigned, listenerBuyArea);
				lvSigned.setAdapter(adapter);
				if(list.size()>=10 && currSignedPage!=1){
					lvSigned.setSelection(list.size()-10);//跳到加载前的位置
				}
				setListViewHeight(lvSigned.getAdapter(), lvSigned, 118);
			}else{
				// No reason text is set here, so lblTips keeps whatever text it last had.
				lblTips.setVisibility(VISIBLE);
				lvSigned.setVisibility(GONE);
			}
				
		}catch(Exception ex){
			ex.printStackTrace();
		}		
	}	
	
	/**
	 * 按固定行高计算并设置列表高度
	 */
	private void setListViewHeight(ListAdapter adapter, ListView list, int iHeight){
		// Height is the row count times the fixed row height plus one divider per row. With a
		// footer added, getAdapter returns a wrapper whose count includes the footer, so ten
		// routes at 122 with a 1-pixel divider give 11 * 122 + 11 = 1353 pixels.
		if(adapter!=null){
			int totalHeight = 0;
			int cnt = adapter.getCount();
			for(int i=0;i<cnt;i++){
				totalHeight += iHeight;
			}
			
			ViewGroup.LayoutParams params = list.getLayoutParams();
			params.height = totalHeight + (list.getDividerHeight() * cnt);
			list.setLayoutParams(params);
		}
	}	
	/**
	 * 签约线路点击购买
	 */
	OnClickListener listenerBuyArea = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The clicked view's tag is parsed as the area id; a non-numeric tag makes
			// Integer.valueOf throw, and a null tag fails on toString.
			if(MyApplication.hasLogin(context)){//判断是否已登录
				int areaId = Integer.valueOf(v.getTag().toString());
				Intent intent = new Intent(context,OrderWebActivity.class);
				intent.putExtra("id", areaId);
				context.startActivity(intent);
			}else{
				UIHelper.showTip(context, R.string.login_tip);
			}
		}
	};	
}
