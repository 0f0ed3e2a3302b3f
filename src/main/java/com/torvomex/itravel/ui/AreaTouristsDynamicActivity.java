/*
 * Shows, for one scenic area, who has been there, who wants to go, and a paged list of marks, all
 * fetched through FastThrends. onCreate reads the area id and starts GetRemoteDataTask with
 * DEFSULT. The task loads data off the UI thread into the activity's fields, then sends the same
 * action code to uiHandler. The handler calls renderUI after the first load and updateList after
 * later pages. A click on the footer row advances curPage and starts a PAGING task, and new pages
 * are appended to the same list the adapter wraps.
 */
package com.torvomex.itravel.ui;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.SignListAdapter;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Mark;
import com.torvomex.itravel.entity.MarkUser;
import com.torvomex.itravel.service.FastThrends;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.widget.GallerySingleLineView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 到此一游
 * 显示景区到过和想去的人及到此一游的攻略
 */
public class AreaTouristsDynamicActivity extends ListActivity implements View.OnClickListener {
	private static final String TAG = "AreaTouristsDynamicActivity";
	/**
	 * Action codes used both as the task argument and as the message's what value, so the handler
	 * knows which load finished.
	 */
	private static final int DEFSULT = 1;
	private static final int PAGING = 2;
	/**
	 * Starts true and is cleared only when the been or want section is shown; once cleared,
	 * renderUI never shows the tips label, even with no marks.
	 */
	private boolean showTips = true;
	private TextView lblTips;
	/**
	 * Set by the background load when a call returns nothing or fails; renderUI shows it only if
	 * non-empty, otherwise the label keeps its layout text.
	 */
	private String tipsInfo;
	private SignListAdapter adapter;
	private int areaId;
	/**
	 * Page last requested; onClick increments it before a PAGING task, and updateList uses it to
	 * find where the new page starts.
	 */
	private int curPage;
	/**
	 * Zero until the first successful response, so footer clicks before then show the last-page
	 * tip.
	 */
	private int pageTotal;
	private int beenCount;
	private int wantCount;
	private FastThrends query;	
	
	private List<MarkUser> listBeen;
	private List<MarkUser> listWant;
	private List<Mark> listMark;
	
	private TextView txtBeenNum;
	private LinearLayout layBeen;
	private GallerySingleLineView gvBeen;
	private String lblBeen;
	private TextView txtWantNum;
	private LinearLayout layWant;
	private GallerySingleLineView gvWant;
	private String lblWant;
	private LinearLayout layMark;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tourists_dynamic);
		
		query = new FastThrends(this);
		areaId = getIntent().getIntExtra("id", 0);
		
		init();
		
		// 声明一个变量记录列表的当前页数
		curPage = 1;
		new GetRemoteDataTask().execute(String.valueOf(DEFSULT));
	}
	
	private void init(){
		// 到过
		txtBeenNum = (TextView)findViewById(R.id.txt_been_num);
		layBeen = (LinearLayout)findViewById(R.id.lay_been);
		gvBeen = (GallerySingleLineView)findViewById(R.id.gv_been);
		lblBeen = getResources().getText(R.string.area_been_people).toString();
		
		// 想去
		txtWantNum = (TextView)findViewById(R.id.txt_want_num);
		layWant = (LinearLayout)findViewById(R.id.lay_want);
		gvWant = (GallerySingleLineView)findViewById(R.id.gv_want);
		lblWant = getResources().getText(R.string.area_want_people).toString();
		
		// 景区Mark
		layMark = (LinearLayout)findViewById(R.id.lay_mark);
		
		lblTips = (TextView)findViewById(R.id.lblTips);
		
		// 为列表视图添加底部视图
		View footer = LayoutInflater.from(this).inflate(R.layout.more, null);
		TextView lblFooter = (TextView)footer.findViewById(R.id.lblFooter);
		lblFooter.setText(R.string.card_more);
		// Added here, before createList sets an adapter, which older ListView versions require.
		this.getListView().addFooterView(footer, null, true);
		lblFooter.setOnClickListener(this);
	}
	
	/**
	 * 第一次加载页面使用的数据
	 */
	private void loadDefaultData() {
		// Asks for 10 rows per page. A null result gets one retry after 500 ms, and a second null
		// sets the failure tip and leaves the lists null.
		CallResult cr = query.getAreaThrends(areaId,curPage,10);
		if(cr == null){
			try {
				Thread.sleep(500);
				cr = query.getAreaThrends(areaId,curPage,10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (cr == null) {
			tipsInfo = getResources().getText(R.string.info_tipsSaveFailure).toString();
		}else{
			if(cr.isSuccess()){
				pageTotal = cr.getPagetotal();
				beenCount = cr.getBtotal();
				wantCount = cr.getWtotal();
				
				// All three lists and the totals come from this one response; a missing or empty
				// map leaves the lists null, which renderUI treats as nothing to show.
				Map<String, List> data =(Map<String, List>) cr.getData();
				if(data != null && data.size() != 0){
					listBeen = data.get("been");
					listWant = data.get("want");
					listMark = data.get("mark");
				}
			}else{
				tipsInfo = cr.getReason();
			}
		}
	}
	
	/**
	 * 分页时使用此加载数据
	 */
	private void loadPagingData() {
		CallResult cr = query.getAreaThrends(areaId, curPage, 10);
		// A null result posts nothing, yet doInBackground still sends PAGING, so updateList only
		// refreshes the rows already there; an empty data map returns the same way.
		if(cr != null){
			List<Mark> temp = new ArrayList<Mark>();
			if(cr.isSuccess()){
				Map<String, List> data =(Map<String, List>) cr.getData();
				if(data == null || data.size() == 0) return;
				temp =	data.get("mark");
			}
			// Appends to the same list the adapter holds, on the UI thread ahead of the PAGING
			// message, so notifyDataSetChanged in updateList shows the new rows. A failed call
			// appends the empty temp list.
			final List<Mark> rows = temp;
			uiHandler.post(new Runnable() {
				public void run() {
					listMark.addAll(rows);
				}
			});
		}
	}
	
	/**
	 * 获取数据数据列表
	 */
	private synchronized List<Mark> getListData(){
		return listMark;
	}
	
	/**
	 * 呈现UI
	 */
	private void renderUI(){
		// 到过
		if(listBeen != null && listBeen.size() != 0 && beenCount != 0){
			txtBeenNum.setVisibility(View.VISIBLE);
			layBeen.setVisibility(View.VISIBLE);
			txtBeenNum.setText(String.format(lblBeen, beenCount));
			gvBeen.renderGallery(listBeen);
			showTips = false;
		}else{
			txtBeenNum.setVisibility(View.GONE);
			layBeen.setVisibility(View.GONE);
		}
		
		// 想去
		if(listWant != null && listWant.size() != 0 && wantCount != 0){
			txtWantNum.setVisibility(View.VISIBLE);
			layWant.setVisibility(View.VISIBLE);
			txtWantNum.setText(String.format(lblWant, wantCount));
			gvWant.renderGallery(listWant);
			showTips = false;
		}else{
			txtWantNum.setVisibility(View.GONE);
			layWant.setVisibility(View.GONE);
		}
		
		// 景区Mark
		if(getListData() != null && getListData().size() != 0){
			lblTips.setVisibility(View.GONE);
			layMark.setVisibility(View.VISIBLE);
			createList();
		}else{
			layMark.setVisibility(View.GONE);
			if(showTips){
				lblTips.setVisibility(View.VISIBLE);
				if(tipsInfo != null && !"".equals(tipsInfo))
					lblTips.setText(tipsInfo);
			}
		}
	}
	
	/**
	 * 创建列表
	 */
	private void createList() {
		try {
			// getListData returns the listMark field itself, the same list loadPagingData appends
			// to.
			adapter = new SignListAdapter(this, getListData(), getListView(), true);
			setListAdapter(adapter);
			UIHelper.setListViewHeightBasedOnChildren(this.getListView());
		} catch (Exception e) {
			Log.d(TAG, "Failed to create lists!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新列表
	 */
	private void updateList(){
		if(adapter != null){
			adapter.notifyDataSetChanged();
			UIHelper.setListViewHeightBasedOnChildren(this.getListView());
			// First row of the page just loaded: curPage 3 gives (3-1)*10 = 20, selected only if
			// more than 20 rows exist, so a page that added nothing keeps the position.
			int cur = (curPage - 1) * 10;
			if(getListData().size() > cur)
				this.setSelection(cur);
		}
	}
	
	/**
	 * Built on the UI thread during construction, so its messages and posted runnables run there
	 * in the order they were sent.
	 */
	Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DEFSULT:
				renderUI();
				break;
			case PAGING:
				updateList();
				break;
			}
		}
	};
	
	/**
	 * 异步加载数据
	 */
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
		ProgressDialog dialog = new ProgressDialog(AreaTouristsDynamicActivity.this);
		@Override
		protected Void doInBackground(String... arg0) {
			if(arg0 != null && arg0.length > 0){
				// An action other than DEFSULT or PAGING loads nothing but is still forwarded, and
				// the handler ignores it.
				int action = Integer.valueOf(arg0[0]);
				switch(action){
				case DEFSULT:
					loadDefaultData();
					break;
				case PAGING:
					loadPagingData();
					break;
				}
				
				uiHandler.sendEmptyMessage(action);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(dialog.isShowing())
				dialog.dismiss();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage(getResources().getText(R.string.retrieving_tip));
			dialog.show();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lblFooter:
			// The MAX_VALUE check keeps the increment from overflowing; with pageTotal 3, clicks
			// move curPage to 2 and then 3, and the next click shows the last-page tip.
			if (curPage < pageTotal && curPage < Integer.MAX_VALUE) {
				curPage += 1;
				new GetRemoteDataTask().execute(String.valueOf(PAGING));
			}else{
				UIHelper.showTip(this,R.string.info_lastPageTips);
			}
			break;
		}
	}
	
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
}
