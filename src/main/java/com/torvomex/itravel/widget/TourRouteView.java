/*
 * Inflates area_toure_route_view into this layout, sets its title and content text, and routes
 * taps on the route row to the given listener.
 */
package com.torvomex.itravel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvomex.itravel.ui.R;

public class TourRouteView extends LinearLayout {
	public TourRouteView(Context context, AttributeSet attrs, String txt_title,
			String txt_content, View.OnClickListener linsenterRoute,
			int resId) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.area_toure_route_view,
				this, true);

		RelativeLayout layRoute = (RelativeLayout) findViewById(R.id.lay_route);

		TextView txt_titleview = (TextView) findViewById(R.id.txt_title);
		TextView txtContent = (TextView) findViewById(R.id.txt_content);
		txt_titleview.setText(txt_title);
		txtContent.setText(txt_content);

		layRoute.setOnClickListener(linsenterRoute);

		// A resId of 0 keeps the background defined in the layout; any other value replaces it.
		if (resId != 0) {
			layRoute.setBackgroundResource(resId);
		}

	}

}
