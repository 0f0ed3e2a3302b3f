/*
 * Lists the travel routes of the Area passed in the "area" extra. onCreate titles the screen and
 * starts GetDataTask, which fetches the tracks through FastAreaTrack in the background and then
 * messages handler. On the UI thread, handler shows either a tip or one TourRouteView row per
 * track. A row's click goes to HandmapHelper.showFreehandMap only when that track has steps.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Step;
import com.torvomex.itravel.entity.Track;
import com.torvomex.itravel.service.FastAreaTrack;
import com.torvomex.itravel.tools.HandmapHelper;
import com.torvomex.itravel.widget.TourRouteView;

import java.util.Iterator;
import java.util.List;

public class RouteListActivity extends Activity {
	private Area area;
	private List<Track> listTrack;
	private String tipsInfo;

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
		this.setContentView(R.layout.route_list);
		// The title and the query both depend on this extra.
		area = (Area) this.getIntent().getSerializableExtra("area");
		
		TextView txtTitle = (TextView) this.findViewById(R.id.txtTitle);
		String name = area.getArea_shortname();
		name = name + this.getResources().getText(R.string.freehand_toolbar_route);
		txtTitle.setText(name);
		new GetDataTask().execute("1");
	}
	
	/**
	 * 获取路线. <br/>
	 *
	 */
	private void getData() {
		if (area != null) {
			FastAreaTrack query = new FastAreaTrack(this);
			CallResult callResult = query.getAreaTrack(area.getArea_id());
			// A null result stores the failure tip and an unsuccessful one stores the server's
			// reason; in both cases listTrack stays null, so showResult shows the tip.
			if (callResult == null) {
				tipsInfo = getResources().getText(R.string.info_tipsSaveFailure).toString();
			} else {
				if (callResult.isSuccess()) {
					listTrack = (List<Track>) callResult.getData();
				} else {
					tipsInfo = callResult.getReason();
				}
			}
		}
	}
	
	/**
	 * 显示结果. <br/>
	 * 
	 */
	private void showResult() {
		if (listTrack == null || listTrack.size() == 0) {
			TextView lblTips = (TextView) this.findViewById(R.id.lblTips);
			lblTips.setVisibility(View.VISIBLE);
			if (tipsInfo != null && !tipsInfo.equals("")) {
				lblTips.setText(tipsInfo);
			}
		} else {
			TextView txtTitle = (TextView) this.findViewById(R.id.txt_title);
			txtTitle.setVisibility(View.VISIBLE);
			createList();
		}
	}
	
	private void createList() {
		if (listTrack != null && listTrack.size() != 0) {
			LinearLayout layRoute = (LinearLayout) this.findViewById(R.id.lay_route);
			for (int i = 0; i < listTrack.size(); i++) {
				boolean goMap = false;
				Track t = listTrack.get(i);
				String content = "";
				List<Step> listStep = t.getStep();
				if (listStep != null && listStep.size() != 0) {
					goMap = true;
					StringBuffer sbContent = new StringBuffer();
					Iterator<Step> iter = listStep.iterator();
					while (iter.hasNext()) {
						sbContent.append(iter.next().getSpot_name());
						sbContent.append(" > ");
					}
					// Strips the trailing separator: steps A and B give "A > B > ", then "A > B".
					content = sbContent.substring(0, sbContent.length() - 3);
				}
				TourRouteView routeView;
				
				// The last row gets the bottom selector background, and every other row gets the
				// middle one.
				if (i == listTrack.size() - 1) {
					routeView = 
						new TourRouteView(this, null, 
							t.getTrack_topic(), content, 
								new RouteListener(t.getTrack_id(), goMap), R.drawable.settings_list_bottom_selector);
				} else {
					routeView = 
						new TourRouteView(this, null, 
							t.getTrack_topic(), content, 
								new RouteListener(t.getTrack_id(), goMap), R.drawable.settings_list_middle_selector);
				}
				layRoute.addView(routeView);
			}
		}
	}
	
	/**
	 * 获取数据线程
	 * 
	 * @ClassName: GetDataTask
	 */
	private class GetDataTask extends AsyncTask<String, Void, Void> {
		ProgressDialog dialog = new ProgressDialog(
				RouteListActivity.this);

		@Override
		protected Void doInBackground(String... params) {
			// The load runs only when a parameter is passed, and onCreate passes "1".
			if (params != null && params.length > 0) {
				getData();
				handler.sendEmptyMessage(1);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(getResources().getText(R.string.retrieving_tip));
			dialog.show();
		}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The message code is ignored, so any message re-renders the result.
			showResult();
			super.handleMessage(msg);
		}
	};
	
	private class RouteListener implements View.OnClickListener {
		private int trackId;
		private boolean goMap;

		RouteListener(int trackId, boolean goMap) {
			this.trackId = trackId;
			this.goMap = goMap;
		}
		
		@Override
		public void onClick(View v) {
			// Tracks without steps get goMap false, so their rows ignore clicks.
			if (area != null && goMap) {
				HandmapHelper.showFreehandMap(RouteListActivity.this, area, trackId, false);
			}
		}		
	}

}
