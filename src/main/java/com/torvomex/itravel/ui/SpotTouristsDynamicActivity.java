/*
 * Shows who has visited a spot, who wants to go and a paged list of check-in marks. onCreate binds
 * the views and fetches page 1 through GetRemoteDataTask. loadDefaultData fills the two totals and
 * all three lists, and uiHandler then calls renderUI. A footer tap raises curPage and runs
 * loadPagingData, which appends more marks before updateList refreshes the list. The loaders write
 * the shared fields on a background thread and the handler reads them on the UI thread. There is
 * no reload on resume, only the one load in onCreate.
 */
package com.torvomex.itravel.ui;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.SignListAdapter;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Mark;
import com.torvomex.itravel.entity.MarkUser;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.service.FastThrends;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.widget.GallerySingleLineView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SpotTouristsDynamicActivity extends ListActivity implements
		OnClickListener {

	private static final String TAG = "SpotTouristsDynamicActivity";
	private static final int DEFAULT = 1;
	private static final int PAGING = 2;

	private TextView txtBeenNum;
	private LinearLayout layBeen;
	private GallerySingleLineView gvBeen;

	private TextView txtWantNum;
	private LinearLayout layWant;
	private GallerySingleLineView gvWant;
	
	private LinearLayout layMark;
	private TextView lblTips;
	
	private FastThrends query = null;
	private String lblBeen, lblWant;
	private List<MarkUser> listBeen,listWant;
	private List<Mark> listMark;
	/**
	 * These are the totals from the reply. They are shown in the labels and can be larger than the
	 * gallery lists.
	 */
	private int beenCount,wantCount;
	private SignListAdapter adapter = null;

	private int spotId;
	private int pageTotal;
	private int curPage;
	private String tipsInfo;
	private Context parent;

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tourists_dynamic);

		parent = getParent();
		query = new FastThrends(parent);

		// 景区ID
		spotId = getIntent().getIntExtra("spot_id", 0);
		if (spotId == 0) {
			Spot spot = (Spot) getIntent().getSerializableExtra("spot");
			spotId = spot.getSpot_id();
		}

		// init must come first because renderUI uses the views it binds. curPage is set to 1
		// before the first fetch.
		init();
		curPage = 1;
		new GetRemoteDataTask().execute(String.valueOf(DEFAULT));
	}

	private void init() {
		//去过的人数
		txtBeenNum = (TextView) findViewById(R.id.txt_been_num);
		layBeen = (LinearLayout) findViewById(R.id.lay_been);
		gvBeen = (GallerySingleLineView) findViewById(R.id.gv_been);
		lblBeen = getResources().getText(R.string.area_been_people).toString();
		
		//想去的人数
		txtWantNum = (TextView) findViewById(R.id.txt_want_num);
		layWant = (LinearLayout) findViewById(R.id.lay_want);
		gvWant = (GallerySingleLineView) findViewById(R.id.gv_want);
		lblWant = getResources().getText(R.string.area_want_people).toString();
		
		// 打卡人数
		layMark = (LinearLayout) findViewById(R.id.lay_mark);
		lblTips = (TextView) findViewById(R.id.lblTips);
		
		View footer = LayoutInflater.from(SpotTouristsDynamicActivity.this).inflate(
				R.layout.more, null);
		TextView lblFooter = (TextView) footer.findViewById(R.id.lblFooter);
		lblFooter.setText(R.string.card_more);
		getListView().addFooterView(footer, null, true);
		lblFooter.setOnClickListener(this);
	}

	private void loadDefaultData() {

		// Page curPage is asked for with 10 rows; a null reply is retried once after 500 ms.
		CallResult callResult = query.getSpotThrends(spotId, curPage, 10);

		if (callResult == null) {
			try {
				Thread.sleep(500);
				callResult = query.getSpotThrends(spotId, curPage, 10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// If the retry also returns null, only a failure tip is kept, and the lists stay as they
		// were.
		if (callResult == null) {
			tipsInfo = getResources().getText(R.string.info_tipsSaveFailure)
					.toString();
			return;
		}

		if (callResult.isSuccess()) {
			pageTotal = callResult.getPagetotal();
			beenCount = callResult.getBtotal();
			wantCount = callResult.getWtotal();
			Map<String, List> map = (Map<String, List>) callResult.getData();
			// A null or empty map leaves the three lists unset, and renderUI then hides every
			// section.
			if (map == null || map.size() == 0) {
				return;
			}
			
			// The lists come from the map keys "been", "want" and "mark". A missing key leaves
			// that list null, which renderUI treats as empty.
			listBeen = (List<MarkUser>) map.get("been");
			listWant = (List<MarkUser>) map.get("want");
			listMark = (List<Mark>) map.get("mark");
		} else {
			tipsInfo = callResult.getReason();
		}
	}

	/**
	 * Only the marks of page curPage are fetched here, and they are added to the existing
	 * listMark.
	 */
	private void loadPagingData() {

		CallResult callResult = query.getSpotThrends(spotId, curPage, 10);

		// Paging makes no retry and keeps no failure text; a null or failed reply leaves the list
		// unchanged and steps the page back so the next tap asks for it again.
		if (callResult == null) {
			curPage--;
			return;
		}
		
		List<Mark> temp = new ArrayList<Mark>();
		if (callResult.isSuccess()) {
			Map<String, List> map = (Map<String, List>) callResult.getData();
			// A successful reply with no map returns with curPage already advanced.
			if (map == null || map.size() == 0) {
				return;
			}
			temp = (List<Mark>) map.get("mark");
		} else {
			curPage--;
		}

		// The marks are added to the list the adapter already holds, so updateList only needs to
		// refresh.
		synchronized (listMark) {
			listMark.addAll(temp);
		}
		
	}

	private synchronized List<Mark> getListData() {
		return listMark;
	}

	private void renderUI() {
		
		//去过的人
		if (listBeen == null || listBeen.size() == 0  || beenCount == 0) {
			txtBeenNum.setVisibility(View.GONE);
			layBeen.setVisibility(View.GONE);
		} else {
			txtBeenNum.setVisibility(View.VISIBLE);
			layBeen.setVisibility(View.VISIBLE);
			txtBeenNum.setText(String.format(lblBeen, beenCount));
			gvBeen.renderGallery(listBeen);
		}
		
		// 想去的人
		if (listWant == null || listWant.size() == 0 || wantCount == 0) {
			txtWantNum.setVisibility(View.GONE);
			layWant.setVisibility(View.GONE);
		} else {
			txtWantNum.setVisibility(View.VISIBLE);
			layWant.setVisibility(View.VISIBLE);
			txtWantNum.setText(String.format(lblWant, wantCount));
			gvWant.renderGallery(listWant);
		}
		
		// 打卡列表
		if (getListData() == null || getListData().size() == 0) {
			lblTips.setVisibility(View.VISIBLE);
			layMark.setVisibility(View.GONE);
			if (tipsInfo != null && !tipsInfo.equals("")) {
				lblTips.setText(tipsInfo);
			}
			return;
		} else {
			lblTips.setVisibility(View.GONE);
			layMark.setVisibility(View.VISIBLE);
		}

		createList();
	}

	private void createList() {
		try {
			adapter = new SignListAdapter(parent, getListData(), getListView(), true);
			setListAdapter(adapter);
			// After each adapter change, here and in updateList, the list view is passed to
			// UIHelper.setListViewHeightBasedOnChildren.
			UIHelper.setListViewHeightBasedOnChildren(getListView());
		} catch (Exception e) {
			Log.d(TAG, "Failed to create lists!");
			e.printStackTrace();
		}
	}

	private void updateList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			UIHelper.setListViewHeightBasedOnChildren(getListView());
			// After page 2 loads, cur is 10, so the list moves to the first mark of that page if
			// there are more than 10 rows.
			int cur = (curPage - 1) * 10;
			if (getListData().size() > cur) {
				setSelection(cur);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lblFooter:
			// No request is made at or past the last page reported by the first reply.
			if (curPage >= pageTotal || curPage >= Integer.MAX_VALUE) {
				UIHelper.showTip(parent, R.string.info_lastPageTips);
				return;
			}
			curPage++;
			new GetRemoteDataTask().execute(String.valueOf(PAGING));// 采用新线程
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {

		ProgressDialog dialog = new ProgressDialog(parent);

		@Override
		protected Void doInBackground(String... arg0) {
			if (arg0 != null && arg0.length > 0) {
				int action = Integer.valueOf(arg0[0]);
				switch (action) {
				case DEFAULT:
					loadDefaultData();
					break;
				case PAGING:
					loadPagingData();
					break;
				}

				// DEFAULT leads to renderUI and PAGING to updateList; the dialog is dismissed
				// separately in onPostExecute.
				uiHandler.sendEmptyMessage(action);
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

	Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DEFAULT:
				renderUI();
				break;
			case PAGING:
				updateList();
				break;
			}
		}
	};
}
