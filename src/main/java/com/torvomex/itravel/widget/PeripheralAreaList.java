package com.torvomex.itravel.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvomex.itravel.adapter.PeripheralPositionAdapter;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.GeoLocation;
import com.torvomex.itravel.service.FastLQueryArea;
import com.torvomex.itravel.tools.service;
import com.torvomex.itravel.ui.AddAVisitActivity;
import com.torvomex.itravel.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The scenic areas around the current location, one radio row each, for picking the place a
 * visit note is about. The chosen point becomes AddAVisitActivity's point and its name is shown
 * in the address label set with setTxtAddress.
 */
public class PeripheralAreaList extends LinearLayout implements CompoundButton.OnCheckedChangeListener {
	private TextView txtAddress;
	private List<BasicTravelPoint> listPoint = new ArrayList<BasicTravelPoint>();
	private PeripheralPositionAdapter adapter;

	public PeripheralAreaList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Loading starts as soon as the view is inflated. The result replaces whatever rows are
		// shown.
		new GetDataTask().execute();
	}

	public void setTxtAddress(TextView txtAddress) {
		this.txtAddress = txtAddress;
	}

	/**
	 * Runs on the worker thread: areas within 10000 of service.myLocation, as on the peripheral
	 * area page.
	 */
	@SuppressWarnings("unchecked")
	private List<BasicTravelPoint> loadData() {
		List<BasicTravelPoint> list = new ArrayList<BasicTravelPoint>();
		// service.myLocation must be set before this view is inflated, because it is read here on
		// the worker thread.
		GeoLocation loc = service.myLocation;
		CallResult cr = new FastLQueryArea(getContext()).getLocationInfo(loc.getLatitude(), loc.getLongitude(), 10000, 0);
		if (cr != null && cr.isSuccess()) {
			// The "area" entry must hold Area objects, or the cast below fails.
			Map<String, List> map = (Map<String, List>) cr.getData();
			if (map != null && map.get("area") != null) {
				for (Object obj : map.get("area")) {
					list.add(new BasicTravelPoint((Area) obj));
				}
			}
		}
		// The list is empty when the call fails or returns no areas. showList then shows the
		// no-data tip.
		return list;
	}

	private void showList(List<BasicTravelPoint> list) {
		// Rows are rebuilt from scratch. listPoint is refilled in place and handed to the new
		// adapter.
		removeAllViews();
		listPoint.clear();
		listPoint.addAll(list);
		if (listPoint.size() == 0) {
			TextView lblTips = new TextView(getContext());
			lblTips.setText(R.string.data_no_data);
			addView(lblTips);
			return;
		}
		adapter = new PeripheralPositionAdapter(getContext(), listPoint, this);
		// Each row is added directly as a child, so onCheckedChanged can walk the children to
		// reach every radio button.
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (!isChecked) {
			return;
		}
		// One point at a time: the other rows' buttons are cleared.
		for (int i = 0; i < getChildCount(); i++) {
			// A child without a btn_choice button, such as the no-data tip, is skipped.
			RadioButton rdo = (RadioButton) getChildAt(i).findViewById(R.id.btn_choice);
			if (rdo != null && rdo != buttonView) {
				rdo.setChecked(false);
			}
		}
		// The button's tag must hold its Integer row position in listPoint.
		BasicTravelPoint btp = adapter.getItem((Integer) buttonView.getTag());
		AddAVisitActivity.setBtp(btp);
		if (txtAddress != null) {
			txtAddress.setText(btp.getName());
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, List<BasicTravelPoint>> {
		@Override
		protected List<BasicTravelPoint> doInBackground(Void... params) {
			return loadData();
		}

		@Override
		protected void onPostExecute(List<BasicTravelPoint> result) {
			showList(result);
		}
	}
}
