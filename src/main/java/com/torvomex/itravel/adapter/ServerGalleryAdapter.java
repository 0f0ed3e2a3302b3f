/*
 * Binds a list of BookShelf rows, each showing up to three areas side by side in the slots of
 * server_gallery_item. getView takes a recycled or newly inflated row and hands its areas to
 * renderBookShelf. renderBookShelf sets each slot's visibility, its Area tag and one of three
 * caller-supplied listeners. renderBookShelfItem then fills the slot with the first hand paint's
 * name, its update date and a placeholder thumbnail. Child views are cached per row in a CacheView
 * holder.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.BookShelf;
import com.torvomex.itravel.entity.HandPaint;
import com.torvomex.itravel.tools.HandmapHelper;
import com.torvomex.itravel.ui.R;

import java.util.List;

public class ServerGalleryAdapter extends ArrayAdapter<BookShelf>{
	private List<BookShelf> listShelf;
	private LayoutInflater inflater;
	
	private Context context;
	private static final String TAG = "ServerGalleryAdapter";
	
	/**
	 * One listener per slot; the clicked slot layout carries its Area as the view tag.
	 */
	private OnClickListener listenerLay;
	private OnClickListener listenerLay1;
	private OnClickListener listenerLay2;
	
	/**
	 * Format template shared between getView and renderBookShelfItem, so it must be loaded before
	 * any slot is rendered.
	 */
	private String updateTime;
	
	public ServerGalleryAdapter(Context context, 
			List<BookShelf> listShelf,
			OnClickListener listenerLay,
			OnClickListener listenerLay1,
			OnClickListener listenerLay2) {
		super(context, 0, listShelf);
		this.listShelf = listShelf;
		this.context = context;
		this.listenerLay = listenerLay;
		this.listenerLay1 = listenerLay1;
		this.listenerLay2 = listenerLay2;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return listShelf.size();
	}

	@Override
	public BookShelf getItem(int index) {
		return listShelf.get(index);
	}

	@Override
	public View getView(int index, View v, ViewGroup parent) {
		CacheView cv;
		if(v == null){
			v = inflater.inflate(R.layout.server_gallery_item, null);
			cv = new CacheView(v);
			v.setTag(cv);
		}else{
			cv = (CacheView)v.getTag();
		}
		BookShelf shelf = listShelf.get(index);
		if(shelf != null){
			// Reloaded on every bind and read later by renderBookShelfItem, so it has to come
			// before renderBookShelf.
			updateTime = context.getResources().getText(R.string.hand_update_time).toString();
			List<Area> listAreas = shelf.getListArea();
			renderBookShelf(listAreas, cv);
		}
		return v;
	}
	
	private void renderBookShelf(List<Area> listAreas, CacheView cv){
		// A null or empty list returns early, leaving a recycled row's slots exactly as its
		// previous binding set them.
		if(listAreas == null || listAreas.size() == 0){
			return;
		}
		//遍历书架中的区域，顺序取得
		for(int i = 0; i < listAreas.size(); i++){
			// Only indices 0 to 2 match a case; any later areas are ignored, and a null area
			// removes its slot with GONE.
			Area area = listAreas.get(i);
			switch(i) {
			//分别渲染
				case 0 :
					if(area == null){
						cv.getLayHandPaint().setVisibility(View.GONE);
					}else{
						cv.getLayHandPaint().setVisibility(View.VISIBLE);
						cv.getLayHandPaint().setTag(area);
						cv.getLayHandPaint().setOnClickListener(listenerLay);
						renderBookShelfItem(cv.getImgPaint(), cv.getTxtName(), cv.getTxtTime(), area);
					}
					break;
				case 1 :
					if(area == null){
						cv.getLayHandPaint1().setVisibility(View.GONE);
					}else{
						cv.getLayHandPaint1().setVisibility(View.VISIBLE);
						cv.getLayHandPaint1().setTag(area);
						cv.getLayHandPaint1().setOnClickListener(listenerLay1);
						renderBookShelfItem(cv.getImgPaint1(), cv.getTxtName1(), cv.getTxtTime1(), area);
					}
					break;
				case 2 :
					if(area == null){
						cv.getLayHandPaint2().setVisibility(View.GONE);
					}else{
						cv.getLayHandPaint2().setVisibility(View.VISIBLE);
						cv.getLayHandPaint2().setTag(area);
						cv.getLayHandPaint2().setOnClickListener(listenerLay2);
						renderBookShelfItem(cv.getImgPaint2(), cv.getTxtName2(), cv.getTxtTime2(), area);
					}
					break;
			}
		}
		
		// Unused slots are made INVISIBLE rather than GONE, so they keep their space and the
		// filled slots stay in place; with three or more areas the loop's settings stand.
		if(listAreas.size() == 1){
			cv.getLayHandPaint1().setVisibility(View.INVISIBLE);
			cv.getLayHandPaint2().setVisibility(View.INVISIBLE);
		}else if(listAreas.size() == 2){
			cv.getLayHandPaint2().setVisibility(View.INVISIBLE);
		}
		
		
	}
	
	
	private void renderBookShelfItem(ImageView imgView, TextView txtName, TextView txtTime, Area area){
		if(area == null){
			return ;
		}
		
		List<HandPaint> listPaint = area.getHandPaints();
		// An area without hand paints leaves the slot's text and image unchanged, which on a
		// recycled row means the previous shelf's content.
		if(listPaint == null || listPaint.size() == 0){
			return ;
		}
		
		// Only the first paint is shown, and its mod time is cut to ten characters, so "yyyy-MM-dd
		// HH:mm:ss" gives "yyyy-MM-dd"; shorter strings throw StringIndexOutOfBoundsException.
		HandPaint paint = listPaint.get(0);
		txtName.setText(paint.getMap_Name());
		// Drawable alpha runs from 0 to 255, so 95 leaves the label background mostly transparent.
		txtName.getBackground().setAlpha(95);
		
		// updateTime keeps the unformatted template so every item of the shelf gets its own date
		String timeText = String.format(updateTime, paint.getMod_time().substring(0, 10));
		txtTime.setText(timeText);
		// The time label's background is made slightly more transparent than the name label's.
		txtTime.getBackground().setAlpha(80);
		
		//渲染缩略图
		String thumbUrl = paint.getMap_url();
		// The view is tagged with the thumbnail URL, but this method only sets a placeholder
		// drawable and starts no download.
		imgView.setTag(thumbUrl);
		Drawable drawImg = getContext().getResources().getDrawable(HandmapHelper.getDrawableIdForList());
		// Falls back to nopic when the helper's drawable resolves to null.
		if(drawImg == null){
			drawImg = getContext().getResources().getDrawable(R.drawable.nopic);
		}
		
		// Set as the background, not the image source, so any source drawable set elsewhere would
		// draw over it.
		imgView.setBackgroundDrawable(drawImg);
	}
	
	/**
	 * Holds the image, name, time and layout views of all three slots, each looked up on first
	 * use.
	 */
	private class CacheView{
		private ImageView imgPaint;//钉版
		private TextView txtName;
		private TextView txtTime;
		private ImageView imgPaint1;//钉版1
		private TextView txtName1;
		private TextView txtTime1;
		private ImageView imgPaint2;//钉版2
		private TextView txtName2;
		private TextView txtTime2;
		
		private RelativeLayout layHandPaint;
		private RelativeLayout layHandPaint1;
		private RelativeLayout layHandPaint2;
		
		private View v;
		
		private CacheView(View v){
			this.v = v;
		}

		public ImageView getImgPaint() {
			if(imgPaint == null)
				imgPaint = (ImageView)v.findViewById(R.id.imgPaint);
			return imgPaint;
		}

		public TextView getTxtName() {
			if(txtName == null)
				txtName = (TextView)v.findViewById(R.id.txtName);
			return txtName;
		}

		public TextView getTxtTime() {
			if(txtTime == null)
				txtTime = (TextView)v.findViewById(R.id.txtTime);
			return txtTime;
		}

		public ImageView getImgPaint1() {
			if(imgPaint1 == null)
				imgPaint1 = (ImageView)v.findViewById(R.id.imgPaint1);
			return imgPaint1;
		}

		public TextView getTxtName1() {
			if(txtName1 == null)
				txtName1 = (TextView)v.findViewById(R.id.txtName1);
			return txtName1;
		}

		public TextView getTxtTime1() {
			if(txtTime1 == null)
				txtTime1 = (TextView)v.findViewById(R.id.txtTime1);
			return txtTime1;
		}

		public ImageView getImgPaint2() {
			if(imgPaint2 == null)
				imgPaint2 = (ImageView)v.findViewById(R.id.imgPaint2);
			return imgPaint2;
		}

		public TextView getTxtName2() {
			if(txtName2 == null)
				txtName2 = (TextView)v.findViewById(R.id.txtName2);
			return txtName2;
		}

		public TextView getTxtTime2() {
			if(txtTime2 == null)
				txtTime2 = (TextView)v.findViewById(R.id.txtTime2);
			return txtTime2;
		}
		
		public RelativeLayout getLayHandPaint() {
			if(layHandPaint == null)
				layHandPaint = (RelativeLayout)v.findViewById(R.id.layHandPaint);
			return layHandPaint;
		}

		public RelativeLayout getLayHandPaint1() {
			if(layHandPaint1 == null)
				layHandPaint1 = (RelativeLayout)v.findViewById(R.id.layHandPaint1);
			return layHandPaint1;
		}

		public RelativeLayout getLayHandPaint2() {
			if(layHandPaint2 == null)
				layHandPaint2 = (RelativeLayout)v.findViewById(R.id.layHandPaint2);
			return layHandPaint2;
		}
		
		
		
		
	}

}
