/*
 * Shows the logged-in user's card number and level from the user cached in MyApplication, then
 * fetches the latest order on a background task and fills either an order summary panel or an
 * empty panel. onCreate runs init first, because the task's onPreExecute uses proCard and
 * btnRefresh, which init binds. The task stores orderResult and posts to the handler, which
 * renders the order and loads the area list. The search box stays non-editable until tapped, and a
 * search opens FastOrderActivity with the typed text. Back shows the exit dialog.
 */
package com.torvomex.itravel.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Order;
import com.torvomex.itravel.entity.User;
import com.torvomex.itravel.service.FastOrderInfo;
import com.torvomex.itravel.tools.TypeHelper;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.widget.BaseOptionActivity;
import com.torvomex.itravel.widget.OnEnterListener;
import com.torvomex.itravel.widget.SearchView;
import com.torvomex.itravel.widget.TravelAreaListView;

import java.util.List;

/**
 * 虚拟卡充值页面
 */
public class CardChargesActivity extends BaseOptionActivity implements OnClickListener { 

    private  FastOrderInfo fastOrder;
    /**
     * Written on the background thread and read on the main thread by showOrderInfo through the
     * handler.
     */
    private CallResult orderResult;
    private Button btnRefresh;
    private ProgressBar proCard;
    private RelativeLayout layShowCardInfo,layShowCardInfoNo,layOrderListC;
    private AutoCompleteTextView txtSearch;
    private SearchView searchView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_charges);      

        fastOrder=new FastOrderInfo(this);
        
        init();
        loadCardInfo();
        // Only the argument's presence is checked; its value is not used.
        new GetRemoteDataTask().execute("1");      
       
    }
    
    private void init(){    	
    	layShowCardInfo=(RelativeLayout)findViewById(R.id.layShowCardInfo);
    	layShowCardInfoNo=(RelativeLayout)findViewById(R.id.layShowCardInfoNo);
    	layOrderListC=(RelativeLayout)findViewById(R.id.layOrderListC);
    	layOrderListC.setOnClickListener(this);
    	RelativeLayout layShowCardInfoC = (RelativeLayout) findViewById(R.id.layShowCardInfoC);
    	layShowCardInfoC.setOnClickListener(this);    	
    	// The order panel is visible and the empty panel hidden until a result says otherwise.
    	layShowCardInfo.setVisibility(View.VISIBLE);
    	layShowCardInfoNo.setVisibility(View.GONE);
    	proCard=(ProgressBar)findViewById(R.id.proLoad);
    	proCard.setVisibility(View.GONE);
    	btnRefresh=(Button)findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(this);  
        
        // 搜索框
		searchView = (SearchView) findViewById(R.id.svSearch);
		searchView.getBtnSearch().setOnClickListener(listenerSearch);

		// 搜索框编辑程度
		txtSearch = searchView.getTxtSearch();
		// TYPE_NULL keeps the soft keyboard away until listenerClick switches the field to text
		// input.
		txtSearch.setInputType(EditorInfo.TYPE_NULL);
		txtSearch.setOnClickListener(listenerClick);

		// The enter/done key runs the same search handler, which ignores the view it is given.
		searchView.setOnEnterListener(new OnEnterListener() {
			@Override
			public void onDone() {
				listenerSearch.onClick(searchView);
			}
		});
    }
    
    private void loadCardInfo() {
    	// With no cached user, the card number and level views keep their layout defaults.
    	User user = MyApplication.getInstance(this).getUserInfo();
		if (user != null) {
			TextView txtCCardNo = (TextView) findViewById(R.id.txtCCardNo);
			String cardNo = user.getCard_no();
			txtCCardNo.setText(cardNo);

			ImageView imgCCardLevel = (ImageView) findViewById(R.id.imgCCardLevel);
			// TypeHelper maps the product code to a drawable resource id, which is used as the
			// background.
			int cardLevel = TypeHelper.getCardType(user.getProd_code());
			imgCCardLevel.setBackgroundResource(cardLevel);
		}
    }

	public void onClick(View v) {	
		switch (v.getId()) {
		case R.id.btnRefresh:
			// Refresh repeats the same fetch, which triggers the handler again.
			new GetRemoteDataTask().execute("1");
			break;		
		case R.id.layShowCardInfoC:
			startActivity(new Intent(this,CardInfoActivity.class));			
			break;
		case R.id.layOrderListC:
			startActivity(new Intent(this,OrderActivity.class));
			
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back shows the exit dialog and consumes the event, so the default back handling
			// does not run.
			UIHelper.showExitAlertDialog(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Every message, whatever its what, renders the order and calls loadView(1), so each refresh
	 * reloads the area list too.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			showOrderInfo(); 
			//	加载主题
			TravelAreaListView taView = (TravelAreaListView)findViewById(R.id.taView);
			taView.loadView(1);
			super.handleMessage(msg);
		};
	};
	
	private void showOrderInfo() {
		// A null or non-OK result leaves both panels as they were, with the order panel visible
		// after init.
		if (orderResult != null && orderResult.getResult().equals("OK")) {
			List<Order> listOrder = (List<Order>) orderResult.getData();
			if (listOrder != null && listOrder.size() > 0) {
				TextView txtCOrderNo = (TextView) findViewById(R.id.txtCOrderNo);
				TextView txtCDestinations = (TextView) findViewById(R.id.txtCDestinations);
				TextView txtCOrderDesc = (TextView) findViewById(R.id.txtCOrderDesc);
				TextView txtCEndTime = (TextView) findViewById(R.id.txtCEndTime);
				ImageView imgCPayStatus = (ImageView) findViewById(R.id.imgCPayStatus);

				// Only the first order in the list is shown.
				Order order = listOrder.get(0);
				txtCOrderNo.setText(order.getSeq());
				txtCDestinations.setText(order.getArea_name());
				// The card_order_info format string receives the creation time and ticket_rev as
				// its two arguments.
				String orderDesc = String.format(getResources().getText(
						R.string.card_order_info).toString(), order
						.getCreate_time(), order.getTicket_rev());
				txtCOrderDesc.setText(orderDesc);
				txtCEndTime.setText(order.getReserve_time());
				int payStatusId = TypeHelper.getImageIdByStatus(order
						.getPay_status());
				imgCPayStatus.setBackgroundResource(payStatusId);
				layShowCardInfo.setVisibility(View.VISIBLE);
				layShowCardInfoNo.setVisibility(View.GONE);
				layOrderListC.setClickable(true);
			} else {
				// An empty list shows the no-order panel and stops clicks on the order list row.
				layShowCardInfo.setVisibility(View.GONE);
				layShowCardInfoNo.setVisibility(View.VISIBLE);
				layOrderListC.setClickable(false);
			}
			
		}
	}
	
	private class GetRemoteDataTask extends AsyncTask<String, Void, Void> {
		// can use UI thread here
		@Override
		protected void onPostExecute(Void unused) {
			proCard.setVisibility(View.GONE);
			btnRefresh.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPreExecute() {

			// The progress bar replaces the refresh button while loading, and onPostExecute swaps
			// them back.
			proCard.setVisibility(View.VISIBLE);
			btnRefresh.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(String... args) {
			if (args != null && args.length > 0) {
				
				// The fixed arguments (1,1,1) do not depend on the task argument.
				orderResult = fastOrder.getOrderInfo(1,1,1);
				handler.sendEmptyMessage(1);
			}
			return (null);
		}
	}
	
	// 设置搜索框可编辑
	OnClickListener listenerClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shows the soft keyboard and switches the field to plain text input so it becomes
			// editable.
			InputMethodManager imm = (InputMethodManager) CardChargesActivity.this.getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(txtSearch, 0);
			txtSearch.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		}
	};

	// 搜索按钮单击事件
	OnClickListener listenerSearch = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String searchVal = txtSearch.getText().toString();
			// Whitespace-only input shows a toast; otherwise the untrimmed text is passed on as
			// "searchVal".
			if (searchVal != null && !searchVal.trim().equals("")) {
				Intent intent = new Intent(CardChargesActivity.this, FastOrderActivity.class);
				intent.putExtra("searchVal", searchVal);
				startActivity(intent);
			} else {
				Toast.makeText(CardChargesActivity.this, R.string.card_inputTips,
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}
