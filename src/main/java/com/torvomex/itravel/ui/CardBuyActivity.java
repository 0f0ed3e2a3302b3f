/*
 * Opens the membership card shop in a WebView with JavaScript on, at the configured buy-card
 * address with this install's id appended. While the page loads, the window title shows the wait
 * tip and percentage and the window progress bar follows. Pause and resume are reported to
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
import com.torvomex.itravel.tools.HttpHelper;

/**
 * 购买会员卡: the card shop page, reached through the server's JumpTaoBao with this install's id.
 */
public class CardBuyActivity extends Activity {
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
		// The progress feature must be requested before setContentView, or the window throws.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.card_buycard);

		webView = (WebView) findViewById(R.id.wvBuyCard);
		webView.getSettings().setJavaScriptEnabled(true);
		// Setting a plain WebViewClient makes followed links load inside this view instead of a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				setTitle(getResources().getString(R.string.page_wait_tip) + progress + "%");
				// The window progress bar runs from 0 to 10000, so the percentage is scaled by
				// 100; for example, 37% becomes 3700.
				setProgress(progress * 100);
				if (progress == 100) {
					// When loading completes, the title goes back to the card-buy label.
					setTitle(R.string.card_buy);
				}
			}
		});
		webView.loadUrl(getUrl());
	}

	/** getBuyCard ends in "installid=", so the install id goes last. */
	private String getUrl() {
		Config cfg = new Config(this);
		return cfg.getBuyCard() + new HttpHelper(this).getInstallId();
	}
}
