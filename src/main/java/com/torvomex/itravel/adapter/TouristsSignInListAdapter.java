/*
 * Binds a list of Mark records to rows of a ListView, where each row shows the nickname, mark
 * name, note, a relative time, an avatar and the first attached picture. getView reuses recycled
 * rows through a CacheView holder kept in the row's tag, then hands the avatar, time and picture
 * to renderAvatar, renderTime and renderMarkPic. Both images go through one shared
 * AsyncImageLoader. Each ImageView is tagged with its URL, so the load callback can search the
 * ListView by that tag and update whichever view still shows that URL.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvomex.itravel.entity.Mark;
import com.torvomex.itravel.entity.MarkPic;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.ImageFileHelper;
import com.torvomex.itravel.tools.TimeFormater;
import com.torvomex.itravel.ui.ImageViewerActivity;
import com.torvomex.itravel.ui.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TouristsSignInListAdapter extends ArrayAdapter<Mark>{
	private static String TAG = "TouristsSignInListAdapter";
	private LayoutInflater inflater; 
	private AsyncImageLoader imgLoader;
	private List<Mark> list;
	/**
	 * The image callbacks search this ListView by tag, so it must be the list this adapter backs;
	 * otherwise findViewWithTag returns null and loaded images are dropped.
	 */
	private ListView lv;
	private Context context;
	public TouristsSignInListAdapter(Context context, List<Mark> list,ListView lv) {
		super(context, 0, list);
		this.list=list;
		this.lv = lv;		
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.imgLoader = new AsyncImageLoader(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Mark getItem(int i) {
		return list.get(i);
	}
	@Override
	public long getItemId(int i) {
		// The position doubles as the row id.
		return i;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		CacheView c;

		// A recycled row already carries its CacheView in its tag, so only new rows pay for
		// inflation and holder creation.
		if (v != null) {
			c = (CacheView) v.getTag();
		} else {
			v = inflater.inflate(R.layout.tourists_sign_in_list_item, null);
			c = new CacheView(v);
			v.setTag(c);
		}
		Mark mark = list.get(position);
		// A null entry skips binding entirely and returns the row as it is.
		if (mark != null) {
			
			renderAvatar(mark.getMedia_url(), c.getImgAvatar());
			
			c.getTxtName().setText(mark.getNick_name());
			c.getTxtMarkName().setText(mark.getMark_name());			
			c.getTxtContent().setText(mark.getMark_note());
			
			renderTime(mark.getMark_time(), c.getTxtTime());
			
			renderMarkPic(mark.getMarkPics(), c.getImgMark());
		}
		return v;
	}
	
	/**
	 * Parses the time with the pattern yyyy-MM-dd HH:mm:ss and shows the text
	 * TimeFormater.formatHowLong builds from the parsed Date. A null, empty or unparsable string
	 * leaves the TextView's current text in place.
	 */
	private void renderTime(String scheTime, TextView txtTime) {
		if(scheTime != null && !scheTime.equals("")){
			SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
			Date date;
			try {
				date = dateformat1.parse(scheTime);
				String dateStr = TimeFormater.formatHowLong(date);
				 txtTime.setText(dateStr);
			} catch (ParseException e) {				
				e.printStackTrace();
			}			    
		}
	}
	
	/**
	 * Shows the placeholder nopic unless the loader returns a drawable right away. When the loader
	 * later reports a drawable through imageLoaded, it is applied to the view in lv whose tag
	 * equals that URL.
	 */
	private void renderAvatar(String imageUrl, ImageView imageView) {

		Drawable draw = null;
		try {
			// Clearing the tag first means a recycled view that no longer gets a valid URL stops
			// matching the callback for the URL it showed before.
			imageView.setTag(null);
			if(ImageFileHelper.checkUrl(imageUrl)){
				imageView.setTag(imageUrl);
			    draw = imgLoader.loadDrawable(imageUrl,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable, String imageUrl) {
								ImageView imageViewByTag = (ImageView) lv.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									imageViewByTag.setImageDrawable(imageDrawable);
								}
							}
						});
			
			}
			// A null return covers both a URL rejected by checkUrl and an image the loader has not
			// returned yet.
			if(draw==null){
				imageView.setImageResource(R.drawable.nopic);
			}else{
				imageView.setImageDrawable(draw);
			}	
		} catch (Exception e) {
			Log.e(TAG, "Error to load the image.");
			e.printStackTrace();
		}
	}
	
	/***
	 * 显示签到的第一张图片，点击后打开大图
	 * @param listPic
	 * @param imageView
	 */
	private void renderMarkPic(List<MarkPic> listPic, ImageView imageView){
		// With no pictures, the view gets a different visibility value and the method returns
		// before any loading or click listener is set up.
		if(listPic==null || listPic.size()==0){
			imageView.setVisibility(0x00000008);
			return;
		}
		imageView.setVisibility(0x00000000);
		
		// Only the first picture is shown, and a null first entry leaves the view unbound.
		MarkPic markPic = listPic.get(0);
		if (markPic != null) {					
			String imageUrl = markPic.getPic_url();
			Drawable draw = null;
			try {
				// The tag logic is the same as in renderAvatar: reset, then set to the URL only
				// when checkUrl accepts it, so imageLoaded can find this view.
				imageView.setTag(null);
				if(ImageFileHelper.checkUrl(imageUrl)){
					imageView.setTag(imageUrl);
				    draw = imgLoader.loadDrawable(imageUrl,
							new AsyncImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(Drawable imageDrawable, String imageUrl) {
									ImageView imageViewByTag = (ImageView) lv.findViewWithTag(imageUrl);
									if (imageViewByTag != null) {
										imageViewByTag.setImageDrawable(imageDrawable);
									}
								}
							});
				
				}
				if(draw==null){
					imageView.setImageResource(R.drawable.nopic);
				}else{
					imageView.setImageDrawable(draw);
				}

				// This is declared final so the anonymous listener can capture it. The viewer gets
				// the medium URL, not the URL used for the thumbnail.
				final String mediumUrl = markPic.getMedium_url();
				
				// The listener is set again on every bind, so a recycled row opens the picture of
				// the mark it now shows.
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ImageViewerActivity.class); 
						intent.putExtra("id", mediumUrl); 
						context.startActivity(intent);		

					}
				});
			} catch (Exception e) {
				Log.e(TAG, "Error to load the image.");
				e.printStackTrace();
			}
		}
	}

	/**
	 * A row holder that finds each child view by id on first use and then caches it. One instance
	 * lives in each row's tag for as long as the row view exists.
	 */
	private class CacheView {
		private ImageView imgAvatar;
		private TextView txtName;
		private TextView txtTime;
		private TextView txtContent;
		private ImageView imgMark;
		private View v;
		private TextView txtMarkName;
		
		private CacheView(View v) {
			this.v = v;
		}

		public ImageView getImgAvatar() {
			if (imgAvatar == null) {
				imgAvatar = (ImageView) v.findViewById(R.id.img_avatar);
			}
			return imgAvatar;
		}
		
		public TextView getTxtName() {
			if (txtName == null) {
				txtName = (TextView) v.findViewById(R.id.txt_name);
			}
			return txtName;
		}
		
		public TextView getTxtTime() {
			if (txtTime == null) {
				txtTime = (TextView) v.findViewById(R.id.txt_time);
			}
			return txtTime;
		}

		public TextView getTxtContent() {
			if (txtContent == null) {
				txtContent = (TextView) v.findViewById(R.id.txt_content);
			}
			return txtContent;
		}
		
		public ImageView getImgMark() {
			if (imgMark == null) {
				imgMark = (ImageView) v.findViewById(R.id.img_mark);
			}
			return imgMark;

		}
		
		public TextView getTxtMarkName() {
			if (txtMarkName == null) {
				txtMarkName = (TextView) v.findViewById(R.id.txt_mark_name);
			}
			return txtMarkName;

		}
	}
}
