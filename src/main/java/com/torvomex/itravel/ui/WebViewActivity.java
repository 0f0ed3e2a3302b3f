/*
 * Hosts a WebView driven by the launching intent's extras: "uri" loads a page under the share
 * title, and the second URL extra loads a login page and watches each finished page. When a
 * finished page's URL contains "v=", the last six characters are stored in the static VERIFIER,
 * RESULT_CODE is set and the activity finishes, so the caller can read VERIFIER when the result
 * arrives.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mobclick.android.MobclickAgent;

public class WebViewActivity extends Activity {
	
	/**
	 * Static so it outlives the finished activity; written only when a login page finishes with
	 * "v=" in its URL.
	 */
	public static String VERIFIER;
	
	public static final int RESULT_CODE = 1;
	/**
	 * Set to each new instance in onCreate and not cleared in this class.
	 */
	public static WebViewActivity webInstance = null;
	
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.web);

		webInstance = this;

		webView = (WebView) findViewById(R.id.web_show);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSaveFormData(true);
		webSettings.setSavePassword(false);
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

		// Activity progress bar
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				setTitle(getResources().getString(R.string.share_wait_tip)
						+ progress + "%");
				// Page progress 0–100 is scaled to the window's 0–10000 range.
				setProgress(progress * 100);
				if (progress == 100) {
					setTitle(R.string.app_name);
				}
			}
		});

		// Get the intent from other activity
		Bundle b;
		intent = getIntent();
		if (!intent.equals(null)) {
			
			// Load the given uri
			b = intent.getExtras();
			if (b != null && b.containsKey("uri")) {
				setTitle(R.string.share_title);
				webView.loadUrl(b.getString("uri"));
				System.out.println("url=" + b.getString("uri"));
				// Replaces the progress client set above with one that behaves the same way.
				webView.setWebChromeClient(new WebChromeClient() {
					public void onProgressChanged(WebView view, int progress) {
						setTitle(getResources().getString(
								R.string.share_wait_tip)
								+ progress + "%");
						setProgress(progress * 100);
						if (progress == 100) {
							setTitle(R.string.app_name);
						}
					}
				});
			}
			
			if (b != null && b.containsKey("Tencenturl")) {
				setTitle(R.string.third_tencent_login);
				String urlStr = b.getString("Tencenturl");
				webView.requestFocus();
				webView.loadUrl(urlStr);
				Log.i("WebView Starting", urlStr);
				WebViewClient client = new WebViewClient() {
					public void onPageFinished(WebView view, String url) {
						Log.i("WebView onpagefinish", url);
						if(url.contains("v=")) {
							// Takes the final six characters wherever "v=" appears, so a URL
							// ending in "&v=ab12cd" stores "ab12cd".
							VERIFIER = url.substring(url.length() - 6);
							Log.e("verifier", "verifier received");
							Intent intent = new Intent();
							// The result intent carries no data; the caller gets only the code and
							// reads VERIFIER.
							setResult(RESULT_CODE, intent);
							WebViewActivity.this.finish();
						}
						super.onPageFinished(view, url);
					}
				};
				webView.setWebViewClient(client);
			}
			
		}
	}

	private WebView webView;
	private Intent intent = null;
}
