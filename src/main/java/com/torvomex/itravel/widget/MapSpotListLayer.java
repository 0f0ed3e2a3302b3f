/*
 * A panel listing the spots of an area, with a count in its title, a search box whose suggestions
 * are the spot names, and keyword filtering. Loading a list resets any search. A search builds a
 * filtered list and shows it in place of the full one. getSpot reads the filtered list when a
 * search has run and the full list otherwise, so list positions map to the list being shown.
 */
package com.torvomex.itravel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvomex.itravel.adapter.SpotListAdapter;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.ui.R;

import java.util.ArrayList;
import java.util.List;

public class MapSpotListLayer extends LinearLayout implements View.OnClickListener{
	private static final String TAG = "MapSpotListLayer";
	private Context context;
	private RelativeLayout layShowList;
	private ListView lvSpotList;
	private TextView txtSpotTitle;

	private List<Object> spots;
	private List<Object> searchResult;
	private String title;
	private SearchView searchView;
	private AutoCompleteTextView txtSearch;
	private ListenerSearch listenerSearch;
	private TextView lblTips;
	
	/**
	 * The layout must be inflated before init, which looks up its child views.
	 */
	public MapSpotListLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.map_spot_list_layer, this, true);
		layShowList = (RelativeLayout)findViewById(R.id.layMapSpotList);
		this.context = context;
		init();
	}
	
	/**
	 * This constructor inflates and binds no views, so the methods below that use them need the
	 * XML constructor.
	 */
	public MapSpotListLayer(Context context){
		super(context);
		this.context = context;
	}
	
	private void init() {
		Button btnMSClose = (Button)findViewById(R.id.btnMSClose);
		btnMSClose.setOnClickListener(this);
		
		lvSpotList = (ListView)findViewById(R.id.lvSpotList);
		txtSpotTitle = (TextView)findViewById(R.id.txtSoptListTitle);

		searchView = (SearchView)findViewById(R.id.searchView);
		txtSearch = searchView.getTxtSearch();
		lblTips = (TextView)findViewById(R.id.lblTips);
		// The title is used as a format pattern filled with the spot count.
		title = context.getResources().getText(R.string.map_spotlist_title).toString();
	}
	
	/**
	 * Every element must be a Spot, because names are read through casts. Clearing searchResult
	 * makes getSpot index the fresh full list again.
	 */
	public void loadSpotListData(List<Object> listSpot, Area area, AdapterView.OnItemClickListener lvListener) {
		lvSpotList.setOnItemClickListener(lvListener);
		
		List<String> listName = new ArrayList<String>();
		if(listSpot!=null){
			this.spots = listSpot;
			this.searchResult = null;
			txtSpotTitle.setText(String.format(title,listSpot.size()));
			createList(listSpot, area);
			for (Object object : listSpot) {
				listName.add(((Spot)object).getSpot_name());
			}
			listenerSearch = new ListenerSearch(listSpot, area);
			searchView.getBtnSearch().setOnClickListener(listenerSearch);
			// Pressing enter runs the same search as the search button.
			searchView.setOnEnterListener(new OnEnterListener(){

				@Override
				public void onDone() {
					listenerSearch.onClick(searchView);
				}
				
			});
		}else
			txtSpotTitle.setText(String.format(title,0));
		
		// listName is never null here, so only the size check matters; without names the old
		// suggestion adapter is kept.
		if(listName!=null&&listName.size()>0){
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item,listName.toArray(new String[0]));//字符串数组转为适配器
			txtSearch.setAdapter(adapter);  
		}
	}
	
	/**
	 * Without an area nothing changes. An empty list hides the list and shows the tips label
	 * instead. Exceptions are logged and swallowed.
	 */
	private void createList(List<Object> listObject, Area area){
    	try {
			if(area!=null){
				if (listObject != null && listObject.size() > 0) {
					lvSpotList.setVisibility(View.VISIBLE);
					lblTips.setVisibility(View.GONE);
					ListAdapter adapter = new SpotListAdapter(context, listObject,lvSpotList, area.getArea_name());
					lvSpotList.setAdapter(adapter);
				}else{
					lblTips.setVisibility(View.VISIBLE);
					lvSpotList.setVisibility(View.GONE);
				}
			}			
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			e.printStackTrace();
		}
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMSClose:
			// Closing also clears the search text, but the last search result stays in use for
			// getSpot.
			hiddenLayer();
			txtSearch.setText("");
			break;
		}
	}
	
	public void showLayer(){
		layShowList.setVisibility(View.VISIBLE);
	}
	
	public void hiddenLayer(){
		layShowList.setVisibility(View.GONE);
	}
	
	public boolean isShowLayer(){
		return layShowList.getVisibility()==View.VISIBLE?true:false;
	}
	
	/**
	 * The position must come from the list currently shown, since a search swaps the backing list.
	 */
	public Spot getSpot(int position){
		if(searchResult!=null)
			return (Spot)searchResult.get(position);
		else if(spots!=null)
			return (Spot)spots.get(position);
		else
			return null;
	}
	
	/**
	 * Keeps the list and area given at load time, so a search always filters that list.
	 */
	private class ListenerSearch implements OnClickListener{
		List<Object> listSpot;
		Area area;
		ListenerSearch(List<Object> listSpot, Area area){
			this.listSpot = listSpot;
			this.area = area;
		}
		@Override
		public void onClick(View v) {
			String keyword = txtSearch.getText().toString().trim();
			searchResult = new ArrayList<Object>();
			if(keyword == null||keyword.length()==0)
				searchResult = listSpot;
			else{
				for(Object object : listSpot){
					String spotName = ((Spot)object).getSpot_name();
					// The match is a case-sensitive substring test, so "Lake" matches "West Lake
					// Park" but "lake" does not.
					if(spotName.indexOf(keyword)>=0)
						searchResult.add(object);	
				}
			}
			if(searchResult!=null){
				createList(searchResult, area);
			}
		}
		
	}

}
