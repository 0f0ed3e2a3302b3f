/*
 * Binds Spot items to spot_list_item rows in a ListView, each showing a picture, a name and a note
 * cut to 38 through StringHelper. A picture is requested only when ImageFileHelper.checkUrl
 * accepts the URL; otherwise the nopic drawable is shown. Each row keeps its looked-up views in a
 * cache stored as the view tag, reused when the ListView hands back a recycled row.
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

import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.ImageFileHelper;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.ui.R;

import java.util.List;

public class SpotsListAdapter extends ArrayAdapter<Spot>
{
	private List<Spot> listSpot;
	private LayoutInflater inflater;
	private AsyncImageLoader imgLoader;
	/**
	 * Searched by tag when a picture arrives, to find the row still showing that URL.
	 */
	private ListView listView;

	public SpotsListAdapter(Context ctx, List<Spot> lstSpot, ListView lv)
	{
		super(ctx, 0, lstSpot);
		listSpot = lstSpot;
		inflater = LayoutInflater.from(ctx);
		imgLoader = new AsyncImageLoader(ctx);
		listView = lv;
	}

	@Override
	public int getCount()
	{
		return listSpot.size();
	}

	@Override
	public Spot getItem(int position)
	{
		return listSpot.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewCache vc;
		View v = convertView;

		// Only a newly inflated row gets a new cache; a recycled row already carries one.
		if (v == null) {
			v = inflater.inflate(R.layout.spot_list_item, null);
			vc = new ViewCache(v);
			v.setTag(vc);
		} else {
			vc = (ViewCache) convertView.getTag();
		}

		Spot spot = listSpot.get(position);
		if (spot != null) {
			String imgUrl = null;
			if (spot.getPm() != null) {
				imgUrl = spot.getPm().getPic_url();
			}
			ImageView imgLand = vc.getImgSpot();
			Drawable draw = null;
			// Cleared first so a recycled row never keeps the URL tag of the spot it showed
			// before.
			imgLand.setTag(null);
			if(ImageFileHelper.checkUrl(imgUrl)) {
				// A row whose URL fails the check has the tag of its previous use cleared above.
				imgLand.setTag(imgUrl);
				draw = imgLoader.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String imageUrl)
					{
						ImageView imageViewByTag = (ImageView) listView
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
			}
			// Null when the URL was rejected or the loader returned nothing yet; the placeholder
			// stays until a callback replaces it.
			if (draw != null) {
				imgLand.setImageDrawable(draw);
			} else {
				imgLand.setImageResource(R.drawable.nopic);
			}
			vc.getTxtName().setText(spot.getSpot_name());
			String note = spot.getSpot_note();
			// The note is passed to cut with a limit of 38 even when it is null.
			vc.getTxtDesc().setText(StringHelper.cut(note, 38));
		}
		return v;
	}

	/**
	 * Looks up each child view of a row once and keeps it for later binds of that row.
	 */
	private class ViewCache
	{
		private View v;
		private ImageView imgSpot;
		private TextView txtName;
		private TextView txtDesc;

		public ViewCache(View layout)
		{
			v = layout;
		}

		public ImageView getImgSpot()
		{
			if (imgSpot == null) {
				imgSpot = (ImageView) v.findViewById(R.id.imgSpot);
			}
			return imgSpot;
		}

		public TextView getTxtName()
		{
			if (txtName == null) {
				txtName = (TextView) v.findViewById(com.fenmeto.jni.R.id.txtName);
			}
			return txtName;
		}

		public TextView getTxtDesc()
		{
			if (txtDesc == null) {
				txtDesc = (TextView) v.findViewById(R.id.txtDesc);
			}
			return txtDesc;
		}
	}
}
