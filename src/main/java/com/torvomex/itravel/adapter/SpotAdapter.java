/*
 * Feeds an ExpandableListView with one group row per Spot and one child row per Poi in that spot's
 * getPoi() list. Both row kinds reuse recycled views through a per-row cache kept in the view tag.
 * Each row asks AsyncImageLoader for its picture and falls back to the nopic drawable. The
 * ExpandableListView passed in is searched by tag when a picture arrives, so the URL set as each
 * ImageView's tag is what ties a late image to its row. The group row's button opens
 * SpotDetailActivity with the area name and the spot.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvomex.itravel.entity.PicManage;
import com.torvomex.itravel.entity.Poi;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.tools.AsyncImageLoader;
import com.torvomex.itravel.tools.StringHelper;
import com.torvomex.itravel.ui.R;
import com.torvomex.itravel.ui.SpotDetailActivity;

import java.util.List;

public class SpotAdapter extends BaseExpandableListAdapter
{
	/**
	 * Log tag for image loading failures.
	 */
	private static final String TAG = "SpotAdapter";
	private Context context;
	private List<Spot> groupData;
	private LayoutInflater inflater;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Searched with findViewWithTag when an image callback fires, so it must be the list this
	 * adapter is attached to.
	 */
	private ExpandableListView listView;
	/**
	 * Passed unchanged as the "name" extra to each detail screen opened from a group row.
	 */
	private String areaName;

	public SpotAdapter(Context ctx, List<Spot> spotData, String name,
			ExpandableListView lv)
	{
		context = ctx;
		listView = lv;
		groupData = spotData;
		areaName = name;
		inflater = LayoutInflater.from(ctx);
		asyncImageLoader = new AsyncImageLoader(ctx);
	}

	/**
	 * Binds one spot row; groupPosition is final so the click listener below can read it later.
	 */
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent)
	{
		GroupViewCache gvc;
		View v = convertView;

		// A fresh row is inflated once and given a cache in its tag; a recycled row reuses the
		// cache already stored there.
		if (v == null) {
			v = inflater.inflate(R.layout.spot_item, null);
			gvc = new GroupViewCache(v);
			v.setTag(gvc);
		} else {
			gvc = (GroupViewCache) convertView.getTag();
		}

		Spot spot = groupData.get(groupPosition);
		// A null entry leaves the recycled view's previous contents in place.
		if (spot != null) {
			PicManage pm = spot.getPm();
			String imgUrl = null;
			if (pm != null) {
				imgUrl = pm.getPic_url();
			}
			ImageView imgLand = gvc.getImg();
			// The tag must be set before loading so the callback can find this view by URL; a row
			// recycled to another spot gets a new tag, so a late image for the old URL no longer
			// lands on it.
			imgLand.setTag(imgUrl);

			Drawable draw = null;
			// A non-null return is shown at once; a null return or an exception falls through to
			// the placeholder, which the callback may replace later.
			try {
				draw = asyncImageLoader.loadDrawable(imgUrl,
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) listView
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									imageViewByTag.setImageDrawable(imageDrawable);
								}
							}
						});
			} catch (Exception e) {
				Log.e(TAG, "Error to load the image.");
			}
			if (draw == null) {
				imgLand.setImageResource(R.drawable.nopic);
			} else {
				imgLand.setImageDrawable(draw);
			}

			gvc.getName().setText(spot.getSpot_name());

			String note = spot.getSpot_note();
			// Notes of 36 characters or more go through StringHelper.cut; shorter or null notes
			// are shown as they are.
			if (null != note && note.length() >= 36) {
				note = StringHelper.cut(note, 36);
			}
			gvc.getNote().setText(note);
			// The listener is replaced on every bind, so a recycled button opens the spot now at
			// this position.
			gvc.getBtn().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SpotAdapter.this.context,
							SpotDetailActivity.class);
					// Reads the spot again from groupData at click time, so it reflects the list
					// contents when tapped rather than when bound.
					Spot spot = (Spot)SpotAdapter.this.getGroup(groupPosition);
					intent.putExtra("name", areaName);
					intent.putExtra("spot", spot);
					SpotAdapter.this.context.startActivity(intent);
					
				}
			});
		}
		return v;
	}

	/**
	 * Uses the spot's own id rather than the position, in line with hasStableIds returning true.
	 */
	public long getGroupId(int groupPosition)
	{
		return groupData.get(groupPosition).getSpot_id();
	}

	public Object getGroup(int groupPosition)
	{
		return groupData.get(groupPosition);
	}

	public int getGroupCount()
	{
		return groupData.size();
	}

	/**
	 * Binds one Poi row with the same recycling and URL-tag image scheme as getGroupView, but
	 * without a button.
	 */
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent)
	{
		ChildViewCache cvc;
		View v = convertView;

		if (v == null) {
			v = inflater.inflate(R.layout.poi_item, null);
			cvc = new ChildViewCache(v);
			v.setTag(cvc);
		} else {
			cvc = (ChildViewCache) convertView.getTag();
		}

		Poi poi = (Poi) getChild(groupPosition, childPosition);
		if (poi != null) {
			String imgUrl = null;
			if (poi.getPm() != null) {
				imgUrl = poi.getPm().getPic_url();
			}

			ImageView imgLand = cvc.getImg();
			imgLand.setTag(imgUrl);

			Drawable draw = null;
			try {
				draw = asyncImageLoader.loadDrawable(imgUrl,
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) listView
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									imageViewByTag.setImageDrawable(imageDrawable);
								}
							}
						});
			} catch (Exception e) {
				Log.e(TAG, "Error to load the image.");
			}
			if (draw == null) {
				imgLand.setImageResource(R.drawable.nopic);
			} else {
				imgLand.setImageDrawable(draw);
			}
			cvc.getName().setText(poi.getPoi_name());
			// Unlike the group row, the note is handed to cut with a limit of 25 whatever its
			// length.
			cvc.getNote().setText(StringHelper.cut(poi.getPoi_note(), 25));
		}
		return v;
	}

	public long getChildId(int groupPosition, int childPosition)
	{
		Poi poi = (Poi) getChild(groupPosition, childPosition);
		return poi.getSpot_id();
	}

	/**
	 * The children of a group are the Poi entries of that group's spot, indexed by childPosition.
	 */
	public Object getChild(int groupPosition, int childPosition)
	{
		Spot spot = (Spot) getGroup(groupPosition);
		return spot.getPoi().get(childPosition);
	}

	public int getChildrenCount(int groupPosition)
	{
		Spot spot = (Spot) getGroup(groupPosition);
		return spot.getPoi().size();
	}

	public boolean hasStableIds()
	{
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	/**
	 * Holds the views of one inflated spot_item row, each looked up on first use and kept for
	 * later binds of the same row.
	 */
	private class GroupViewCache
	{
		private View v;
		private ImageView imgType;
		private ImageView img;
		private TextView name;
		private TextView note;
		private Button btn;

		public GroupViewCache(View layout)
		{
			v = layout;
		}

		public ImageView getImg()
		{
			if (img == null) {
				img = (ImageView) v.findViewById(R.id.img);
			}
			return img;
		}

		public TextView getName()
		{
			if (name == null) {
				name = (TextView) v.findViewById(com.fenmeto.jni.R.id.lblName);
			}
			return name;
		}

		public TextView getNote()
		{
			if (note == null) {
				note = (TextView) v.findViewById(R.id.lblNote);
			}
			return note;
		}

		public ImageView getImgType()
		{
			if (imgType == null) {
				imgType = (ImageView) v.findViewById(R.id.imgType);
			}
			return imgType;
		}

		public Button getBtn()
		{
			if (btn == null) {
				btn = (Button) v.findViewById(R.id.btnView);
			}
			return btn;
		}
	}

	private class ChildViewCache
	{
		private View v;
		private ImageView imgType;
		private ImageView img;
		private TextView name;
		private TextView note;

		public ChildViewCache(View layout)
		{
			v = layout;
		}

		public ImageView getImg()
		{
			if (img == null) {
				img = (ImageView) v.findViewById(R.id.img);
			}
			return img;
		}

		public TextView getName()
		{
			if (name == null) {
				name = (TextView) v.findViewById(com.fenmeto.jni.R.id.lblName);
			}
			return name;
		}

		public TextView getNote()
		{
			if (note == null) {
				note = (TextView) v.findViewById(R.id.lblNote);
			}
			return note;
		}

		public ImageView getImgType()
		{
			if (imgType == null) {
				imgType = (ImageView) v.findViewById(R.id.imgType);
			}
			return imgType;
		}
	}
}
