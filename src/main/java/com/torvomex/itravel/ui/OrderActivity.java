/*
 * Shows the user's orders ten per page, with a refresh button, a "more" footer and a title holding
 * the order total. Each fetch runs GetRemoteDataTask, where loadDefault fetches a page off the UI
 * thread and either replaces or extends listOrder depending on isPage. uiHandler then rebuilds the
 * adapter and the title on the UI thread. Refresh resets to page 1, and the footer advances
 * currPage until it reaches pageTotal.
 */
package com.torvomex.itravel.ui;

import android.app.ListActivity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.adapter.OrderAdapter;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Order;
import com.torvomex.itravel.entity.OrderList;
import com.torvomex.itravel.service.FastOrderInfo;
import com.torvomex.itravel.tools.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends ListActivity implements View.OnClickListener {
	private static final String TAG = "OrderActivity";
	private ProgressBar leadProgressBar; // 加载进度
	private TextView lblTips; // 提示信息
	private String tipsInfo; // 提示内容定义
	private Button btnOrderRefresh; // 刷新按钮
	private View footer; // 订单脚注自定义
	protected TextView txt;
	
	 private FastOrderInfo fastOrderInfo; 
	 
	 private List<OrderList> listOrder = new ArrayList<OrderList>(); 
	 private int currPage = 1; // 当前页
	 /**
	  * Chooses between replacing the list (first load or refresh) and appending the fetched page
	  * to it.
	  */
	 private boolean isPage = false; // 是否是翻页

	 /**
	  * total and pageTotal come from the last successful response; pageTotal stays 0 until then,
	  * so setPage refuses to page.
	  */
	 private int total = 0; // 订单总数
	 private int pageTotal = 0;
	 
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
			setContentView(R.layout.card_order);
			
			fastOrderInfo = new FastOrderInfo(this);
			
			txt = (TextView) findViewById(R.id.txtTitle);
			btnOrderRefresh = (Button)findViewById(R.id.btnOrderRefresh); // 刷新按钮
			btnOrderRefresh.setOnClickListener(this);
			leadProgressBar = (ProgressBar)findViewById(R.id.leadProgressBar); 
			leadProgressBar.setVisibility(View.GONE);
			lblTips = (TextView)findViewById(R.id.lblTips); // 提示区
			// The footer below is still added before the list is built, because the handler's
			// message is processed on this thread only after onCreate returns.
			new GetRemoteDataTask().execute(String.valueOf(currPage));
			
			footer=LayoutInflater.from(this).inflate(R.layout.more, null);
			TextView lblFooter=(TextView) footer.findViewById(R.id.lblFooter);
			lblFooter.setText(R.string.card_more); // 加载更多订单
			getListView().addFooterView(footer,null,true);			
			lblFooter.setOnClickListener(this);
		}


		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.btnOrderRefresh: // 刷新按钮
				// Refresh replaces the list with page 1.
				isPage = false;
				currPage = 1;
				new GetRemoteDataTask().execute(String.valueOf(currPage));
				break;
			case R.id.lblFooter:
				setPage();
				break;
			default:
				break;
			}
		}
		
		private void setPage() {
			// With pageTotal 3, two taps move currPage to 2 and then 3, and the next tap shows the
			// last-page tip.
			if (currPage >= pageTotal || currPage == Integer.MAX_VALUE)
				UIHelper.showTip(this, R.string.info_lastPageTips);
			else {
				isPage = true;
				currPage++;
				new GetRemoteDataTask().execute(String.valueOf(currPage));
			}
		}
		
		// 数据处理异步类
		private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
			 @Override
			protected void onPostExecute(Void result) {
				leadProgressBar.setVisibility(View.GONE);
				btnOrderRefresh.setVisibility(View.VISIBLE);
			}
			 
			@Override
			protected void onPreExecute() {
				leadProgressBar.setVisibility(View.VISIBLE);
				btnOrderRefresh.setVisibility(View.GONE);
			}
			 
			@Override
			protected Void doInBackground(String... params) {
				if(params != null && params.length > 0) {
					int page  = Integer.valueOf(params[0]);
					loadDefault(page);			
					// Sent whether or not the load succeeded; createList decides from the list's
					// contents what to show.
					uiHandler.sendEmptyMessage(0);
				}
				
				return null;
			}
			
		}
		
		/**
		 * 默认加载数据
		 */
		private void loadDefault(int page) {
			CallResult caResult;
			
			// Asks for the given page with ten rows; the first argument is always 0.
			caResult = fastOrderInfo.getOrderInfo(0, page, 10);
			// A null result leaves the list untouched and only sets the tip text.
			if(caResult == null) {
				tipsInfo = getResources().getText(R.string.info_tipsSaveFailure).toString();
			} else {
				List<OrderList> tmp = new ArrayList<OrderList>();
				if(caResult.isSuccess() == true) {
					total = caResult.getTotal(); // 订单总数
					pageTotal = caResult.getPagetotal();
					// This local listOrder holds the raw Order rows and hides the field only
					// inside this block.
					List<Order> listOrder = (List<Order>)caResult.getData();
					
					if (listOrder!=null && listOrder.size()>0) {
						for (Order order : listOrder) {
							tmp.add(new OrderList(order));
						}
					}
				} else {
					// On failure tmp stays empty, so a refresh clears the list while a paging
					// request leaves it as it is.
					tipsInfo = caResult.getReason();
				}
				
				// Locks the activity as getListData does, and builds a new list so the one
				// shown in the adapter is never changed here.
				synchronized (this) {
					if(isPage != true)
						listOrder = tmp;
					else {
						List<OrderList> merged = new ArrayList<OrderList>(listOrder);
						merged.addAll(tmp);
						listOrder = merged;
					}
				}
			}
		}
		
	// 数据在UI线程中更新
	Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			createList();
			updateTitle();
			super.handleMessage(msg);
		}
	};

	private void createList() {
		try {
			List<OrderList> list = getListData();
			if(list != null && list.size() > 0) {
				getListView().setVisibility(View.VISIBLE);		
				lblTips.setVisibility(View.GONE);
				// A new adapter is bound every time, even when a page is only appended.
				ListAdapter adp = new OrderAdapter(this, list, getListView());
				setListAdapter(adp);
				
				// After paging, the view scrolls to the start of the last ten rows; with 30 rows,
				// row 20 is shown at the top.
				if(list.size() >= 10 && currPage != 1) {
					setSelection(list.size() - 10);
				}
				
			} else {
				lblTips.setVisibility(View.VISIBLE);
				getListView().setVisibility(View.GONE);
				
				if(tipsInfo != null && !tipsInfo.equals("")) {
					lblTips.setText(tipsInfo);
				}
			}
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
			e.printStackTrace();
		}
	}
	
	// 同步获取列表数据
	private synchronized List<OrderList> getListData() {
		return listOrder;
	}
	
	// 更新订单标题头
	private void updateTitle() {
		String orderTitle = getResources().getText(R.string.card_myOrder).toString();
		// Appends the order total in parentheses after the card title.
		String title = String.format("%s (共有%d %s)",orderTitle, total, "个");
		Spannable span = new SpannableString(title);  
			                
		// The spans cover everything after the title text, so only the count part is recolored and
		// sized 16 dip.
		int tipStart = orderTitle.length();
		int tipEnd   = title.length();
		span.setSpan(new ForegroundColorSpan(R.color.gray1), tipStart, tipEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(16, true), tipStart, tipEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txt.setText(span);
	}
}
