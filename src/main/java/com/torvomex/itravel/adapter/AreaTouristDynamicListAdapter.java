/*
 * Binds MarkUser entries to gallery tiles in a GridView, each with a shortened display name and a
 * picture. getView prefers the nick name, falls back to the plain name, and cuts the result to
 * MAX_LEN_NAME. The picture comes from AsyncImageLoader, with the ImageView tagged by URL so the
 * callback can find its still-matching tile in the GridView; the nopic resource shows until then.
 * The image frame is hidden when the name ends up empty, and the frame's tag records as a Boolean
 * whether it is shown.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvomex.itravel.entity.MarkUser;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.AsyncImageLoader.ImageCallback;
import com.torvomex.itravel.tools.ImageFileHelper;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.ui.R;

import java.util.List;

/**
 * 同行达人动态列表适配器
 */
public class AreaTouristDynamicListAdapter extends ArrayAdapter<MarkUser> {

	private static final String TAG = "AreaTouristDynamicListAdapter";
	
	/**
	 * Limit passed to StringHelper.cut for the displayed name.
	 */
	private static final int MAX_LEN_NAME = 10;
	
	private List<MarkUser> list;
	private LayoutInflater inflater; 
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Searched by tag when a picture arrives, so only a tile whose ImageView still carries that
	 * URL is updated.
	 */
	private GridView gallery;

	public AreaTouristDynamicListAdapter(Context context, 
			                             List<MarkUser> list,
			                             GridView gallery) 
	{
		super(context, 0, list);
		this.list = list;
		this.gallery = gallery;
		this.inflater = LayoutInflater.from(context);
		this.asyncImageLoader = new AsyncImageLoader(context);
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public MarkUser getItem(int position) {
		// Reads through the superclass, which holds the same list object that getView reads
		// through the list field.
		return super.getItem(position);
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
			v = inflater.inflate(R.layout.user_gallery_item, null);
			vc = new ViewCache(v);
			v.setTag(vc);
		} else {
			vc = (ViewCache) v.getTag();
		}

		final MarkUser u = this.list.get(position);
		if (u != null) {
			// 显示用户名
			String name = u.getNick_name();
			// The nick name wins when it is non-empty; otherwise the account name is used, which
			// may itself be null or empty.
			if (name == null || name.length() == 0) {
				name = u.getName();
			}
			name = StringHelper.cut(name, MAX_LEN_NAME);
			vc.getItemTxt().setText(name);

			// 显示用户图片
			String imageUrl = u.getMedia_url();
			Drawable cachedImage = null;
			ImageView imageView = vc.getItemImg();

			// Clearing the tag first keeps a recycled tile without a valid URL from matching a
			// callback meant for its previous user.
			imageView.setTag(null);
			// ImageFileHelper.checkUrl decides which URLs are handed to the loader.
			if (ImageFileHelper.checkUrl(imageUrl)) {
				imageView.setTag(imageUrl);
				// A loader exception is logged and leaves cachedImage null, so the tile falls back
				// to the placeholder.
				try {
					cachedImage = asyncImageLoader.loadDrawable(imageUrl, new ImageCallback() {
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							ImageView imageViewByTag = (ImageView) gallery.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
				} catch (Exception e) {
					Log.e(TAG, "Error to load the image.");
				}
			}
			
			// The placeholder also resets a recycled tile while the new picture is still loading.
			if (cachedImage == null) {
				imageView.setImageResource(R.drawable.nopic);
			} else {
				imageView.setImageDrawable(cachedImage);
			}
			
			// 有名字时显示图片区域
			if (name != null && !name.equals("")) {
				vc.getLyImg().setVisibility(View.VISIBLE);
				vc.getLyImg().setTag(true);
			} else {
				vc.getLyImg().setVisibility(View.GONE);
				vc.getLyImg().setTag(false);
			}
		}

		return v;
	}

	private class ViewCache {
		private View v;
		private TextView itemTxt;
		private ImageView itemImg;
		private FrameLayout lyImg;
		
		public ViewCache(View v) {
			this.v = v;
		}
		
		public TextView getItemTxt() {
			if (itemTxt == null) {
				itemTxt = (TextView) v.findViewById(com.fenmeto.jni.R.id.txtName);
			}
			return itemTxt;
		}
		
		public ImageView getItemImg() {
			if (itemImg == null) {
				itemImg = (ImageView) v.findViewById(R.id.img);
			}
			return itemImg;
		}
		
		public FrameLayout getLyImg() {
			if (lyImg == null) {
				lyImg = (FrameLayout) v.findViewById(R.id.lyImg);
			}
			return lyImg;
		}
	}	
}
