/*
 * Start screen for a user without a bound card, offering a search box, a card description, buying
 * and activation, plus an area list loaded with 0. Buying and activation open their screens only
 * when MyApplication reports a login, and each shows a different message otherwise. The search box
 * stays non-editable until tapped and opens FastOrderActivity with the typed text. Back shows the
 * exit dialog instead of closing the screen.
 */
package com.torvomex.itravel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.widget.BaseOptionActivity;
import com.torvomex.itravel.widget.OnEnterListener;
import com.torvomex.itravel.widget.SearchView;
import com.torvomex.itravel.widget.TravelAreaListView;

/**
 * 免费卡绑定/购买虚拟卡
 */
public class CardFreeActivity extends BaseOptionActivity implements OnClickListener {     

	/**
	 * Only hidden in init; nothing here shows it.
	 */
	private ProgressBar proCard;    
	private SearchView searchView;
	private AutoCompleteTextView txtSearch;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_free);
                     
        init();        
    }  
	
    private void init(){    	   	
    	proCard=(ProgressBar)findViewById(R.id.proLoad);    
    	proCard.setVisibility(View.GONE); 
    	
    	// 搜索框
		searchView = (SearchView) findViewById(R.id.searchView);
		searchView.getBtnSearch().setOnClickListener(listenerSearch);

		// 搜索框编辑程度
		txtSearch = searchView.getTxtSearch();
		// TYPE_NULL suppresses the keyboard until listenerClick makes the field a text field.
		txtSearch.setInputType(EditorInfo.TYPE_NULL);
		txtSearch.setOnClickListener(listenerClick);

		// The enter/done key routes to listenerSearch, the same handler as the search button.
		searchView.setOnEnterListener(new OnEnterListener() {
			@Override
			public void onDone() {
				listenerSearch.onClick(searchView);
			}
		});
    	
		Button btnActivation = (Button) findViewById(R.id.btnActivation);
		btnActivation.setOnClickListener(this);		
		Button btnBuyFCard = (Button) findViewById(R.id.btnBuyFCard);
		btnBuyFCard.setOnClickListener(this);
		ImageView imgCard = (ImageView) findViewById(R.id.imgCard);
		imgCard.setOnClickListener(this);
		
		//	加载主题
		TravelAreaListView taView = (TravelAreaListView)findViewById(R.id.taView);
		taView.loadView(0);
    }
    
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgCard:
			startActivity(new Intent(this, CardDescActivity.class));
			break;
		case R.id.btnBuyFCard:
			// When not logged in, buying shows a toast, while activation shows a tip through
			// UIHelper with the application context.
			if (MyApplication.hasLogin(this)) {
				startActivity(new Intent(this, CardBuyActivity.class));
			} else {
				Toast.makeText(this, R.string.user_login_out, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btnActivation:
			if (MyApplication.hasLogin(this)) {
				startActivity(new Intent(this, CardActivationActivity.class));
			} else {
				UIHelper.showTip(getApplicationContext(), R.string.login_tip);
			}				
			break;
		default:
			break;
		}
	}
	
	// 设置搜索框可编辑
	OnClickListener listenerClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shows the soft keyboard and switches the field to plain text input so typing works.
			InputMethodManager imm = (InputMethodManager) CardFreeActivity.this.getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(txtSearch, 0);
			txtSearch.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		}
	};

	// 搜索按钮单击事件
	OnClickListener listenerSearch = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String searchVal = txtSearch.getText().toString();
			// Blank or whitespace-only input shows a toast; otherwise the untrimmed text is passed
			// on as "searchVal".
			if (searchVal != null && !searchVal.trim().equals("")) {
				Intent intent = new Intent(CardFreeActivity.this, FastOrderActivity.class);
				intent.putExtra("searchVal", searchVal);
				startActivity(intent);
			} else {
				Toast.makeText(CardFreeActivity.this, R.string.card_inputTips,
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The exit dialog is shown, and the back event is consumed here.
			UIHelper.showExitAlertDialog(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
