/*
 * Shows one horizontally scrolling row of users as a grid, paged at about screen width, with a dot
 * indicator for the current page. renderGallery stores the list and posts message 999 to
 * uiHandler; handleMessage then sizes the row, builds the adapter through initGrid and draws the
 * indicator at page 0. The scroller is given the same handler and the page width, and message 101
 * redraws the indicator for the page in arg1. Tapping a user opens FriendsInfoActivity with that
 * user's subs id.
 */
package com.torvomex.itravel.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.torvomex.itravel.adapter.AreaTouristDynamicListAdapter;
import com.torvomex.itravel.adapter.ScrollIndicatorAdapter;
import com.torvomex.itravel.entity.MarkUser;
import com.torvomex.itravel.ui.FriendsInfoActivity;
import com.torvomex.itravel.ui.R;

import java.util.List;

public class GallerySingleLineView extends RelativeLayout implements AdapterView.OnItemClickListener {

	private static final int NUM_PER_PAGE = 6;
	private static final Integer[] INDICATOR_THUMBS = { R.drawable.scroll_indicator_nor, R.drawable.scroll_indicator_sel };

	private static final int LOAD_DEFAULT_DATA = 0; //default data
	
	private Context context;
	private DisplayMetrics metrics;
	private RelativeLayout layoutUsers;
	
	private HorizontalScrollViewEX beenScroller;	
	private int gridPageWidth;

	private GridView beenGrid;
	private GridView beenScrollIndicator;
	private int gridBeenPageCount;
	
	private List<MarkUser> users;
	private AreaTouristDynamicListAdapter beenAdapter; 


	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the view,
	 * and all grid and indicator work runs there.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 999: // render users
				initGrid();
				
				populateScrollIndicator(0);
				
				break;
			case 101:{ // page moved, arg1 is the page index
				populateScrollIndicator(msg.arg1);
				
				break;
			}
			}
		}
	};

	public GallerySingleLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.user_gallery_single_line, this, true);
		
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

		layoutUsers = (RelativeLayout)super.findViewById(R.id.layoutUsers);
		
		beenScroller = (HorizontalScrollViewEX) super.findViewById(R.id.beenScroller);
		
		// Page width in pixels; a 480 px screen gives 480 - 10 = 470.
		gridPageWidth = metrics.widthPixels - 10;
		
		beenScroller.setPageWidth(gridPageWidth);
		beenScroller.setHandler(uiHandler);
		
		beenScrollIndicator = (GridView) super.findViewById(R.id.beenScrollIndicator);
		
		beenGrid = (GridView) super.findViewById(R.id.grdBeen);
		beenGrid.setOnItemClickListener(this);
	}
		
	private GridView initGrid() {
		GridView grid = null;
		
		// For a null or empty list nothing is sized or attached, null is returned, and
		// gridBeenPageCount keeps its earlier value.
		if(users != null && users.size() != 0){
			ViewGroup.LayoutParams layoutParams;
			
			layoutParams = layoutUsers.getLayoutParams();
			// Each user gets 54 density-independent pixels, converted to pixels with
			// metrics.density; the row and the grid get the same width.
			layoutParams.width = (int) (users.size() * 54 * metrics.density);
			layoutParams.height = LayoutParams.WRAP_CONTENT;
			layoutUsers.setLayoutParams(layoutParams);
			
			
			layoutParams = beenGrid.getLayoutParams();
			layoutParams.width = (int) (users.size() * 54 * metrics.density);
			
			beenGrid.setLayoutParams(layoutParams);
			
			// Pages are rounded up: 10 users at density 1.5 give 810 px, and 810 / 470 rounds up
			// to 2 pages.
			gridBeenPageCount = (int)Math.ceil((double) layoutParams.width / gridPageWidth);
		
			beenAdapter = new AreaTouristDynamicListAdapter(context, users, beenGrid);
			beenGrid.setAdapter(beenAdapter);
			
			grid = beenGrid;
		}
		
		return grid;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Taps are ignored when the adapter returns no user for the position.
		MarkUser markInfo = beenAdapter.getItem(position);
		
		if(markInfo != null){
			Intent intent = new Intent(context, FriendsInfoActivity.class);
			intent.putExtra("subsId", markInfo.getSubs_id());
			context.startActivity(intent);
		}
	}

	private void populateScrollIndicator(int index) {
		// A single page hides the whole indicator area; otherwise a new adapter is built with one
		// column per page, the given page marked as selected, and the two INDICATOR_THUMBS images.
		if (gridBeenPageCount == 1) {
			((RelativeLayout) super.findViewById(R.id.layoutBeenIndicator)).setVisibility(GONE);
		} else {
			ScrollIndicatorAdapter adapter = new ScrollIndicatorAdapter(context, gridBeenPageCount, index, INDICATOR_THUMBS);
			beenScrollIndicator.setNumColumns(gridBeenPageCount);
			beenScrollIndicator.setDrawSelectorOnTop(true);
			beenScrollIndicator.setVerticalSpacing(0);
			beenScrollIndicator.setAdapter(adapter);
		}
	}
	
	public void renderGallery(List<MarkUser> users) {
		// Only stores the list; the grid is rebuilt later, when uiHandler handles message 999, not
		// during this call.
		this.users = users;
		
		uiHandler.sendEmptyMessage(999);
	}

}
