package com.torvomex.itravel.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvomex.itravel.ui.R;

/**
 * Tab header of the detail and category tab hosts: a label on a background that follows the tab's
 * selected state. Its first child is a RelativeLayout whose first child is the label, which the
 * hosts recolour when the current tab changes.
 */
public class AreaDetailsTabIndicator extends LinearLayout {

	/**
	 * backgroundId must be a drawable resource id, usually a selector on the selected state.
	 */
	public AreaDetailsTabIndicator(Context context, String label, int backgroundId) {
		super(context);
		// Attached to this layout, so lay_tab and the label are found among its children below.
		LayoutInflater.from(context).inflate(R.layout.area_details_tab_indicator, this, true);
		RelativeLayout layTab = (RelativeLayout) findViewById(R.id.lay_tab);
		// Replaces the layout's background, so the selected look comes from this resource.
		layTab.setBackgroundResource(backgroundId);
		TextView txtLabel = (TextView) findViewById(R.id.txt_tab_label);
		// The hosts later recolour this label on tab changes.
		txtLabel.setText(label);
	}
}
