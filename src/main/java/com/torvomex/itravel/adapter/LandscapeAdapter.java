/*
 * Binds Area records to rows that show a picture, a name, a short note and a type icon. getView
 * reuses rows through a ViewCache in the row tag and starts an asynchronous load of the area's
 * picture URL. A placeholder shows until a callback finds the row by its URL tag in the given
 * ListView. The type icon is looked up again on every bind from the area type through TypeHelper.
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
import android.widget.TextView;

import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.TypeHelper;
import com.torvomex.itravel.ui.R;

import java.util.List;

public class LandscapeAdapter extends ArrayAdapter<Area> {

	private List<Area> listArea;
	private LayoutInflater inflater;
	private AsyncImageLoader imgLoader;
	private ListView listView;

	public LandscapeAdapter(Context context, List<Area> listArea, ListView listView) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewCache vc;

		if (v == null) {
			v = inflater.inflate(R.layout.hot_landscape_list, null);
			vc = new ViewCache(v);
			v.setTag(vc);
		} else {
			vc = (ViewCache) convertView.getTag();
		}

		Area area = listArea.get(position);
		// A null entry leaves a recycled row with the previous item's picture, texts and icon.
		if (area != null) {
			String imageUrl = null;
			if(area.getPm()!=null){
				imageUrl = area.getPm().getPic_url();
			}
			ImageView imgLand = vc.getImgView();
			Drawable draw = null;
			imgLand.setTag(null);
			// A URL is loaded only if it is non-empty and contains "http" somewhere, not
			// necessarily at the start. A value without it, such as a bare path, gets the
			// placeholder.
			if (imageUrl!=null && !imageUrl.equals("")&&imageUrl.indexOf("http")!=-1){
				// The tag is what the callback searches for, so it must be set before loading;
				// rows with no loadable URL have any older tag cleared above.
				imgLand.setTag(imageUrl);
				draw = imgLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						// If the row has been rebound to another URL since the load started, no
						// view carries this tag, and the image is dropped.
						ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
			}
			// A null result from loadDrawable shows the placeholder until the callback replaces
			// it.
			if(draw!=null){
				imgLand.setImageDrawable(draw);
			}else{
				Drawable drawable= getContext().getResources().getDrawable(R.drawable.nopic);
				imgLand.setImageDrawable(drawable);
			}

			vc.getLblName().setText(area.getArea_name());
			vc.getLblDesc().setText(area.getArea_shortnote());
			// 景区类型图标
			int imgId = TypeHelper.getImageIdByName(R.drawable.ic_a_jingquqita, area.getType());
			// The id comes from TypeHelper, given a fixed drawable id and the area's type. It is
			// resolved to a Drawable through the context resources on every bind.
			Drawable typeImg = this.getContext().getResources().getDrawable(imgId);
			vc.getImgType().setImageDrawable(typeImg);
		}

		return v;
	}

	/**
	 * Finds each child view the first time it is requested and keeps it for later binds of the
	 * same row.
	 */
	private class ViewCache{

		private View v;
		private ImageView imgView;
		private TextView lblName;
		private ImageView imgType;
		private TextView lblDesc;

		public ViewCache(View v){
			this.v = v;
		}

		public TextView getLblDesc() {
			if(this.lblDesc==null){
				this.lblDesc=((TextView) v.findViewById(R.id.lblAreaDesc));
			}
			return this.lblDesc;
		}

		public ImageView getImgView(){
			if(this.imgView==null){
				this.imgView = ((ImageView) v.findViewById(R.id.imgLandscape));
			}
			return this.imgView;
		}

		public TextView getLblName(){
			if(this.lblName==null){
				this.lblName = ((TextView) v.findViewById(R.id.lblAreaName));
			}
			return this.lblName;
		}

		public ImageView getImgType(){
			if(this.imgType==null){
				this.imgType = ((ImageView) v.findViewById(R.id.imgAreaLevel));
			}
			return this.imgType;
		}

	}
}
