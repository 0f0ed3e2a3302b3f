/*
 * Shows the categories from Favorite.getData as pages of icon grids in a ViewFlipper, with count
 * items per page laid out in column columns. onCreate loads the list, the four slide animations
 * and a GestureDetector, computes gridCount and calls initGridView, which builds one GridView per
 * page, tags it with its page index and adds it to the flipper. Each grid forwards its touches to
 * the detector, and a horizontal fling flips to the next or previous page and redraws the dot
 * indicator from that page tag. Tapping an item opens AThemeActivity for that category.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.ScrollIndicatorAdapter;
import com.torvomex.itravel.adapter.ThemeListAdapter;
import com.torvomex.itravel.entity.Category;
import com.torvomex.itravel.entity.Favorite;

import java.util.ArrayList;
import java.util.List;

public class ThemeListActivity extends Activity implements OnTouchListener, OnGestureListener{
	private static final String TAG = "ThemeListActivity";
	private TextView lblTips;
	/**
	 * Items per row and per page; with the screen width they set the column width and the page
	 * count.
	 */
	private int column = 4;
	private int count = 16;
	private int columnWidth;
	private int displayWidth;
	private GridView scrollIndicator;
	private List<Category>  listFavorite;
	private Context parent;
	private GestureDetector detector;
	private Animation in1,out1,in2,out2;
	private ViewFlipper viewfilpper;
    private int gridCount;
	/**
	 * Indicator images, handed to ScrollIndicatorAdapter together with the page count and the
	 * selected page.
	 */
	private static final Integer[] INDICATOR_THUMBS = new Integer[]
	{ R.drawable.scroll_indicator_nor, R.drawable.scroll_indicator_sel };
    
	@Override
	protected  void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected  void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_list);
		parent  = getApplicationContext();
		listFavorite = Favorite.getData();
		// in1/out1 animate a move to the previous page and in2/out2 a move to the next page.
		in1= AnimationUtils.loadAnimation(parent,R.anim.slide_in_left);
		out1 = AnimationUtils.loadAnimation(parent,R.anim.slide_out_right);
		in2= AnimationUtils.loadAnimation(parent,R.anim.slide_in_right);
		out2 = AnimationUtils.loadAnimation(parent,R.anim.slide_out_left);

		detector = new GestureDetector(this);
		detector.setIsLongpressEnabled(true);		
		
        DisplayMetrics dm = new DisplayMetrics();  
	    dm  = getApplicationContext().getResources().getDisplayMetrics();  
        displayWidth = dm.widthPixels;
        // Each column gets an equal share of the full screen width, with spacing not taken into
        // account.
        columnWidth = displayWidth / column;
        // Rounds the item count up to whole pages: 35 items gives 34 / 16 + 1 = 3 pages of 16, 16
        // and 3. An empty list still yields 1, but initGridView then adds no pages.
        gridCount = (listFavorite.size() - 1) / count + 1; 
        lblTips = (TextView)findViewById(R.id.lblTips);
        viewfilpper = (ViewFlipper)findViewById(R.id.viewfilpper);
        scrollIndicator = (GridView)findViewById(R.id.gvScrollIndicator);
    	
   	 	initGridView();
	 	viewfilpper.setDisplayedChild(0);
    }
  
    private void initGridView() {
    	if (listFavorite == null || listFavorite.size() ==0) {
    		return;
    	}
    	// begin and end mark the slice of listFavorite for the current page; end is clamped to the
    	// list size so the last page can be short.
    	int begin = 0;
    	int end = Math.min(0 + count, listFavorite.size());
    	
	    for(int i = 0; i < gridCount; i++) {
	        int j=0;
	        List<Category> data = new ArrayList<Category>();
		    for(int k = begin; k< end; k++) {
		        // Copies each entry into a new Category holding only its name and resource id.
		        Category theme = new Category(listFavorite.get(k).getName(),
		        		listFavorite.get(k).getResId());
				data.add(theme);
				j++;
		    }
		    
		    begin = end;
		    end = begin + count;
		    if (end > listFavorite.size()) {
		    	end = listFavorite.size();
		    }
		    GridView gvCurrent = createGridView(i);
		    gvCurrent.setOnTouchListener(this);
		    gvCurrent.setOnItemClickListener(new GridViewListener(data));
		    viewfilpper.addView(gvCurrent);
		    createView(data, gvCurrent);
	    }
    }
    private GridView createGridView(int index) {
    	GridView gvCurrent = new GridView(this);
    	gvCurrent.setColumnWidth(columnWidth);
    	gvCurrent.setNumColumns(column);
    	gvCurrent.setHorizontalSpacing(8);
    	gvCurrent.setVerticalSpacing(20);
    	// The tag is the page index that onFling reads back to update the indicator.
    	gvCurrent.setTag(index);
    	return gvCurrent;
    }
    
	private void populateScrollIndicator(int tag) {
		ScrollIndicatorAdapter scrollIndicatorAdapter = new ScrollIndicatorAdapter(parent, gridCount, tag,
				INDICATOR_THUMBS);
		scrollIndicator.setNumColumns(gridCount);
		scrollIndicator.setDrawSelectorOnTop(true);
		scrollIndicator.setVerticalSpacing(0);
		scrollIndicator.setAdapter(scrollIndicatorAdapter);
	}
    
    private void createView(List<Category> data, GridView gvCurrent) {
    	try {	
		 	if (listFavorite != null && listFavorite.size() > 0) {
	        	gvCurrent.setVisibility(View.VISIBLE);
	        	lblTips.setVisibility(View.GONE);
	        	if (data != null && data.size() !=0) {
	        	    gvCurrent.setAdapter(new ThemeListAdapter(parent, data));
	            }
		 	} else {		
		 		lblTips.setVisibility(View.VISIBLE);
		 		gvCurrent.setVisibility(View.GONE);
		 	}		 	   
    	} catch (Exception e) {
    		e.printStackTrace();
    		Log.v(TAG, "create list error " + e.getMessage());
    	}
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Feeds the shared detector; onDown returns false so the grid still handles its own touches.
		return detector.onTouchEvent(event);
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		View vw = viewfilpper.getCurrentView();
		int id = (Integer)vw.getTag();
		Log.d(TAG, "fling id="+id);
		boolean bl = false;
		viewfilpper.clearAnimation();
		// A drag of more than 120 pixels to the left shows the next page and one to the right
		// shows the previous page; smaller moves return false and keep the page.
		if(e1.getX() - e2.getX() > 120){
			viewfilpper.setInAnimation(in2);
			viewfilpper.setOutAnimation(out2);
			viewfilpper.showNext();			
			// ViewFlipper wraps past its last or first child, and incIndex and decIndex wrap the
			// same way, so the indicator stays in step with the page.
			populateScrollIndicator(incIndex(id));
			bl=true;
		}else if(e1.getX() - e2.getX() < -120){
			viewfilpper.setInAnimation(in1);
			viewfilpper.setOutAnimation(out1);
			viewfilpper.showPrevious();					
			populateScrollIndicator(decIndex(id));
			bl=true;
		}
		return bl;
	}
	@Override
	public void onLongPress(MotionEvent e) {
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * With gridCount 3, index 2 becomes 3 and wraps to 0.
	 */
	private int incIndex(int id) {
		id += 1;
		if (id == gridCount) {
			id = 0;
		}
		return id;
	}
	/**
	 * With gridCount 3, index 0 becomes -1 and wraps to 2.
	 */
	private int decIndex(int id) {
		id -= 1;
		if (id < 0) {
			id = gridCount - 1;
		}
		return id;
	}
    private class GridViewListener implements OnItemClickListener{
    	private List<Category> datas;
    	/**
    	 * Keeps this page's own item list, because the clicked position counts from the start of
    	 * that page.
    	 */
    	public GridViewListener(List<Category> datas){
    		this.datas = datas;
    	}
 		@Override
 		public void onItemClick(AdapterView<?> arg0, View v, int position,
 				long id) {	
            FrameLayout lay = (FrameLayout)v.findViewById(R.id.lyImg);
            // The tag on lyImg is parsed as a Boolean, so only the text "true", ignoring case,
            // lets the click through.
            boolean isClick = Boolean.valueOf(lay.getTag().toString());

            if(isClick){
	        	Category theme = datas.get(position);
	            if(theme != null){
	        		Intent intent = new Intent(parent, AThemeActivity.class);
		    		intent.putExtra("theme", theme.getName());
		    	    // Forwards the "menber" extra this activity was started with, or -1 when it is
		    	    // absent.
		    	    int isMenber = ThemeListActivity.this.getIntent().getIntExtra("menber", -1);		 			 
		    	    intent.putExtra("menber", isMenber);
		    		startActivity(intent);
	            }
            }
 		}
	}
}
