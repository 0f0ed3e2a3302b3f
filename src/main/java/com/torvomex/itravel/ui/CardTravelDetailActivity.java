/*
 * Shows one route passed in the "cardRoute" extra: its name, note and picture at the top, then a
 * list of the areas on the route. onCreate fills the header from the route, then starts
 * GetRemoteDataTask. That task loads the areas through FastCardRoute in the background and
 * messages uiHandler. The handler writes the area count into the list title and either builds the
 * list or shows a tip. Tapping an area resets four MyApplication flags and opens
 * AreaDetailsTabActivity for it.
 */
package com.torvomex.itravel.ui;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.RouteAreaAdapter;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.CardRoute;
import com.torvomex.itravel.service.FastCardRoute;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.AsyncImageLoader.ImageCallback;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class CardTravelDetailActivity extends ListActivity 
{
	/**
	 * Taken from the passed route; it is the only input to the area request.
	 */
	private int routeId;
	private CardRoute cardRoute;
	private TextView txtItemTitle;
	private ImageView imgTravel;
	private List<Area> listArea = new ArrayList<Area>();	
	private ProgressBar proLoad;
	/**
	 * Set from a successful reply's total and put into the list title; it stays 0 when the load
	 * fails.
	 */
	private int totalNum = 0;
	private String tipsInfo;
	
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
		setContentView(R.layout.card_travel_detail);	
		proLoad = (ProgressBar)this.findViewById(R.id.pro_Load);
		proLoad.setVisibility(View.GONE);
		
		// The activity expects this extra to be present, because cardRoute is dereferenced for its
		// id two lines below.
		cardRoute = (CardRoute)getIntent().getSerializableExtra("cardRoute");
		updateTitle();
		this.routeId = cardRoute.getRoute_id();
		// The single argument only makes params non-empty; doInBackground never reads its value.
		new GetRemoteDataTask().execute(new String[]{String.valueOf("1")});	
		
	}
	
	/**
     * 更新主标题信息
     */
    private void updateTitle(){
    	if(cardRoute!=null){
    		TextView txtTitle = (TextView)findViewById(R.id.txt_title);
    	    imgTravel = (ImageView)findViewById(R.id.img_Travel);	  
    	    TextView txtDesc = (TextView)findViewById(R.id.txt_Desc);
    	    txtItemTitle = (TextView)findViewById(R.id.txt_itemTitle);
    	    
    	    // StringHelper.cut shortens the name to fit 14 for the title bar.
    	    txtTitle.setText(StringHelper.cut(cardRoute.getName(),14));
    	    // Carriage returns in the note become spaces before it is shown.
    	    String note = cardRoute.getNote().replace('\r',' ');
    	    txtDesc.setText(note);
    	    // Until the areas load, the title shows card_route_titles; uiHandler later replaces it
    	    // with card_route_title plus the count.
    	    String itemTitle = this.getResources().getText(R.string.card_route_titles).toString();
    	    txtItemTitle.setText(itemTitle);    	    
		    String imageUrl = cardRoute.getPic_url();
		    Drawable draw = null;
		    if(imageUrl!=null){
		    imgTravel.setTag(imageUrl);
			AsyncImageLoader imgLoader = new AsyncImageLoader(getApplicationContext());
			draw = imgLoader.loadDrawable(imageUrl, new ImageCallback() {
				
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					imgTravel.setImageDrawable(imageDrawable);
				}
			});	
		    }
			// A non-null drawable from loadDrawable is shown at once. Otherwise nopic is shown,
			// and the callback sets the image when it receives the drawable.
			if(draw==null){
				imgTravel.setImageResource(R.drawable.nopic);
			}else{
				imgTravel.setImageDrawable(draw);
			}
    	}
    }
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		//重置标志位以使areaDetailActivity界面中可以重新加载对应的标签数据
		MyApplication.update_avisit = 0;
		MyApplication.update_imp = 0;
		MyApplication.update_raider = 0;
		MyApplication.update_yearn = 0;
		Intent intent = new Intent(this, AreaDetailsTabActivity.class);
		Area area = listArea.get(position);
		intent.putExtra("area", area);
		startActivity(intent);
		super.onListItemClick(l, v, position, id);
	}
	
	/**
	 * 得到路线的地区列表
	 */
	private void loadData(){
		FastCardRoute faCardRoute = new FastCardRoute(this);
		CallResult callResult;
		callResult = faCardRoute.getCardRouteArea(routeId);
		
		if(callResult==null){
			// A null reply gets the generic failure tip, while an unsuccessful reply keeps the
			// reason it returned.
			tipsInfo = this.getResources().getText(R.string.info_tipsSaveFailure).toString();
		}
		else{
			if(callResult.isSuccess())	
			{
				totalNum = callResult.getTotal();
				// On success listArea is replaced by the reply's list, which createList and
				// onListItemClick then read.
				listArea = (List<Area>)callResult.getData();
			}
			else { tipsInfo = callResult.getReason();}		
		}
	}
	
	/**
	 * 创建列表
	 */
	private void createList() {	
		try{
				final TextView lblTips = (TextView)findViewById(R.id.lblTips);
				if(listArea!=null&&listArea.size()>0){	
					this.getListView().setVisibility(View.VISIBLE);
					lblTips.setVisibility(View.GONE);
					
					RouteAreaAdapter listAdapter = new RouteAreaAdapter(this, listArea, getListView());
					this.setListAdapter(listAdapter);
					// Called after setListAdapter because it sizes the list view from the
					// adapter's rows.
					UIHelper.setListViewHeightBasedOnChildren(this.getListView());
					
				}
				else{                   
					lblTips.setVisibility(View.VISIBLE);
					this.getListView().setVisibility(View.GONE);
					// With no areas and no tipsInfo, lblTips keeps its existing text.
					if(tipsInfo!=null&&!tipsInfo.equals("")){
						lblTips.setText(tipsInfo);
					}
				}
		}
		catch(Exception e){
			e.printStackTrace();
		}		
	}
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void>
	{
		
		protected void onPostExecute(Void result){
			proLoad.setVisibility(View.GONE);
		}
		
		protected void onPreExecute(){
			proLoad.setVisibility(View.VISIBLE);
		}
		
		protected Void doInBackground(String... params)
		{
			if(params!=null&&params.length>0){
				loadData();		
				// Sent after loadData returns, success or not, so the title and the list or tip
				// are always redrawn.
				uiHandler.sendEmptyMessage(1);
			}
			return null;
		}
	}	
	
	//异步线程处理UI更改
    @SuppressLint("HandlerLeak")
	Handler uiHandler = new Handler()
    {
    	public void handleMessage(Message msg)
    	{
    		String itemTitle = CardTravelDetailActivity.this.getResources().getText(R.string.card_route_title).toString();
    		// String.format fills the resource's placeholder with totalNum, so a failed load shows
    		// a count of 0.
    		itemTitle = String.format(itemTitle, totalNum);
    		txtItemTitle.setText(itemTitle);
    		createList();
		    super.handleMessage(msg);
    	}
    };
}
