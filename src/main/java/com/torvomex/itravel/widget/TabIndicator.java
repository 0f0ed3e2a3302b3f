/*
 * Inflates tab_indicator into this layout and fills its icon and label from the constructor, with
 * getters and setters to change them afterwards.
 */
package com.torvomex.itravel.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvomex.itravel.ui.R;

public class TabIndicator extends RelativeLayout {
	private ImageView img;
	private TextView txt;

	public TabIndicator(Context context, String label, int imgId) {
		super(context);
		// Passing this as root attaches the inflated views here and makes inflate return this, so
		// the lookups search this view's own children.
		View view = LayoutInflater.from(context).inflate(R.layout.tab_indicator, this);
		img = (ImageView) view.findViewById(R.id.tab_icon);
		img.setImageResource(imgId);
		txt = (TextView) view.findViewById(R.id.tab_label);
		txt.setText(label);
	}

	public ImageView getImg() {
		return img;
	}

	public void setImage(int resId) {
		img.setImageResource(resId);
	}

	public TextView getTxt() {
		return txt;
	}

	public void setText(String text) {
		txt.setText(text);
	}
}
