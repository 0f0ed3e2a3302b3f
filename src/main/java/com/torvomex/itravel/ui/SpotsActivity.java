/*
 * Shows the spots of one area as an expandable list whose groups are Spot objects and whose
 * children are Poi objects. onCreate reads the Area passed in the intent and, unless its id is -1,
 * starts GetRemoteDataTask. That task shows a progress dialog, calls loadDefault on a background
 * thread to fill results and tips, and then posts LOAD_DEFAULT_FINISHED to uiHandler. The handler
 * runs createList on the main thread, which either installs a SpotAdapter or shows the tips label,
 * and tapping a child opens PoiDetailActivity for that Poi.
 */
package com.torvomex.itravel.ui;

import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.SpotAdapter;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Poi;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.service.FastInformation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Spot details form all areas
 * 
 */
public class SpotsActivity extends ExpandableListActivity {

	private static final String TAG = "SpotsActivity";
	protected ExpandableListView list;
	private TextView lblTips;

	protected List<Spot> results = new ArrayList<Spot>();
	protected List<Object> listObject;

	private ExpandableListAdapter adapter;

	public static final int SEARCH_FINISHED = 1;
	protected static final int LOAD_DEFAULT_FINISHED = 0;
	public static final int SEARCH_POINT = 2;
	public static final int SEARCH_POI = 3;

	/**
	 * Text for lblTips when nothing loads: a failure string when the call returned null, or the
	 * reason the service reported.
	 */
	private String tips;

	private static final String DEFAULT_TYPE = "POI";
	private int areaId;
	private String areaName;

	/**
	 * Created on the main thread, so messages posted from the background task are handled on the
	 * UI thread; both finish codes rebuild the list and other codes go to the default handling.
	 */
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DEFAULT_FINISHED:
			case SEARCH_FINISHED:
				createList();
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.spots);

		list = getExpandableListView();
		lblTips = (TextView) findViewById(R.id.lblTips);

		// The caller must supply an Area under the "area" extra; an id of -1 skips loading,
		// leaving the views as the layout sets them.
		Area area = (Area) getIntent().getSerializableExtra("area");
		areaId = area.getArea_id();
		areaName = area.getArea_name();

		if (areaId != -1) {
			new GetRemoteDataTask().execute("0");
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {

		Intent intent = new Intent(this, PoiDetailActivity.class);
		// The adapter's children are Poi objects and its groups Spot objects; the group's spot
		// name goes along as "name" for the detail screen.
		Poi poi = (Poi) adapter.getChild(groupPosition, childPosition);
		intent.putExtra("name",
				((Spot) adapter.getGroup(groupPosition)).getSpot_name());
		intent.putExtra("poi", poi);
		this.startActivity(intent);
		return super.onChildClick(parent, v, groupPosition, childPosition, id);
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {

	}

	/**
	 * Load default data
	 * 
	 */
	private void loadDefault() {
		results.clear();
		FastInformation info = new FastInformation(this);
		CallResult result = info.getInfo(Integer.valueOf(areaId),
				"A", DEFAULT_TYPE);
		if (result == null) {
			tips = getResources().getText(R.string.info_tipsSaveFailure)
					.toString();
		} else if (result.isSuccess()) {
			Map<String, Object> map = (Map<String, Object>) result.getData();
			// On success the data is a map whose "spot" entry holds the spots; a missing entry
			// leaves results empty and tips unchanged, so createList shows the label without new
			// text.
			List<Object> listSpot = (List<Object>) map.get("spot");
			if (listSpot != null) {
				Log.d(TAG, "total: " + listSpot.size());
				Iterator<Object> it = listSpot.iterator();
				Object temp = null;
				while (it.hasNext()) {
					temp = it.next();
					results.add((Spot) temp);
				}
				listObject = listSpot;
			}
		} else {
			tips = result.getReason();
		}
	}

	/**
	 * Start load default data in the background thread.
	 * 
	 */
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {

		private final ProgressDialog dialog = new ProgressDialog(
				SpotsActivity.this);

		@Override
		protected Void doInBackground(String... params) {
			if (params != null && params.length > 0) {
				Integer.parseInt(params[0]);
			}
			loadDefault();
			uiHandler.sendEmptyMessage(LOAD_DEFAULT_FINISHED);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getResources().getText(R.string.retrieving_tip));
			dialog.show();
		}
	}

	/**
	 * Create list for displaying data.
	 * 
	 */
	private void createList() {
		try {
			// Any empty outcome of loadDefault hides the list and shows lblTips, whose text is
			// replaced only when tips is non-empty.
			if (results != null && results.size() > 0) {
				list.setVisibility(View.VISIBLE);
				lblTips.setVisibility(View.GONE);
				adapter = new SpotAdapter(this, results, areaName, list);
				setListAdapter(adapter);
			} else {
				lblTips.setVisibility(View.VISIBLE);
				if (tips != null && !tips.equals("")) {
					lblTips.setText(tips);
				}
				list.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			e.printStackTrace();
		}
	}
}
