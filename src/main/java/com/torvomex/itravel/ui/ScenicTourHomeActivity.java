/*
 * Home screen of the scenic tour tab. Eight feature buttons open their own screens. The search box
 * hands its text to SearchActivity. Creation starts two update checks: one through the Umeng
 * update agent and one through UpdateHelper on a background thread. onClick serves every button
 * and picks the target by view id, while the search box starts with no input type and switches to
 * text on its first tap.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.tools.UpdateHelper;
import com.torvomex.itravel.widget.BaseOptionActivity;
import com.torvomex.itravel.widget.OnEnterListener;
import com.torvomex.itravel.widget.SearchView;

public class ScenicTourHomeActivity extends BaseOptionActivity implements View.OnClickListener {

	private DisplayMetrics metrics;
	private SearchView searchView;
	private AutoCompleteTextView txtSearch;
	private ImageView imgNew;
	private UpdateHelper updateHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView because it only configures and starts the update agent and
		// needs no views.
		youmengUpdate();
		setContentView(R.layout.scenic_tour_home);
		
		// Kept in a field because the background thread started below calls it through checkUpdate
		// after onCreate has returned.
		updateHelper = new UpdateHelper(this, false);
		
		Button btnDomestic = (Button) findViewById(R.id.btnDomestic);
		btnDomestic.setOnClickListener(this);

		Button btnAround = (Button) findViewById(R.id.btnAround);
		btnAround.setOnClickListener(this);

		Button btnTheme = (Button) findViewById(R.id.btnTheme);
		btnTheme.setOnClickListener(this);

		Button btnRecommend = (Button) findViewById(R.id.btnRecommend);
		btnRecommend.setOnClickListener(this);

		Button btnNearby = (Button) findViewById(R.id.btnNearby);
		btnNearby.setOnClickListener(this);
		
		Button btnMember = (Button) findViewById(R.id.btnMember);
		btnMember.setOnClickListener(this);
		
		Button btnHistory = (Button) findViewById(R.id.btnHistory);
		btnHistory.setOnClickListener(this);
		
		Button btnShake = (Button) findViewById(R.id.btnShake);
		btnShake.setOnClickListener(this);
		
		searchView = (SearchView) findViewById(R.id.svSearch);
		searchView.getBtnSearch().setOnClickListener(listenerSearch);
		txtSearch = searchView.getTxtSearch();
		// TYPE_NULL keeps the soft keyboard from opening when the field gets focus; listenerClick
		// switches the field to text input on the first tap.
		txtSearch.setInputType(InputType.TYPE_NULL);
		txtSearch.setOnClickListener(listenerClick);
		// Enter or done in the box runs the same path as the search button; listenerSearch does
		// not read the view passed to it.
		searchView.setOnEnterListener(new OnEnterListener() {
			
			@Override
			public void onDone() {
				listenerSearch.onClick(searchView);
			}
		});
		
		MyApplication.getNewFeature();
		// The check runs off the main thread so it cannot hold up onCreate.
		new Thread() {

			public void run() {
				checkUpdate();
			};
		}.start();
		
	}

	/**
	 * Any exception from the helper is printed and dropped, so a failed check leaves the screen
	 * working with no message to the user.
	 */
	private void checkUpdate() {

		try {
			updateHelper.checkUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能列表单击事件
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Maps the tapped view id to its target activity; the around, theme and nearby screens
		// also get an int extra under the key "menber" (2, 1 and 4), and the other targets start
		// with no extra.
		switch (v.getId()) {
		case R.id.btnDomestic:
			// 国内首页
			intent = new Intent(this, ProvinceAreaActivity.class);
			break;
		case R.id.btnAround:
			// 周边城市
			intent = new Intent(this, AroundCityActivity.class);
			intent.putExtra("menber", 2);
			break;
		case R.id.btnTheme:
			// 主题类别
			intent = new Intent(this, CategoryTab.class);
			intent.putExtra("menber", 1);
			break;
		case R.id.btnNearby:
			// 身边景点
			intent = new Intent(this, NearbyAreaActivity.class);
			intent.putExtra("menber", 4);
			break;
		case R.id.btnRecommend:
			// 上期推荐
			intent = new Intent(this, RecommendAreaActivity.class);
			break;
		case R.id.btnShake:
			// 摇一摇
			intent = new Intent(this, ShakeActivity.class);
			break;
		case R.id.btnHistory:
			// 历史记录
			intent = new Intent(this, RecentlyRecordActivity.class);
			break;		
		case R.id.btnMember:
			// 会员专区，打开网页
			intent = new Intent(this, WebsiteActivity.class);
			break;			
		default:
			break;
		}
		startActivity(intent);
	}

	/**
	 * Shows the keyboard for txtSearch, then switches the field to plain text input so that typed
	 * keys reach it.
	 */
	View.OnClickListener listenerClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.showSoftInput(txtSearch, 0);
			txtSearch.setInputType(InputType.TYPE_CLASS_TEXT);

		}
	};

	/**
	 * Hides the keyboard, then either shows the query tip for an empty box or opens SearchActivity
	 * with the text under "searchVal", the key SearchActivity reads in onCreate; the text is not
	 * trimmed here, so a box holding only spaces is still sent.
	 */
	View.OnClickListener listenerSearch = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);			
			
			String searchVal = txtSearch.getText().toString();
			if (searchVal == null || searchVal.equals("")) {
				UIHelper.showTip(ScenicTourHomeActivity.this, R.string.query_tip);
			}
			else{
				Intent intent = new Intent(ScenicTourHomeActivity.this, SearchActivity.class);
				intent.putExtra("searchVal", searchVal);
				startActivity(intent);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The exit dialog uses the parent activity because this screen is hosted as a tab; the
			// back key is consumed here.
			UIHelper.showExitAlertDialog(getParent());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
    /**
     * Auto popup is off, so the listener below decides what to show: status 0 opens the update
     * dialog and every other status is ignored. Wifi-only is off, so the check also runs on other
     * connections. The download listener shows a failure toast for result 0 and a completion toast
     * for result 1; any other result shows nothing.
     */
    public void youmengUpdate(){
    	UmengUpdateAgent.update(this);	
    	UmengUpdateAgent.setUpdateAutoPopup(false);
    	UmengUpdateAgent.setUpdateOnlyWifi(false);
    	UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
        	@Override
        	public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
        		switch (updateStatus) {
        	    case 0:
        	    	UmengUpdateAgent.showUpdateDialog(ScenicTourHomeActivity.this, updateInfo);
        	        break;
        	    default:
        	    	break;
        		}
        	}
    	});
    	
    	UmengUpdateAgent.setOnDownloadListener(new UmengDownloadListener() {
    	    @Override
    	    public void OnDownloadEnd(int result) {
    	        switch(result){
    	        	case 0:
    	        		Toast.makeText(ScenicTourHomeActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
    	        		break;
    	        	case 1:
    	        		Toast.makeText(ScenicTourHomeActivity.this, "下载完成", Toast.LENGTH_SHORT).show();
    	        		break;
    	        }
    	    }
    	});
    }
}
