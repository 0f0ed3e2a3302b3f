/*
 * Binds a list of Area records to rows of a ListView, with one inflated row layout per item.
 * getView reuses recycled rows through a ViewCache kept in each row's tag. It starts an
 * asynchronous load of the area's picture and shows a placeholder until the picture arrives. It
 * also fills in the name, the star rating, the short note and the appoint marker. The load
 * callback searches the ListView passed in, so that view must be the one this adapter feeds.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.ImageFileHelper;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.ui.R;

import java.util.List;

public class CityAreaListAdapter extends ArrayAdapter<Area> {

	/**
	 * The same list is handed to the superclass, and getCount and getItem read it directly.
	 */
	private List<Area> listArea;
	private LayoutInflater inflater;
	private AsyncImageLoader imgLoader;
	/**
	 * Image callbacks search this view for the ImageView whose tag equals the URL that just
	 * finished loading.
	 */
	private ListView listView;

	public CityAreaListAdapter(Context context, List<Area> listArea, ListView listView) {
		super(context, 0, listArea);
		this.listArea = listArea;
		this.inflater = LayoutInflater.from(context);
		this.imgLoader = new AsyncImageLoader(context);
		this.listView = listView; 
	}

	@Override
	public int getCount() {
		return listArea.size();
	}

	@Override
	public Area getItem(int position) {
		return listArea.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so an id follows the position rather than the
		// Area.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewCache vc;

		// Only a newly inflated row gets a new ViewCache; a recycled convertView already carries
		// one in its tag, set in this branch earlier.
		if (v == null) {
			v = inflater.inflate(R.layout.city_area_list_item, null);
			vc = new ViewCache(v);
			v.setTag(vc);
		} else {
			vc = (ViewCache) convertView.getTag();
		}

		Area area = listArea.get(position);
		// A null entry leaves a recycled row showing whatever the previous item put there.
		if (area != null) {
			String imageUrl = null;
			if(area.getPm()!=null){
				imageUrl = area.getPm().getPic_url();
			}
			ImageView imgView = vc.getImgSpot();
			Drawable draw = null;
			// The tag is cleared first, so a recycled row that now has no accepted URL cannot be
			// matched by a callback still pending for its old URL.
			imgView.setTag(null);
			if (ImageFileHelper.checkUrl(imageUrl)) {
				imgView.setTag(imageUrl);
				draw = imgLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						// The view is looked up by URL rather than by capturing imgView. If the
						// row has since been rebound to another URL, no view carries this tag, and
						// the image is dropped.
						ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
			} 
			// A null result from loadDrawable leaves the placeholder in place until the callback
			// replaces it.
			if (draw != null) {
				imgView.setImageDrawable(draw);
			}else {
				imgView.setImageResource(R.drawable.nopic);
			}

			vc.getTxtName().setText(StringHelper.cut(area.getArea_name(), 8));
			String star=area.getArea_level();
			// The rating bar is hidden when the level is null or equals the literal compared here.
			// Otherwise the level's character count sets both the number of stars and the rating,
			// so a three-character level shows three full stars.
			if(star==null||star.equals("无")){
				vc.getRbLevel().setVisibility(View.GONE);
			}else{
				vc.getRbLevel().setVisibility(View.VISIBLE);
				vc.getRbLevel().setNumStars(star.length());
				vc.getRbLevel().setRating(star.length());
			}
			vc.getTxtDesc().setText(area.getArea_shortnote());
			if(area.isAppoint()){
				vc.getTxtAppoint().setVisibility(View.VISIBLE);
			}else{
				vc.getTxtAppoint().setVisibility(View.GONE);
			}
		}

		return v;
	}

	/**
	 * Looks up each child view the first time it is requested and keeps it, so later binds of the
	 * same row skip findViewById.
	 */
	private class ViewCache{

		private View v;
		private ImageView imgArea;
		private TextView txtName;
		private TextView txtDesc;
		private RatingBar rbLevel;
		private TextView txtAppoint;

		public ViewCache(View v){
			this.v = v;
		}

		public ImageView getImgSpot(){
			if(this.imgArea==null){
				this.imgArea = ((ImageView) v.findViewById(R.id.img_area));
			}
			return this.imgArea;
		}

		public TextView getTxtName(){
			if(this.txtName==null){
				this.txtName = ((TextView) v.findViewById(R.id.txt_name));
			}
			return this.txtName;
		}
		
		public TextView getTxtAppoint(){
			if(this.txtAppoint==null){
				this.txtAppoint = ((TextView) v.findViewById(R.id.txtAppoint));
			}
			return this.txtAppoint;
		}

		public TextView getTxtDesc(){
			if(this.txtDesc==null){
				this.txtDesc = ((TextView) v.findViewById(R.id.txt_desc));
			}
			return this.txtDesc;
		}

		public RatingBar getRbLevel(){
			if(this.rbLevel==null){
				this.rbLevel = ((RatingBar) v.findViewById(R.id.rb_level));
			}
			return this.rbLevel;
		}
	}
}
