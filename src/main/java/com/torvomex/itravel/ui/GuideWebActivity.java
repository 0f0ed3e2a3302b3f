/*
 * Shows the root page from Config in a WebView with JavaScript, zoom and no cache. Load progress
 * appears in the title and the window progress bar.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.configuraiton.Config;

public class GuideWebActivity extends Activity {
	private WebView webView;


	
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
		// Must come before setContentView for the progress feature to take effect.
		requestWindowFeature(Window.FEATURE_PROGRESS); 
		setContentView(R.layout.guiderootweb);
		webView = (WebView) findViewById(R.id.web_show);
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
		
		// Each touch refocuses the WebView so page inputs can take the keyboard; returning false
		// lets the WebView still handle the event.
		webView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				webView.requestFocus();
				return false;
			}
		});
		webView.loadUrl(getUrl());
		webView.setWebChromeClient(new WebChromeClient() {
			     public void onProgressChanged(WebView view, int progress) {
			      //Make the bar disappear after URL is loaded, and changes string to Loading...
			      GuideWebActivity.this.setTitle(getResources().getString(R.string.page_wait_tip) + progress + "%"); // Return the app name after finish loading
			      // The window progress bar runs from 0 to 10000, so the 0 to 100 percentage is
			      // multiplied by 100. At 100 the title reverts to the app name.
			      GuideWebActivity.this.setProgress(progress * 100);
			      if(progress == 100) 
			    	  GuideWebActivity.this.setTitle(R.string.app_name);
			     }}); 	
	}
	
	private String getUrl() {
		Config cfg = new Config(this);
		return cfg.getRoot();		
	}	
}
