/*
 * One tappable row of an area's or spot's item panel, built from an AreaItem. It inflates its
 * layout into itself, shows the item's text and background, and on a tap starts the item's intent
 * through the view's own context.
 */
package com.torvomex.itravel.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvomex.itravel.entity.AreaItem;
import com.torvomex.itravel.ui.R;

/**
 * One row of an area's or spot's item panel: the item's text on its background; a tap opens the
 * item's intent.
 */
public class AreaItemView extends LinearLayout implements View.OnClickListener {
	private AreaItem item;

	public AreaItemView(Context context, AttributeSet attrs, AreaItem item) {
		super(context, attrs);
		this.item = item;

		LayoutInflater.from(context).inflate(R.layout.area_item_view, this, true);

		RelativeLayout layItem = (RelativeLayout) findViewById(R.id.lay_item);
		TextView txtItem = (TextView) findViewById(R.id.txt_item);
		txtItem.setText(item.getText());

		// A background id of 0 means none, so the layout's own background is kept.
		if (item.getItemBackground() != 0) {
			layItem.setBackgroundResource(item.getItemBackground());
		}
		layItem.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = item.getIntent();
		// For an item without an intent, the tap does nothing.
		if (intent != null) {
			getContext().startActivity(intent);
		}
	}
}
