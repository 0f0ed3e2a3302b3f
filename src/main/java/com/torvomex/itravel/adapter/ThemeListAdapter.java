/*
 * Shows Category entries as rows with a text label and, when the label is not empty, an image
 * frame whose background is the category's resource id. The frame's shown or hidden state is also
 * stored as a Boolean tag on the frame. Views are looked up once per row and reused through a
 * cache in the view tag.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvomex.itravel.entity.Category;
import com.torvomex.itravel.ui.R;

import java.util.List;

public class ThemeListAdapter extends ArrayAdapter<Category>
{
	private List<Category> list;
	private LayoutInflater inflater;

	public ThemeListAdapter(Context context, List<Category> list)
	{
		super(context, 0, list);
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Category getItem(int position)
	{
		// Reads ArrayAdapter's stored list, the same object handed to the constructor, so it
		// agrees with getCount.
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewCache vc;
		View v = convertView;

		if (v == null) {
			v = inflater.inflate(R.layout.theme_list_item, null);
			vc = new ViewCache(v);
			v.setTag(vc);
		} else {
			vc = (ViewCache) v.getTag();
		}

		Category theme = list.get(position);
		if (theme != null) {
			String txt = theme.getName();
			vc.getItemTxt().setText(txt);

			// A null or empty name hides the frame with GONE so the row takes no room for it;
			// otherwise the image is set and the frame shown again, which a recycled row hidden
			// earlier needs.
			if (txt != null && !txt.equals("")) {
				vc.getItemImg().setBackgroundResource(theme.getResId());
				vc.getLyImg().setVisibility(View.VISIBLE);
				// The tag is true when the frame is shown and false when it is hidden.
				vc.getLyImg().setTag(true);
			} else {
				vc.getLyImg().setVisibility(View.GONE);
				vc.getLyImg().setTag(false);
			}
		}
		return v;
	}

	/**
	 * Finds the text, image and frame of one row on first request and keeps them for the row's
	 * later binds.
	 */
	private class ViewCache
	{
		private View v;
		private FrameLayout lyImg;
		private ImageView itemImg;
		private TextView itemTxt;

		public ViewCache(View layout)
		{
			v = layout;
		}

		public TextView getItemTxt()
		{
			if (itemTxt == null) {
				itemTxt = (TextView) v.findViewById(R.id.txtTheme);
			}
			return itemTxt;
		}

		public ImageView getItemImg()
		{
			if (itemImg == null) {
				itemImg = (ImageView) v.findViewById(R.id.imgTheme);
			}
			return itemImg;
		}

		public FrameLayout getLyImg()
		{
			if (lyImg == null) {
				lyImg = (FrameLayout) v.findViewById(R.id.lyImg);
			}
			return lyImg;
		}
	}
}
