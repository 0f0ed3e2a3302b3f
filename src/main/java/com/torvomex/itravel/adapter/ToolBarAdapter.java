/*
 * Fills a GridView with toolbar buttons built from ToolButtonWrapper items, each cell inflating
 * main_menu and showing the item's drawable, background drawable and label. Cells are recycled
 * through a cache of their child views kept in the view tag. Each bind sets all three values, so a
 * recycled cell shows the current item.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvomex.itravel.ui.R;
import com.torvomex.itravel.widget.ToolButtonWrapper;

import java.util.List;

public class ToolBarAdapter extends ArrayAdapter<ToolButtonWrapper>
{
	private List<ToolButtonWrapper> items;
	private LayoutInflater inflater;
	private GridView toolbarGrid;

	public ToolBarAdapter(Context ctx, List<ToolButtonWrapper> results,
			GridView toolbarGrid)
	{
		super(ctx, 0, results);
		items = results;
		inflater = LayoutInflater.from(ctx);
		this.toolbarGrid = toolbarGrid;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public ToolButtonWrapper getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewCache vc;
		View v = convertView;

		if (v == null) {
			v = inflater.inflate(R.layout.main_menu, null);
			vc = new ViewCache(v);
			v.setTag(vc);
		} else {
			vc = (ViewCache) convertView.getTag();
		}

		ToolButtonWrapper item = items.get(position);
		// A null item leaves the recycled cell's previous contents in place.
		if (item != null) {
			ImageView itemImg = vc.getImg();
			// The image carries its drawable resource id as its tag, boxed as an Integer.
			itemImg.setTag(item.getDrawableId());
			itemImg.setImageDrawable(getContext().getResources().getDrawable(
					item.getDrawableId()));

			// The background comes from getBackgroudId and is set on the layout_menu_item
			// container, not on the image.
			vc.getLayout().setBackgroundDrawable(
					getContext().getResources().getDrawable(
							item.getBackgroudId()));

			vc.getLabel().setText(item.getLabel());
		}
		return v;
	}

	/**
	 * Finds the image, label and container of one cell on first request and keeps them for the
	 * cell's later binds.
	 */
	private class ViewCache
	{
		private View v;
		private ImageView img;
		private TextView label;
		private LinearLayout layout;

		public ViewCache(View layout)
		{
			v = layout;
		}

		public View getView()
		{
			return v;
		}

		public View getLayout()
		{
			if (layout == null) {
				layout = (LinearLayout) v
						.findViewById(R.id.layout_menu_item);
			}
			return layout;
		}

		public ImageView getImg()
		{
			if (img == null) {
				img = (ImageView) v.findViewById(R.id.item_image);
			}
			return img;
		}

		public TextView getLabel()
		{
			if (label == null) {
				label = (TextView) v.findViewById(R.id.item_text);
			}
			return label;
		}
	}
}
