/*
 * Shows the card introduction page from the configured address in a WebView with JavaScript on.
 * While loading, the window title shows the wait tip and percentage and the progress bar follows,
 * and the title becomes the card description label when done. Pause and resume are reported to
 * Mobclick analytics.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.configuraiton.Config;

/**
 * 会员卡介绍: the card introduction page of the WAP site.
 */
public class CardDescActivity extends Activity {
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
		// Must come before setContentView; requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.web);

		webView = (WebView) findViewById(R.id.web_show);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				setTitle(getResources().getString(R.string.page_wait_tip) + progress + "%");
				// Scaled by 100 because the window progress bar ends at 10000.
				setProgress(progress * 100);
				if (progress == 100) {
					setTitle(R.string.card_desc);
				}
			}
		});
		webView.loadUrl(new Config(this).getCardIntro());
	}
}
