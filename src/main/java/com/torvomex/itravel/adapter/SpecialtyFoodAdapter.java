/*
 * Shows recommended specialties, one AreaTraffic per row, with its wiki_topic as the title, its
 * note rendered as HTML, and a picture. getView reuses a ViewCache kept as the row's tag. The
 * picture loads through AsyncImageLoader, whose callback finds the ImageView in listView by the
 * URL set as its tag.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvomex.itravel.entity.AreaTraffic;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.ui.R;

import java.util.List;

/**
 * when sign,show recommended specialty.
 * 
 *
 */
public class SpecialtyFoodAdapter extends ArrayAdapter<AreaTraffic> {
	
	private List<AreaTraffic> listFood;
	private ListView listView;
	private AsyncImageLoader imgLoader;
	private LayoutInflater inflater;
	
	public SpecialtyFoodAdapter(Context context,List<AreaTraffic> listFood,ListView listView){
		super(context, 0, listFood);
		this.listFood=listFood;
		this.listView=listView;
		this.imgLoader=new AsyncImageLoader(context);
		this.inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Expects listFood to be non-null.
		return listFood.size();
	}

	@Override
	public AreaTraffic getItem(int position) {
		return listFood.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v=convertView;
		ViewCache vc=null;
		if(v==null){
			v=inflater.inflate(R.layout.area_specialty_food_item, null);
			vc=new ViewCache(v);
			v.setTag(vc);
		}
		else
			vc=(ViewCache)convertView.getTag();
		
		AreaTraffic food=listFood.get(position);
		if(food!=null){
			vc.getTxtName().setText(food.getWiki_topic());
			// CRLF pairs become <br> so the line breaks survive Html.fromHtml, which ignores raw
			// newlines. The note must be non-null.
			String note=food.getNote().replaceAll("\r\n","<br>");//换行
			vc.getTxtDesc().setText(Html.fromHtml(note));//content
			
			String imageUrl = food.getPic_url();
			ImageView imgLand = vc.getImgFood();
			Drawable draw = null;
			// The tag is cleared first, so a recycled row without a valid URL cannot receive a
			// late image meant for its previous URL.
			imgLand.setTag(null);
			if(imageUrl!=null&&!imageUrl.equals("")&&imageUrl.indexOf("http")!=-1){
				imgLand.setTag(imageUrl);
				draw=imgLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						 ImageView imageViewByTag = (ImageView)listView.findViewWithTag(imageUrl);
		                 if (imageViewByTag != null)
		                	 imageViewByTag.setImageDrawable(imageDrawable);
					}
				});
			}
			// The nopic placeholder is shown when there is no usable URL or when the loader has no
			// Drawable ready yet.
			if (draw != null)
				imgLand.setImageDrawable(draw);
			else 
				imgLand.setImageResource(R.drawable.nopic);
		}
		return v;
	}
	
	/**
	 * Finds each child view on first request and keeps it for reuse when the row is recycled.
	 */
	private class ViewCache{
		private TextView txtName;
		private TextView txtDesc;
		private ImageView imgFood;
		private View v;
		
		public ImageView getImgFood() {
			if(imgFood==null)
				imgFood=(ImageView) v.findViewById(R.id.imgFood);
			return imgFood;
		}
		public ViewCache(View v){
			this.v=v;
		}

		public TextView getTxtName(){
			if(txtName==null)
				txtName=(TextView) v.findViewById(R.id.txtName);
			return txtName;
		}
		
		public TextView getTxtDesc(){
			if(txtDesc==null)
				txtDesc=(TextView) v.findViewById(R.id.txtDesc);
			return txtDesc;
		}
	}
}
