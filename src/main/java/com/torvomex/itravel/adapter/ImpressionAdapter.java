/*
 * Shows impression tags as rows whose text color and size are chosen at random on each bind.
 * getView reuses rows through a ViewCache in the row tag. renderFont restyles the single TextView
 * before the tag text is set, so an item's look changes each time it is bound again.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvomex.itravel.entity.Impression;
import com.torvomex.itravel.ui.R;

import java.util.List;
import java.util.Random;

public class ImpressionAdapter extends BaseAdapter {
	
	/**
	 * getRandomColor draws an index from 0 to length minus 2; with these seven entries that is 0
	 * to 5.
	 */
	private static final int[] COLORS = new int[] {
        Color.rgb(0, 153, 138), Color.rgb(65, 110, 215),
        Color.rgb(233, 114, 56), Color.rgb(134, 110, 215),
        Color.rgb(224, 80, 195), Color.rgb(233, 114, 56), Color.WHITE
	};
	private static final int FONT_SIZE_BASE = 12;
	private static final int FONT_SIZE_DELTA = 3;
	private List<Impression> listImpression;
	private LayoutInflater infalter;
	private Random rand = new Random();
	
	public ImpressionAdapter(Context context, List<Impression> listImpression){
		this.listImpression = listImpression;
		this.infalter = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty. getItem and getView do not check for null, but with a count
		// of 0 the list asks for no rows.
		return listImpression!=null?listImpression.size():0;
	}

	@Override
	public Object getItem(int position) {
		return listImpression.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;  
		ViewCache vc;   
		if(v==null){
			v =infalter.inflate(R.layout.impression_list_item,null);
			vc = new ViewCache(v);
			v.setTag(vc);
		}else{
			vc= (ViewCache) v.getTag();
		}
		 
		Impression impression = listImpression.get(position);
		TextView tv = vc.getTxtImpression();
		renderFont(tv);
		tv.setText(impression.getTag());
		return v;
	}
	
	/**
	 * 设置 TextView 的字体大小和颜色
	 * @param tv
	 */
	private void renderFont(TextView tv) {
		  tv.setGravity(Gravity.RIGHT);
		  tv.setTextColor(getRandomColor());
		  tv.setTextSize(getRandomSize());
		  // setHeight takes pixels, while the text size set above is in scaled units.
		  tv.setHeight(30);
		  TextPaint tp = tv.getPaint();
		  tp.setFakeBoldText(true);
		  tp.setTypeface(Typeface.SANS_SERIF);
	}
	
	private int getRandomColor(){
		int i = rand.nextInt(COLORS.length-1);
		return COLORS[i];
	}
	private int getRandomSize(){
		int i = rand.nextInt(FONT_SIZE_DELTA);
		// nextInt(3) yields 0, 1 or 2, which gives text sizes of 12, 14 or 16.
		return FONT_SIZE_BASE + 2*i;
	}
	
	private class ViewCache{
		private View v;
		private TextView txtImpression;
		
		public ViewCache(View v){
			this.v=v;
		}
		
		public TextView getTxtImpression(){
			if(this.txtImpression==null){
				this.txtImpression = ((TextView)v.findViewById(R.id.txt_impression));
			}
			return this.txtImpression;
		}
		
	}

}
