/*
 * Draws a row of indicator dots, one ImageView per position, with the dot at index shown as
 * selected. No method here changes count or index after construction.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torvomex.itravel.ui.R;

public class ScrollIndicatorAdapter extends BaseAdapter {
	private static final String TAG = "ScrollIndicatorAdapter";
	/**
	 * Entry 0 is the normal dot and entry 1 the selected one, so a custom array given to the
	 * second constructor needs at least two entries.
	 */
	private Integer mThumbIds[] = {R.drawable.scroll_indicator_nor, R.drawable.scroll_indicator_sel};

    private Context ctx;
    private int count;
    private int index;

    public ScrollIndicatorAdapter(Context ctx, int count, int index) {
        this.ctx = ctx;
        this.count = count;
        this.index = index;
    }
    
    public ScrollIndicatorAdapter(Context ctx, int count, int index, Integer[] thumbIds) {
    	this.ctx = ctx;
        this.count = count;
        this.index = index;
        this.mThumbIds = thumbIds;
    }
    
    public int getCount() {
        return count;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = null;
        if (convertView == null) {  
            imageView = new ImageView(ctx);
            // Each new dot is 8 by 8 pixels, set through AbsListView layout params for the
            // list-type parent.
            imageView.setLayoutParams(new AbsListView.LayoutParams(8,8));
            imageView.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            imageView = (ImageView) convertView;
        }
        
        // Only the position equal to index gets the selected drawable; an index outside 0 to
        // count-1 leaves every dot normal.
        if (position == index) {
        	imageView.setBackgroundResource(mThumbIds[1]);
        } else {
            imageView.setBackgroundResource(mThumbIds[0]);
        }
        return imageView;
    }
}
