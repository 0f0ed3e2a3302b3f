/*
 * Lists route steps in order, each row with a numbered label, the step's spot name and a bullet
 * image chosen by the row's place in the list. Rows are recycled through a view cache kept in the
 * view tag.
 */
package com.torvomex.itravel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvomex.itravel.entity.Step;
import com.torvomex.itravel.ui.R;

import java.util.List;

public class StepAdapter extends ArrayAdapter<Step>
{
	private List<Step> steps;
	private LayoutInflater inflater;

	public StepAdapter(Context context, List<Step> input)
	{
		super(context, 0, input);
		steps = input;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return steps.size();
	}

	@Override
	public Step getItem(int position)
	{
		return steps.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		ViewCache vc;
		View v = view;

		if (v == null) {
			v = inflater.inflate(R.layout.step_item, null);
			vc = new ViewCache(v);
			v.setTag(vc);
		} else {
			vc = (ViewCache) view.getTag();
		}

		Step step = steps.get(position);
		// The first row gets the start bullet and the last row the end bullet, for example start,
		// plain, end for three steps; with a single step position 0 is also the last, but the
		// start check runs first, so it shows the start bullet.
		if (step != null) {
			// bullet
			if (position == 0) {
				vc.getImg().setBackgroundResource(R.drawable.ic_step_bullet_start);
			} else if (position == steps.size() - 1) {
				vc.getImg().setBackgroundResource(R.drawable.ic_step_bullet_end);
			} else {
				vc.getImg().setBackgroundResource(R.drawable.ic_step_bullet);
			}

			// Numbering starts at 1, so position 0 shows "1. ".
			vc.getNumber().setText(String.valueOf(position + 1) + ". ");

			vc.getName().setText(step.getSpot_name());
		}
		return v;
	}

	/**
	 * Caches the bullet, number and name views of one row after their first lookup.
	 */
	private class ViewCache
	{
		private View v;
		private ImageView img;
		private TextView lblNumber;
		private TextView lblName;

		public ViewCache(View layout)
		{
			v = layout;
		}

		public ImageView getImg()
		{
			if (img == null) {
				img = (ImageView) v.findViewById(R.id.imgBullet);
			}
			return img;
		}

		public TextView getNumber()
		{
			if (lblNumber == null) {
				lblNumber = (TextView) v.findViewById(R.id.lblNumber);
			}
			return lblNumber;
		}

		public TextView getName()
		{
			if (lblName == null) {
				lblName = (TextView) v.findViewById(com.fenmeto.jni.R.id.lblName);
			}
			return lblName;
		}
	}
}
