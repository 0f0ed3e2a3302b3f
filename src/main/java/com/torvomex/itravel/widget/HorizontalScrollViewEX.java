/*
 * A horizontal scroll view that turns its scroll offset into a page index. Whenever that index
 * changes, and notification is open with a handler set, it posts a message with what 101, arg1 the
 * index and arg2 the configured type.
 */
package com.torvomex.itravel.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class HorizontalScrollViewEX extends HorizontalScrollView{
	private int lastIndex;
	private int pageWidth;
	private int type;
	private int childnum;
	private Handler handler;
	private int width;
	private boolean allownotify;
	
	public HorizontalScrollViewEX(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		allownotify=true;
		childnum=0;
		handler=null;
		lastIndex = 0;
		pageWidth = 0;
		type = 0;
		width = 0;
	}

	public HorizontalScrollViewEX(Context context, AttributeSet attrs) {
		super(context, attrs);
		allownotify=true;
		childnum=0;
		handler=null;
		lastIndex = 0;
		pageWidth = 0;
		type = 0;
		width = 0;
	}

	public HorizontalScrollViewEX(Context context) {
		super(context);
		allownotify=true;
		childnum=0;
		handler=null;
		lastIndex = 0;
		pageWidth = 0;
		type = 0;
		width = 0;
	}

	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no page width set, no index is computed and nothing is posted.
		if(pageWidth!=0){
			// Ceiling division: with a page width of 300, offset 0 gives 0, offsets 1 to 300 give
			// 1 and offset 301 gives 2.
			int index = (l+pageWidth-1)/pageWidth;
			if(index!=lastIndex){
				// lastIndex is updated even while notification is closed, so reopening it does not
				// replay changes that happened in the meantime.
				lastIndex = index;
				if(allownotify && handler!=null){
					Message msg = new Message();
					msg.what = 101;
					msg.arg1 = index;
					msg.arg2 = type;
					handler.sendMessage(msg);
				}
			}
		}
	}

	public void openNotify(){
		allownotify = true;
	}
	
	public void closeNotify(){
		allownotify = false;
	}
	
	public void setItemCount(int n){
		childnum = n;
	}
	
	public void setHandler(Handler h){
		handler = h;
	}
	
	/**
	 * Lets a caller align the stored index after moving the view itself, so only later page
	 * changes are reported.
	 */
	public void setLastindex(int d){
		lastIndex = d;
	}
	
	public void setPageWidth(int w){
		pageWidth = w;
	}
	
	public void setType(int w){
		type = w;
	}
	
	public void setScrollWidth(int width){
		this.width = width;
	}
}
