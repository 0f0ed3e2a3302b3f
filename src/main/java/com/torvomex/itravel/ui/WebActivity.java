/*
 * Shows the page named by the "url" extra in a WebView with JavaScript and zoom enabled and the
 * cache bypassed, reporting load progress in the window title and progress bar. Every link the
 * page follows is intercepted rather than loaded: operatingByUrl parses the link's key=value pairs
 * and, when open_type is detail, looks the area up on a worker thread and opens its detail screen.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.service.FastInformation;

import java.util.List;
import java.util.Map;

public class WebActivity extends Activity {
	private static final String TAG = "WebActivity";
	private WebView webView;
	
	private static final String TYPE = "type";
	private static final String OPEN_TYPE = "open_type";
	private static final String ID = "id";
	private static final String DETAIL = "detail";
	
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
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window progress feature cannot be requested.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.web);
        
		// Get WebView
		webView = (WebView)findViewById(R.id.web_show);
		webView.getSettings().setJavaScriptEnabled(true); 
		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSaveFormData(true);
		webSettings.setSavePassword(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				webView.requestFocus();
				return false;
			}
		});
		
		webView.loadUrl(getUrl());
		
        // Activity progress bar
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				
				setTitle(getResources().getString(R.string.page_wait_tip) + progress + "%");
				// Window progress runs from 0 to 10000, so page progress 0–100 is scaled by 100;
				// at 100 the title returns to the app name.
				setProgress(progress * 100);
				if (progress == 100) { 
					setTitle(R.string.app_name);
				}
			}
		});
		
		webView.setWebViewClient(new WebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				operatingByUrl(url);
				
				// Returning true stops the WebView from navigating, so links act only through
				// operatingByUrl.
				return true;
			}
		});
    }
    
    /** 从Intent中获取Url **/
    private String getUrl(){
    	return getIntent().getStringExtra("url");
    }
    
    /** 根据Url进入模块 **/
    private void operatingByUrl(String url){
    	// Splits the whole URL on & and each piece on =, keeping id, type and open_type. The first
    	// piece's key includes everything before its first =, so "x?id=5&type=2&open_type=detail"
    	// yields type "2" and openType "detail" but leaves id at 0. Pieces without = are skipped,
    	// and a non-numeric id makes Integer.valueOf throw.
    	int id = 0;
    	String type = "";
    	String openType = "";
    	if(url != null){
    		String[] strUrl = url.split("&");
    		
    		for(String str : strUrl){
    			String[] varArray = str.split("=");
    			if(varArray.length < 2){
    				continue;
    			}
    			String key = varArray[0];
    			String value = varArray[1];
    			if(key.equals(ID)){
    				id = Integer.valueOf(value);
    			}else if(key.equals(TYPE)){
    				type = value;
    			}else if(key.equals(OPEN_TYPE)){
    				openType = value;
    			}
    		}
    		
    		// 判断是否存在OpenType属性
    		if(openType.equals(DETAIL)){
    			// The network call runs on its own thread, off the WebViewClient callback.
    			final int areaId = id;
    			final String areaType = type;
    			new Thread() {
    				public void run() {
    					CallResult callResult = new FastInformation(getApplicationContext()).getInfo(areaId, areaType, "");
    					// Only a result of "OK" whose "area" list is non-empty opens
    					// AreaDetailsTabActivity, with the first area as its "area" extra;
    					// anything else does nothing.
    					if (callResult != null && callResult.getResult().equals("OK")) {
    						Map<String,List<Area>> map = (Map<String,List<Area>>)callResult.getData();
    						List<Area> listArea = map.get("area");
    						if (listArea != null && listArea.size() > 0) {
    							Object obj = listArea.get(0);
    							if (obj != null) {
    								Intent intent = new Intent(getApplicationContext(),AreaDetailsTabActivity.class);
    								intent.putExtra("area", (Area)obj);
    								startActivity(intent);
    							}
    						}
    					}
    				}
    			}.start();
    		}
    	}
    }
}
