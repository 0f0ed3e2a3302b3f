/*
 * Supplies Gallery cells for a list of AreaPhoto. Each cell is a square ImageView tagged with its
 * photo's URL and filled either at once from the loader's result or later by a callback that finds
 * the view by that tag. A cell with an unusable URL, a failed load or no image yet shows a
 * placeholder.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.torvomex.itravel.entity.AreaPhoto;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.ImageFileHelper;
import com.torvomex.itravel.ui.R;

import java.util.List;

/**
 * 相册缩略图：每张地区照片一格，图片异步加载
 */
public class AlbumAdapter extends ArrayAdapter<AreaPhoto> {

	private static final String TAG = "AlbumAdapter";
	/** 缩略图边长(dp) */
	private static final int THUMB_SIZE = 64;

	private List<AreaPhoto> list;
	private Gallery gallery;
	private AsyncImageLoader imgLoader;
	private int thumbSize;

	public AlbumAdapter(Context context, List<AreaPhoto> list, Gallery gallery) {
		super(context, 0, list);
		this.list = list;
		this.gallery = gallery;
		this.imgLoader = new AsyncImageLoader(context);
		// Converts dp to pixels: 64 dp at density 1.5 gives 96 pixels.
		this.thumbSize = (int) (THUMB_SIZE * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AreaPhoto getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell keeps its size, scale type and background, so these are set only on new
		// views.
		ImageView img = (ImageView) convertView;
		if (img == null) {
			img = new ImageView(getContext());
			img.setLayoutParams(new Gallery.LayoutParams(thumbSize, thumbSize));
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setBackgroundResource(R.drawable.bg_album);
		}

		AreaPhoto photo = list.get(position);
		String url = photo.getPic_url();
		Drawable draw = null;
		if (ImageFileHelper.checkUrl(url)) {
			// The tag lets the callback find the view still showing this URL; a recycled view that
			// was retagged with another URL no longer matches.
			img.setTag(url);
			try {
				draw = imgLoader.loadDrawable(url, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						// Null when the gallery no longer holds a view with this tag, and the
						// image is then dropped.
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
		// A null drawable, whatever the cause, shows the placeholder until a callback replaces it.
		if (draw == null) {
			img.setImageResource(R.drawable.nopic);
		} else {
			img.setImageDrawable(draw);
		}
		return img;
	}
}
