/*
 * Shows a flat list of spots in a ListView, each row with a picture, a name, a shortened note and
 * a detail button that opens SpotDetailActivity. The list is typed as Object, but each element is
 * cast to Spot when read, so it must hold only Spot instances. Pictures come from AsyncImageLoader
 * with the URL as the ImageView tag, falling back to the nopic drawable. The vc field holds the
 * cache of the row bound most recently and is read again by the button listener.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.ui.R;
import com.torvomex.itravel.ui.SpotDetailActivity;

import java.util.List;

public class SpotListAdapter extends ArrayAdapter<Object>
{
	private List<Object> listSpot;
	private LayoutInflater inflater;
	private AsyncImageLoader imgLoader;
	private ListView listView;
	private Context context;
	/**
	 * Overwritten on every getView call, so it refers to whichever row was bound last.
	 */
	private ViewCache vc;
	private String areaName;

	public SpotListAdapter(Context ctx, List<Object> lstSpot, ListView lv,
			String name)
	{
		super(ctx, 0, lstSpot);
		listSpot = lstSpot;
		context = ctx;
		inflater = LayoutInflater.from(ctx);
		imgLoader = new AsyncImageLoader(ctx);
		listView = lv;
		areaName = name;
	}

	public int getCount()
	{
		return listSpot.size();
	}

	/**
	 * Casts rather than checks; an element that is not a Spot throws ClassCastException.
	 */
	public Spot getItem(int position)
	{
		return (Spot) listSpot.get(position);
	}

	/**
	 * The id is the position itself, so it changes when items move.
	 */
	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(R.layout.map_spot_list_item, null);
			vc = new ViewCache(v);
			v.setTag(vc);
		} else {
			vc = (ViewCache) convertView.getTag();
		}

		Spot spot = (Spot) listSpot.get(position);
		if (spot != null) {
			String imgUrl = null;
			if (spot.getPm() != null) {
				imgUrl = spot.getPm().getPic_url();
			}
			ImageView imgLand = vc.getImgView();
			// Tagging with the URL lets the callback below find the row still showing this picture
			// and skip rows recycled to another one.
			imgLand.setTag(imgUrl);

			Drawable draw = imgLoader.loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl)
				{
					ImageView imageViewByTag = (ImageView) listView
							.findViewWithTag(imageUrl);
					if (imageViewByTag != null) {
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				}
			});

			// A null result shows the placeholder until the callback, if it fires, swaps in the
			// real image.
			if (draw != null) {
				imgLand.setImageDrawable(draw);
			} else {
				Resources res = getContext().getResources();
				Drawable drawable = res.getDrawable(R.drawable.nopic);
				imgLand.setImageDrawable(drawable);
			}
			vc.getLblName().setText(spot.getSpot_name());
			String note = spot.getSpot_note();
			// A null note is set as null text; any other note is passed through cut with a limit
			// of 45.
			if (note != null) {
				vc.getLblDesc().setText(StringHelper.cut(note, 45));
			} else {
				vc.getLblDesc().setText(note);
			}
			// A new listener carrying this position replaces the one left from the row's previous
			// use.
			vc.getBtnDetail().setOnClickListener(new lvButtonListener(position));
		}
		return v;
	}

	/**
	 * Opens the detail screen for the spot at position, with the area name under "name" and the
	 * spot under "spot".
	 */
	private void goToSpotDetail(int position)
	{
		Spot s = (Spot) listSpot.get(position);
		Intent intent = new Intent(context, SpotDetailActivity.class);
		intent.putExtra("name", areaName);
		intent.putExtra("spot", s);
		context.startActivity(intent);
	}

	private class ViewCache
	{
		private View v;
		private ImageView imgView;
		private TextView lblName;
		private TextView lblDesc;
		private ImageButton btnDetail;

		public ViewCache(View layout)
		{
			v = layout;
		}

		public TextView getLblDesc()
		{
			if (lblDesc == null) {
				lblDesc = (TextView) v.findViewById(R.id.lblMSDesc);
			}
			return lblDesc;
		}

		public ImageView getImgView()
		{
			if (imgView == null) {
				imgView = (ImageView) v.findViewById(R.id.imgMSLand);
			}
			return imgView;
		}

		public TextView getLblName()
		{
			if (lblName == null) {
				lblName = (TextView) v.findViewById(R.id.lblMSName);
			}
			return lblName;
		}

		public ImageButton getBtnDetail()
		{
			if (btnDetail == null) {
				btnDetail = (ImageButton) v.findViewById(R.id.btnMSDetail);
			}
			return btnDetail;
		}
	}

	private class lvButtonListener implements View.OnClickListener
	{
		private int position;

		public lvButtonListener(int pos)
		{
			position = pos;
		}

		@Override
		public void onClick(View v)
		{
			int vid = v.getId();
			// Compares against the detail button id taken from vc, the last bound row; every row
			// inflates the same layout, so that id is the same for any row's detail button.
			if (vid == vc.getBtnDetail().getId()) {
				goToSpotDetail(position);
			}
		}
	}
}
