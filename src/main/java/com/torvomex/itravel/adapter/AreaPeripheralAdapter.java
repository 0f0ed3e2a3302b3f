/*
 * Binds AreaPeripheral entries to search-list rows, reusing recycled rows through a ViewCache that
 * looks up each child view once. getView loads the entry's picture with AsyncImageLoader. It tags
 * the ImageView with the URL so the loader's callback can find the still-matching view in the
 * ListView, and falls back to the nopic resource. The isShowDistance flag fixed at construction
 * decides the two text lines: either a red, bold distance text with the address below, or the
 * address with a short note below. A type icon is picked through TypeHelper, with a separate icon
 * set for appointed entries.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvomex.itravel.entity.AreaPeripheral;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.AsyncImageLoader.ImageCallback;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.tools.TypeHelper;
import com.torvomex.itravel.ui.R;

import java.util.List;

public class AreaPeripheralAdapter extends ArrayAdapter<AreaPeripheral> {
	
	private static String TAG = "AreaPeripheralAdapter";

	private List<AreaPeripheral> results;
	private LayoutInflater inflater;
	private AsyncImageLoader asyncImageLoader;
	private ListView listView;
	/**
	 * Fixed for the adapter's lifetime, so every row takes the same text layout branch in getView.
	 */
	private boolean isShowDistance;
	/**
	 * Kept to read the distance label and unit strings while binding rows.
	 */
	private Context context;

	public AreaPeripheralAdapter(Context ctx, 
			                     List<AreaPeripheral> results, 
			                     ListView listView,
			                     boolean isShowDistance) 
	{
		super(ctx, 0, results);
		this.results = results;
		this.context = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.listView = listView;
		this.isShowDistance = isShowDistance;
		asyncImageLoader = new AsyncImageLoader(ctx);
	}

	public int getCount() {
		return this.results.size();
	}

	public long getItemId(int position) {
		return position;
	}

	public AreaPeripheral getItem(int position) {
		return this.results.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewCache vc;
		if (v == null) {
			v = inflater.inflate(R.layout.search_list, null);
			vc = new ViewCache(v);
			v.setTag(vc);
		} else {
			vc = (ViewCache)convertView.getTag();
		}
		
		AreaPeripheral area = this.results.get(position);
		if (area != null) {
			final String imageUrl = area.getImgUrl();

			// 加载图片
			ImageView imageView = vc.getImg();
			Drawable cachedImage = null;
			// The tag is cleared first so that a recycled row with no valid URL cannot be matched
			// by a callback still pending for its previous entry.
			imageView.setTag(null);
			// Only non-empty URLs containing http are loaded; any other value leaves the tag null
			// and shows the placeholder.
			if (imageUrl != null && !imageUrl.equals("") && imageUrl.indexOf("http") != -1) {
				imageView.setTag(imageUrl);
				 // Any exception from the loader is logged, and cachedImage stays null, so the row
				 // shows the placeholder below.
				 try {
					cachedImage = asyncImageLoader.loadDrawable(imageUrl, new ImageCallback() {
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
				} catch (Exception e) {
					Log.e(TAG, "Error to load the image.");
				}
			}
			
            // A null result also covers a picture still loading, and resets a recycled row that
            // might otherwise show the previous entry's picture.
            if (cachedImage == null) {
            	imageView.setImageResource(R.drawable.nopic);
			}else{
				imageView.setImageDrawable(cachedImage);
			}
			
			String level = area.getLevel();
			if(null!=level&&!level.equals("")&&!level.equals("无")){
				vc.getName().setText(area.getName()+"("+ level +")");
			}else{
				vc.getName().setText(area.getName());
			}
			
			if(isShowDistance){
				//计算距离
				String lblDistance = context.getResources().getText(R.string.home_distance_tips).toString();
				String lblUnit = context.getResources().getText(R.string.home_unit).toString();
				// The text is label, then distance, then a space, then unit.
				String textDistance = lblDistance +area.getDistance()+" "+lblUnit;
				
				SpannableStringBuilder ssb = new SpannableStringBuilder(textDistance);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
				// The span runs from the end of the label to two characters before the end,
				// leaving out the space and a one-character unit. For example, label Dist:,
				// distance 3.2 and unit m give Dist:3.2 m, with a span from 5 to 8 covering 3.2.
				ssb.setSpan(redSpan, lblDistance.length(), textDistance.length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
				ssb.setSpan(boldSpan, lblDistance.length(), textDistance.length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				vc.getAddress().setText(ssb);
				// The address moves to the description line because the distance takes the address
				// line.
				vc.getDesc().setText(StringHelper.cut(area.getAddr(), 18));
			}else{
				// Without distance, the address line gets the address and the description line
				// gets the short note, each cut with a limit of 18.
				vc.getAddress().setText(StringHelper.cut(area.getAddr(), 18));
				vc.getDesc().setText(StringHelper.cut(area.getShortNote(), 18));
			}
			// Both branches overwrite imgId, so the -1 start value never reaches getDrawable; both
			// look up the icon by the entry's type name.
			int imgId = -1;
			if(area.isAppoint()){
				imgId = TypeHelper.getAppointedDrawableIdByName(area.getType());
			}else{
				imgId = TypeHelper.getDrawableIdByName(area.getType());
			}
			Drawable typeImg = v.getResources().getDrawable(imgId);
			vc.getImgType().setImageDrawable(typeImg);// 类型
		}

		return v;
	}
	
	/**
	 * 视图缓存
	 */
	private class ViewCache {
		/**
		 * Root of the inflated row; each getter looks up its child once on first call and reuses
		 * it on later binds.
		 */
		private View v;
		private ImageView img;
		private TextView name;
		private TextView addr;
		private ImageView imgType;
		private TextView desc;
		
		
		public ViewCache(View v){
			this.v = v;
		}
		
		public ImageView getImg(){
			if(img==null){
				img = (ImageView) v.findViewById(R.id.img);
			}
			return img;
		}
		
		public TextView getName(){
			if(name==null){
				name = (TextView) v.findViewById(com.fenmeto.jni.R.id.lblName);
			}
			return name;
		}
		
		public TextView getAddress(){
			if(addr==null){
				addr = (TextView) v.findViewById(R.id.lblAddress);
			}
			return addr;
		}
		
		public ImageView getImgType(){
			if(imgType==null){
				imgType = (ImageView) v.findViewById(R.id.imgType);
			}
			return imgType;
		}
		
		public TextView getDesc(){
			if(desc==null){
				desc = (TextView) v.findViewById(R.id.lblDesc);
			}
			return desc;
		}
	}
}
