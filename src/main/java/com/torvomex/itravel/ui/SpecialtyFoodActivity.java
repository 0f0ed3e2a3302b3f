/*
 * Shows the entries fetched with FastAreaTraffic for the id passed in the intent, using the type
 * "TEICHAN". onCreate starts one background load behind a progress dialog. loadInfo stores the
 * rows or a tip in fields. The handler then calls showResult on the UI thread, which either builds
 * the adapter or shows the tip.
 */
package com.torvomex.itravel.ui;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.SpecialtyFoodAdapter;
import com.torvomex.itravel.entity.AreaTraffic;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.service.FastAreaTraffic;

import java.util.ArrayList;
import java.util.List;

public class SpecialtyFoodActivity extends ListActivity {
	private static final String TAG = "SpecialtyFoodActivity";
	private List<AreaTraffic> listFood = new ArrayList<AreaTraffic>();
	private String tipsInfo;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showResult();
			super.handleMessage(msg);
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
		this.setContentView(R.layout.area_specialty_food_list);

		// Loads once per creation; resuming does not refresh the list.
		new GetRemoteDataTask().execute("1");
	}

	@SuppressWarnings("unchecked")
	private void loadInfo() {
		FastAreaTraffic query = new FastAreaTraffic(this);
		// A missing extra defaults to id 0, which is still sent to the query.
		int id = this.getIntent().getIntExtra("id", 0);
		CallResult callResult = query.getAreaTraffic(id, "TEICHAN");
		if (callResult == null) {
			tipsInfo = getResources().getText(R.string.info_tipsSaveFailure).toString();
		} else {
			if (callResult.isSuccess()) {
				// On success listFood is replaced by the reply's data, which may be null;
				// showResult treats null like an empty list.
				listFood = (List<AreaTraffic>) callResult.getData();
			} else {
				tipsInfo = callResult.getReason();
			}
		}
	}

	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
		/**
		 * This dialog is built on this activity itself, not on a parent activity.
		 */
		ProgressDialog dialog = new ProgressDialog(SpecialtyFoodActivity.this);

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing())
				dialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(getResources().getText(R.string.retrieving_tip));
			dialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {
			if (params != null && params.length > 0) {
				loadInfo();
				handler.sendEmptyMessage(1);
			}
			return null;
		}
	}

	private void showResult() {
		// On empty data only the tip label is made visible; the list view's visibility is left
		// unchanged, and the layout's text stays when tipsInfo is empty.
		if (listFood == null || listFood.size() == 0) {
			TextView lblTips = (TextView) findViewById(R.id.lblTips);
			lblTips.setVisibility(View.VISIBLE);
			if (tipsInfo != null && !tipsInfo.equals("")) {
				lblTips.setText(tipsInfo);
			}
		} else {
			createList();
		}
	}

	private void createList() {
		try {
			SpecialtyFoodAdapter adapter = new SpecialtyFoodAdapter(this,
					this.listFood, this.getListView());
			this.setListAdapter(adapter);
		} catch (Exception e) {
			Log.d(TAG, "Failed to create lists!");
			e.printStackTrace();
		}
	}
}
