/*
 * Binds Ad items to rows of a ListView, each showing an ad image and a "new" badge. Rows are
 * recycled with a ViewCache stored as the row tag. Images come from an AsyncImageLoader whose
 * callback finds the target ImageView in the ListView by its URL tag, so a row rebound to another
 * URL does not receive the old image.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.torvomex.itravel.entity.Ad;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.ImageFileHelper;
import com.torvomex.itravel.ui.R;

import java.util.List;

public class AdImageAdapter extends ArrayAdapter<Ad> {

	private ListView listView;
	private LayoutInflater inflater;
	private List<Ad> items;
	private AsyncImageLoader asyncImageLoader;
	private final static String TAG = "AdImageAdapter";

	public AdImageAdapter(Context ctx, List<Ad> results, ListView listView) {
		super(ctx, 0, results);
		items = results;
		this.listView = listView;
		inflater = LayoutInflater.from(ctx);
		asyncImageLoader = new AsyncImageLoader(ctx);
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Ad getItem(int position) {
		return items.get(position);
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
			v = inflater.inflate(R.layout.ad_item, null);
			vc = new ViewCache(v);
			v.setTag(vc);
		} else {
			vc = (ViewCache) convertView.getTag();
		}

		Ad ad = items.get(position);

		if (ad != null) {

			String imageUrl = ad.getImageUrl();

			// The image view is touched only when checkUrl accepts the URL; the badge below is set
			// either way.
			if (ImageFileHelper.checkUrl(imageUrl)) {
				ImageView img = vc.getImg();
				img.setTag(imageUrl);
				Drawable cachedImage = null;
				try {
					cachedImage = asyncImageLoader.loadDrawable(imageUrl,
							new AsyncImageLoader.ImageCallback() {
								@Override
								public void imageLoaded(Drawable imageDrawable,
										String imageUrl) {
									ImageView imageViewByTag = (ImageView) listView
											.findViewWithTag(imageUrl);
									if (imageViewByTag != null) {
										imageViewByTag
												.setImageDrawable(imageDrawable);
									}
								}
							});
				} catch (Exception ex) {
					Log.e(TAG, "Error to load the image.");
				}
				// Null covers both a load still pending and a thrown exception; the placeholder
				// stays until the callback sets the real image.
				if (cachedImage == null) {
					img.setImageResource(R.drawable.nopic);
				} else {
					img.setImageDrawable(cachedImage);
				}

			}

			// Visibility is set in both branches because a recycled row may carry the previous
			// ad's badge state.
			if (ad.isNew()) {
				vc.getImgNew().setVisibility(View.VISIBLE);
			} else {
				vc.getImgNew().setVisibility(View.GONE);
			}

		}

		return v;
	}

	/**
	 * Lazily caches the two image views of a row, so findViewById runs at most once per view.
	 */
	private class ViewCache {
		private View v;
		private ImageView img;
		private ImageView imgNew;

		public ViewCache(View v) {
			this.v = v;
		}

		public ImageView getImg() {
			if (img == null) {
				img = (ImageView) v.findViewById(R.id.adImg);
			}
			return img;
		}

		public ImageView getImgNew() {
			if (imgNew == null) {
				imgNew = (ImageView) v.findViewById(R.id.imgNew);
			}
			return imgNew;
		}
	}

}
